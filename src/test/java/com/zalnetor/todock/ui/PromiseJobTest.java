package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithFreshStandIn;
import com.zalnetor.todock.info.EditPromiseInfo;
import com.zalnetor.todock.info.NewPromiseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** New promises at the door, edits of CRM promises, and the review of what was saved. */
@RunWith(RobolectricTestRunner.class)
public class PromiseJobTest extends WithFreshStandIn {
	@Test
	public void newPromiseRefusesEmptyContentsThenIsSavedOnTheServer() {
		CollectActivity collect = collect("1004");
		// Screens.find picks the promise button belonging to member 3000401 on the collect screen.
		Screens.find(collect, R.id.btn_promise, "3000401").performClick();
		shadowOf(latest()).clickOnItem(0); // 新規登録
		shadowOf(latest()).clickOnItem(0); // 置き場所: a start date, no end
		PromiseSaveActivity save = open(collect, PromiseSaveActivity.class);

		save.findViewById(R.id.btn_promise_start).performClick();
		Intent asked = Screens.started(save, CalendarActivity.class);
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, asked).setup().get();
		// Cell 3 of table row 2 in the calendar is clicked; its tag is the value the save screen
		// must keep.
		TableRow week = (TableRow) ((TableLayout) calendar.findViewById(R.id.tl_calendar)).getChildAt(2);
		View day = week.getChildAt(3);
		day.performClick();
		// The two activities are built separately, so the calendar's result code and intent are
		// passed to the save screen by hand with receiveResult.
		shadowOf(save).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		assertEquals(day.getTag(), save.findViewById(R.id.btn_promise_start).getTag());

		save.findViewById(R.id.btn_regist).performClick();
		// Registering with empty contents is refused before any confirm dialog.
		assertEquals("お約束の内容を入力してください。", message(latest()));

		((EditText) save.findViewById(R.id.ed_contents)).setText("玄関横の箱へ");
		save.findViewById(R.id.btn_regist).performClick();
		AlertDialog confirm = latest();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("お約束を保存しました。", message(Flows.nextDialog(confirm)));

		NewPromiseInfo saved = Flows.recovery(save).getPromises().get(0);
		assertEquals("3000401", saved.getMemberCd());
		assertEquals(1, saved.getPromiseDiv());
		assertEquals("玄関横の箱へ", saved.getPromiseContents());
		// The calendar tag is a number held as text; parsed to a long, it must equal the stored
		// start date.
		assertEquals(Long.parseLong(day.getTag().toString()), saved.getPromiseStartDate());
	}

	@Test
	public void crmPromiseEditIsSavedOnTheServerAndMarkedOnTheCollectScreen() {
		CollectActivity collect = collect("1004");
		Screens.find(collect, R.id.tv_open, "3000401").performClick();
		Screens.find(collect, R.id.btn_edit_off, null).performClick();
		Intent asked = Screens.started(collect, PromiseEditActivity.class);
		PromiseEditActivity edit = Robolectric.buildActivity(PromiseEditActivity.class, asked).setup().get();
		assertEquals("勝手口に置く", ((TextView) edit.findViewById(R.id.tv_crm_contents)).getText().toString());

		edit.findViewById(R.id.rad_promise_edit).performClick();
		((EditText) edit.findViewById(R.id.ed_crm_edit_contents)).setText("勝手口の箱に置く");
		edit.findViewById(R.id.btn_save).performClick();
		AlertDialog done = Flows.nextDialog(null);
		assertEquals("お約束を保存しました。", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		EditPromiseInfo saved = Flows.recovery(edit).getEdits().get(0);
		assertEquals(2, saved.getUkeNo());
		assertEquals(0, saved.getCancelFlg());
		assertEquals("勝手口の箱に置く", saved.getPromNaiyo());
		// The edit screen's result code is passed back with no data intent, after which the
		// collect screen must show btn_edit_on.
		shadowOf(collect).receiveResult(asked, shadowOf(edit).getResultCode(), null);
		assertEquals(View.VISIBLE, Screens.find(collect, R.id.btn_edit_on, null).getVisibility());
	}

	@Test
	public void savedListShowsAMarkerPromiseAndInvalidatesIt() {
		CollectActivity collect = collect("1004");
		Screens.find(collect, R.id.btn_promise, "3000401").performClick();
		shadowOf(latest()).clickOnItem(1); // 後で入力（仮登録）
		assertEquals("お約束を登録しました。", message(latest()));

		MenuActivity menu = toMenu(collect);
		menu.findViewById(R.id.btn_promise_save_list).performClick();
		NewPromiseListActivity list = open(menu, NewPromiseListActivity.class);
		assertTrue(Screens.text(list).contains("仮登録"));
		((LinearLayout) list.findViewById(R.id.llo_rows)).getChildAt(0).findViewById(R.id.llo_new_promise_1).performLongClick();
		shadowOf(latest()).clickOnItem(1); // 仮登録を取り消す
		assertEquals("お約束を削除しました。", message(latest()));
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The row is gone from the list at this point.
		assertEquals(0, ((LinearLayout) list.findViewById(R.id.llo_rows)).getChildCount());

		Screens.await(() -> {
			java.util.List<NewPromiseInfo> held = Flows.recovery(list).getPromises();
			return held.size() == 1 && held.get(0).getInvalidFlg() == 1 && held.get(0).getPromiseDiv() == 90;
		});
	}

	/** The collect screen of a group, reached from the menu through today's promises and the group's checks. */
	private CollectActivity collect(String groupCd) {
		// Starts from a finished loading check and then goes through today's promise list.
		MenuActivity menu = Flows.loadingCheck(stub);
		menu.findViewById(R.id.btn_promise_list).performClick();
		settle();
		PromiseListActivity today = open(menu, PromiseListActivity.class);
		// The promise rows are ticked, and the check button then needs a confirm.
		Flows.tick(today.findViewById(R.id.llo_rows));
		today.findViewById(R.id.btn_check).performClick();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		menu = open(today, MenuActivity.class);
		menu.findViewById(R.id.btn_delivery).performClick();
		settle();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		// Clicks next at most five times until tv_group_cd shows the wanted code; for a group
		// third in order, the loop clicks next twice. If the code is not reached in five clicks,
		// the method carries on with whichever group is shown.
		for (int i = 0; i < 5 && !groupCd.equals(((TextView) top.findViewById(R.id.tv_group_cd)).getText().toString()); i++) {
			settle();
			top.findViewById(R.id.btn_next).performClick();
		}
		settle();
		// Flows.tick is given the whole window's view tree, not only a row container.
		Flows.tick(top.getWindow().getDecorView());
		top.findViewById(R.id.btn_confirm).performClick();
		settle();
		top.findViewById(R.id.btn_collect).performClick();
		return open(top, CollectActivity.class);
	}

	private static MenuActivity toMenu(Activity from) {
		// The toolbar item is clicked through the shadow, and the menu it starts is then built.
		shadowOf(from).clickMenuItem(com.zalnetor.todock.common.MenuInfo.MENU_MENU.getItemId());
		MenuActivity menu = open(from, MenuActivity.class);
		settle();
		return menu;
	}

	/** Waits until no progress dialog shows (the background work it stands for is done). */
	private static void settle() {
		// True when the latest dialog is not a progress dialog or has closed. A null latest dialog
		// also counts as settled, since instanceof is false on null.
		Screens.await(() -> !(latest() instanceof ProgressDialog) || !latest().isShowing());
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Screens.started supplies the intent the source activity started for this class, so the
		// new screen receives its extras.
		return Robolectric.buildActivity(screen, Screens.started(from, screen)).setup().get();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}
}
