/*
 * Drives the end-of-day screens through Robolectric, with a fresh stub server for each test. Each
 * test first runs Flows.loadingCheck to reach the menu with downloaded data. It then records group
 * results on the collect screen through record, collect and save, and afterwards opens redelivery,
 * today's list or the stock list, or finishes the day. A screen is built from the intent the
 * previous screen started, so each step waits for the one before it to fire that start. Dialog
 * texts come from the latest shadow dialog, and background sends are awaited with
 * Flows.nextDialog.
 */
package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithFreshStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Redeliver, today's list, stock list, finish the day. */
@RunWith(RobolectricTestRunner.class)
public class DayEndJobTest extends WithFreshStandIn {
	@Test
	public void anAbsentGroupIsRedeliveredFromTheNotFinishedList() {
		MenuActivity menu = Flows.loadingCheck(stub);
		// Saving group 1002 with rad_status_5 keeps it on the list the redelivery button opens,
		// where its row shows 不在 along with the kana and kanji names.
		record(menu, "1002", R.id.rad_status_5);
		menu.findViewById(R.id.btn_redelivery).performClick();
		NotFinishListActivity list = open(menu, NotFinishListActivity.class);
		assertTrue(Screens.text(list), Screens.text(list).contains("ｻｸﾗ\n桜 次郎\n不在"));
		((LinearLayout) list.findViewById(R.id.llo_rows)).getChildAt(0).performClick();
		// The row opens the redelivery top screen for 1002, and btn_next is not shown there.
		RedeliveryTopActivity top = open(list, RedeliveryTopActivity.class);
		assertEquals("1002", text(top, R.id.tv_group_cd));
		assertFalse(top.findViewById(R.id.btn_next).isShown());
		// The product rows are ticked before btn_check and the pager's boxes before btn_confirm,
		// the same order DeliveryJobTest.confirm follows before collect.
		Flows.tick(top.findViewById(R.id.llo_product_rows));
		top.findViewById(R.id.btn_check).performClick();
		Flows.tick(top.findViewById(R.id.vp_swype));
		top.findViewById(R.id.btn_confirm).performClick();
		top.findViewById(R.id.btn_collect).performClick();
		Intent collect = Screens.started(top, CollectActivity.class);
		// Redelivery is passed as the string extra "true", while collect() below passes "false"
		// for the normal delivery path.
		assertEquals("true", collect.getStringExtra(CollectActivity.REDELIVERY_FLG));
		// Saving with rad_status_7 takes 1002 off the redelivery list, so after going back the
		// button shows the no-data message instead of opening the list.
		save(Robolectric.buildActivity(CollectActivity.class, collect).setup().get(), R.id.rad_status_7);
		shadowOf(top).clickMenuItem(MenuInfo.MENU_BACK.getItemId());
		assertTrue(top.isFinishing());
		menu.findViewById(R.id.btn_redelivery).performClick();
		assertEquals("未了渡しデータはありません。", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void todaysListShowsTheGroupsOfTheChosenCollectKind() {
		MenuActivity menu = Flows.loadingCheck(stub);
		record(menu, "1001", R.id.rad_status_3);
		menu.findViewById(R.id.btn_delivery_list).performClick();
		TargetDeliveryListActivity list = open(menu, TargetDeliveryListActivity.class);
		LinearLayout rows = list.findViewById(R.id.llo_rows);
		// Rows are filled by background work, so the test awaits the count of all six groups
		// before narrowing with the spinner's second entry.
		Screens.await(() -> rows.getChildCount() == 6);
		((Spinner) list.findViewById(R.id.sp_collect)).setSelection(1);
		Screens.await(() -> rows.getChildCount() == 1);
		// After filtering, the only row left is 1001, the group recorded above, and its name
		// carries 集荷あり:2.
		assertTrue(Screens.text(list), Screens.text(list).contains("1001\nｱｵﾊﾞ\n青葉 太郎(集荷あり:2)\n手渡"));
		rows.getChildAt(0).performClick();
		// The group code reaches the redelivery screen as the GROUP_CD string extra.
		assertEquals("1001", Screens.started(list, RedeliveryTopActivity.class).getStringExtra("GROUP_CD"));
	}

	@Test
	public void stockListCountsWhatIsLeftAndLeadsToTheGroupsThatTakeIt() {
		MenuActivity menu = Flows.loadingCheck(stub);
		record(menu, "1001", R.id.rad_status_3);
		menu.findViewById(R.id.btn_stock_list).performClick();
		StockListActivity stock = open(menu, StockListActivity.class);
		LinearLayout rows = stock.findViewById(R.id.llo_rows);
		View milk = rows.getChildAt(0);
		assertEquals("牛乳", ((TextView) milk.findViewById(R.id.tv_product_name_1)).getText().toString());
		// The remaining count of milk is trimmed before comparing, so padding around the number
		// does not matter. The test expects 2 after 1001's result is recorded.
		assertEquals("2", ((TextView) milk.findViewById(R.id.tv_count)).getText().toString().trim());
		milk.performClick();
		StockTargetGroupListActivity groups = open(stock, StockTargetGroupListActivity.class);
		// The milk row's group list shows 1001 with a count of 2. Index 1, the second row, is
		// group 1003, whose reference screen offers btn_close.
		assertTrue(Screens.text(groups), Screens.text(groups).contains("1001\nｱｵﾊﾞ\n青葉 太郎\n手渡\n2\n"));
		((LinearLayout) groups.findViewById(R.id.llo_rows)).getChildAt(1).performClick();
		DeliveryRefActivity ref = open(groups, DeliveryRefActivity.class);
		assertEquals("1003", text(ref, R.id.tv_group_cd));
		assertTrue(ref.findViewById(R.id.btn_close).isShown());
	}

	@Test
	public void finishingTheDayLocksTheDoneGroupsAndSendsAnUnsentPromise() {
		MenuActivity menu = Flows.loadingCheck(stub);
		Globals g = (Globals) menu.getApplication();
		String server = g.getUri();
		// The original URI is kept in server and restored once the save has been confirmed, so
		// only this promise is saved without reaching the server.
		g.setUri("http://127.0.0.1:1/"); // the server can't be reached while the promise is saved
		CollectActivity collect = collect(menu, "1004");
		// Several views share the btn_promise id, so Screens.find picks the first one whose tag is
		// 3000401.
		Screens.find(collect, R.id.btn_promise, "3000401").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 新規登録
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 置き場所
		PromiseSaveActivity promise = open(collect, PromiseSaveActivity.class);
		((EditText) promise.findViewById(R.id.ed_contents)).setText("玄関横の箱へ");
		promise.findViewById(R.id.btn_regist).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save reports success even though the server could not be reached; the recovery check
		// further down shows the promise arrives only during day-end.
		assertEquals("お約束を保存しました。", message(Flows.nextDialog(confirm)));
		g.setUri(server);
		// All six groups get rad_status_3, because finishing is refused while any group is still
		// open (see finishingIsRefusedWhileAGroupIsStillOpen).
		for (String group : new String[] {"1001", "1002", "1003", "1004", "1005", "1901"}) {
			record(menu, group, R.id.rad_status_3);
		}
		menu.findViewById(R.id.btn_complete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("業務完了処理を行います。よろしいですか？", message(ask));
		// Confirming the question runs the day-end work in the background, and its result dialog
		// reports that the statuses are locked.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("ステータスをロックしました。", message(Flows.nextDialog(ask)));
		// The recovery request returns the text typed into the promise earlier, so day-end sent
		// the promise that had been saved while the server was unreachable.
		assertEquals("玄関横の箱へ", Flows.recovery(menu).getPromises().get(0).getPromiseContents());
		// Once the statuses are locked, a second finish is refused with the lock message.
		menu.findViewById(R.id.btn_complete).performClick();
		assertEquals("ステータスがロック中のため、業務完了できません。", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void finishingIsRefusedWhileAGroupIsStillOpen() {
		MenuActivity menu = Flows.loadingCheck(stub);
		record(menu, "1001", R.id.rad_status_3);
		menu.findViewById(R.id.btn_complete).performClick();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未完了の配達があるため、業務完了できません。", message(refusal));
		// The refusal dialog hides its positive button, so the day cannot be finished from it.
		assertEquals(View.GONE, refusal.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	/** Records a group's result on the collect screen the delivery screen opens for it. */
	private static void record(MenuActivity menu, String groupCd, int status) {
		save(collect(menu, groupCd), status);
	}

	/** The collect screen the delivery screen opens for a group. */
	private static CollectActivity collect(MenuActivity menu, String groupCd) {
		// Builds the intent the delivery screen would send, with GROUP_IDX "0" and REDELIVERY_FLG
		// "false" as strings. This lets a test record any group's result without walking the
		// delivery screens.
		Intent intent = new Intent(menu, CollectActivity.class).putExtra(CollectActivity.GROUP_CD, groupCd)
				.putExtra(CollectActivity.GROUP_IDX, "0").putExtra(CollectActivity.REDELIVERY_FLG, "false");
		return Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
	}

	private static void save(CollectActivity collect, int status) {
		((RadioButton) collect.findViewById(status)).setChecked(true);
		// The dialog showing before the click is kept so that nextDialog waits for the one the
		// send puts up. Every save through this helper expects the sent message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		collect.findViewById(R.id.btn_save).performClick();
		assertEquals("配達結果を送信しました。", message(Flows.nextDialog(before)));
	}

	private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
		// Screens.started waits up to 30 seconds for from to start the screen, then the screen is
		// built and set up from that intent.
		return Robolectric.buildActivity(screen, Screens.started(from, screen)).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog d) {
		// String.valueOf turns a null message into "null", so a wrong dialog fails the assertion
		// with text.
		return String.valueOf(shadowOf(d).getMessage());
	}
}
