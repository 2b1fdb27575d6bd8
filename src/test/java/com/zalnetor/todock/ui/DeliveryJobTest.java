/*
 * Exercises the delivery part of the day through Robolectric, with a fresh stub server for each
 * test. Tests reach the menu with Flows.loadingCheck or Flows.confirmPromises. The collect helper
 * then goes through the delivery top screen, confirms the first open group's products and
 * promises, and opens its collect screen. answer clicks a view and returns the text of the next
 * non-progress dialog, which is how refusals and background sends are checked. The last two tests
 * check that a saved collection comes back through FU0901 after a fresh download, and that a
 * result saved while the server was stopped is uploaded with the next send.
 */
package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.StandIn;
import com.zalnetor.todock.WithFreshStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.task.CollectTask;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Confirm the day's promises and comments, deliver, record the result and collection (a stand-in a test, as each saves statuses there). */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobTest extends WithFreshStandIn {
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, Screens.started(from, screen)).setup().get();
	}

	/** Clicks the view and returns the message of the dialog that follows. */
	private static String answer(Activity on, int view) {
		// The dialog showing before the click is captured so nextDialog skips it and waits for the
		// one the click leads to.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		on.findViewById(view).performClick();
		return String.valueOf(shadowOf(Flows.nextDialog(before)).getMessage());
	}

	private static TextView dialogView(int id) {
		// Looks inside the most recent dialog, which is where the address and JAN code views are
		// found.
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	private static void confirm(DeliveryTopActivity top) {
		// Products must be ticked before btn_check, and both promise boxes set before btn_confirm.
		// After this, deliveryShowsAGroupsProductsAddressPastDataAndCampaign reads 確認済みです。 in
		// tv_comment.
		Flows.tick(top.findViewById(R.id.llo_product_rows));
		top.findViewById(R.id.btn_check).performClick();
		((CheckBox) top.findViewById(R.id.chk_fix_promise_ok)).setChecked(true);
		((CheckBox) top.findViewById(R.id.chk_today_promise_ok)).setChecked(true);
		top.findViewById(R.id.btn_confirm).performClick();
	}

	/** From the menu: delivery, the first open group's products and promises confirmed, its collect screen. */
	private static CollectActivity collect(MenuActivity menu) {
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		confirm(top);
		top.findViewById(R.id.btn_collect).performClick();
		return open(top, CollectActivity.class);
	}

	@Test
	public void promisesAndCommentsMustAllBeTickedBeforeDelivery() {
		MenuActivity menu = Flows.loadingCheck(stub);
		// Before the promise list is confirmed, delivery is refused with a message about
		// unconfirmed promises.
		assertTrue(answer(menu, R.id.btn_delivery).contains("未確認のお約束"));
		menu.findViewById(R.id.btn_promise_list).performClick();
		PromiseListActivity list = open(menu, PromiseListActivity.class);
		String shown = Screens.text(list);
		// the CRM promise of the delivery data and the reserve comment FU0402 brings
		assertTrue(shown, shown.contains("不在時は車庫の箱に入れる") && shown.contains("本日は10時までにお届け"));
		// Checking with unticked rows is refused. Once every row is ticked and the check is
		// confirmed, delivery opens.
		assertTrue(answer(list, R.id.btn_check).contains("未チェック"));
		Flows.tick(list.findViewById(R.id.llo_rows));
		list.findViewById(R.id.btn_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		menu = open(list, MenuActivity.class);
		menu.findViewById(R.id.btn_delivery).performClick();
		// open times out if delivery does not start, so reaching the top screen is itself the
		// assertion.
		open(menu, DeliveryTopActivity.class);
	}

	@Test
	public void deliveryShowsAGroupsProductsAddressPastDataAndCampaign() {
		MenuActivity menu = Flows.confirmPromises(stub);
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		top.findViewById(R.id.btn_next).performClick();
		assertEquals("1001", ((TextView) top.findViewById(R.id.tv_group_cd)).getText().toString());
		assertTrue(answer(top, R.id.btn_check).contains("未チェック"));
		top.findViewById(R.id.btn_address).performClick();
		assertEquals("東市青葉町1-1", dialogView(R.id.tv_address).getText().toString());
		// Confirming the address dialog starts a map intent. The await idles the main looper once,
		// so the started intent is recorded, and its data uses the geo scheme.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> true);
		assertEquals("geo", shadowOf(top).getNextStartedActivity().getData().getScheme());
		// A long click on a product name shows that product's JAN code in a dialog.
		top.findViewById(R.id.tv_product_name_1).performLongClick();
		assertEquals("4900000001011", dialogView(R.id.tv_jan_cd).getText().toString());
		// Tapping the group name opens the past-data screen, and tapping the campaign message
		// opens the campaign screen, both from the same top screen.
		top.findViewById(R.id.tv_group_name).performClick();
		String past = Screens.text(open(top, PastRefActivity.class));
		assertTrue(past, past.contains("手渡し") && past.contains("牛乳"));
		top.findViewById(R.id.tv_campaign_message).performClick();
		String campaign = Screens.text(open(top, CampaignActivity.class));
		assertTrue(campaign, campaign.contains("秋の果物セット"));
		confirm(top);
		assertEquals("確認済みです。", ((TextView) top.findViewById(R.id.tv_comment)).getText().toString());
		top.findViewById(R.id.btn_collect).performClick();
		assertEquals("1001", open(top, CollectActivity.class).getIntent().getStringExtra(CollectActivity.GROUP_CD));
	}

	@Test
	public void mutualAndNouhinShowTheStandInsDataForTheMemberTapped() {
		MenuActivity menu = Flows.confirmPromises(stub);
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		top.findViewById(R.id.btn_next).performClick();
		// The member name opens MutualActivity, and the member number opens NouhinActivity.
		top.findViewById(R.id.tv_member_name).performClick();
		String mutual = Screens.text(open(top, MutualActivity.class));
		assertTrue(mutual, mutual.contains("K000102") && mutual.contains("青葉 良子"));
		top.findViewById(R.id.tv_member_no).performClick();
		NouhinActivity nouhin = open(top, NouhinActivity.class);
		String now = Screens.text(nouhin);
		assertTrue(now, now.contains("食パン 6枚切") && now.contains("来週は旅行で不在です"));
		// Switching to rd_past replaces the current lines with past notes, so the bread line must
		// be gone.
		nouhin.findViewById(R.id.rd_past).performClick();
		String past = Screens.text(nouhin);
		assertTrue(past, past.contains("パンの銘柄変更希望") && !past.contains("食パン"));
	}

	@Test
	public void theSavedCollectionReachesTheStandInAndComesBackFromFu0901() {
		CollectActivity collect = collect(Flows.confirmPromises(stub));
		// A save with nothing chosen is refused with a message that mentions 顧客コール.
		assertTrue(answer(collect, R.id.btn_save).contains("顧客コール"));
		((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
		((RadioButton) collect.findViewById(R.id.rad_collect_2)).setChecked(true);
		((CheckBox) collect.findViewById(R.id.chk_collect_info_1)).setChecked(true);
		((EditText) collect.findViewById(R.id.ed_waste_oil_cnt)).setText("2");
		((Spinner) collect.findViewById(R.id.sp_sipper)).setSelection(3);
		collect.findViewById(R.id.chk_memo).performClick();
		EditText memo = collect.findViewById(R.id.et_memo);
		// A memo holding a surrogate-pair emoji, U+1F600, is refused. The same memo without it is
		// sent.
		memo.setText("裏口\uD83D\uDE00");
		assertTrue(answer(collect, R.id.btn_save).contains("絵文字"));
		memo.setText("裏口");
		assertTrue(answer(collect, R.id.btn_save).contains("配達結果を送信しました"));
		// built from a group list, the task sends the group at its index
		Groups group = new Groups();
		group.setGroupCd("1901");
		CollectTask task = new CollectTask(collect, (Globals) collect.getApplication(), null, Collections.singletonList(group));
		// The dialog showing before execute is kept so nextDialog waits for this task's own
		// result.
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		task.execute();
		assertTrue(String.valueOf(shadowOf(Flows.nextDialog(sent)).getMessage()).contains("配達結果を送信しました"));

		// a fresh download has no local status: the menu offers to restore what FU0901 returns
		Flows.menu(stub);
		// nextDialog(null) takes the first shown non-progress dialog, which is the restore offer.
		// After confirming it, the empty await idles the main looper once.
		Flows.nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> true);
		// Only GROUP_CD is passed; the controls checked below are expected to show the values
		// saved before the new download.
		collect = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra(CollectActivity.GROUP_CD, "1901")).setup().get();
		for (int id : new int[] {R.id.rad_status_3, R.id.rad_collect_2, R.id.chk_collect_info_1}) {
			assertTrue(((android.widget.CompoundButton) collect.findViewById(id)).isChecked());
		}
		assertEquals("2", ((EditText) collect.findViewById(R.id.ed_waste_oil_cnt)).getText().toString());
		// Spinner position 3 and the memo text match what was set before the first save.
		assertEquals(3, ((Spinner) collect.findViewById(R.id.sp_sipper)).getSelectedItemPosition());
		assertEquals("裏口", ((EditText) collect.findViewById(R.id.et_memo)).getText().toString());
	}

	@Test
	public void aResultSavedWhileTheStandInIsStoppedGoesWithTheNextSend() throws Exception {
		CollectActivity collect = collect(Flows.confirmPromises(stub));
		((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
		// Stopping the server before the save makes the send fail, and the result stays on the
		// device with upload flag 0.
		stub.close();
		assertTrue(answer(collect, R.id.btn_save).contains("端末に保存"));
		// The data ID from Globals selects the downloaded data set that StatusDetails.search
		// reads.
		long dataId = ((Globals) collect.getApplication()).getDataId();
		assertEquals(0, StatusDetails.search(collect, dataId, "1901").getUploadFlg());
		// back on the same address; its sessions are new, so the staff logs in again
		stub = new StandIn("http=" + stub.httpPort);
		DownloadActivity download = Flows.login(stub);
		Flows.toolbar(download, MenuInfo.MENU_MENU);
		collect = collect(open(download, MenuActivity.class));
		assertEquals("1001", collect.getIntent().getStringExtra(CollectActivity.GROUP_CD));
		((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
		assertTrue(answer(collect, R.id.btn_save).contains("配達結果を送信しました"));
		// Sending 1001's result also uploads 1901's pending one, so its upload flag goes from 0 to
		// 1.
		assertEquals(1, StatusDetails.search(collect, dataId, "1901").getUploadFlg());
	}
}
