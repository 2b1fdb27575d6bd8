package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.db.Statuses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening the menu, placing a new group, and the loading check's refusal: none of them saves statuses on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest extends WithStandIn {
	@Test
	public void menuOpensOnTheDownloadedDayAndAsksNothingWhenNoStatusesAreSaved() {
		MenuActivity menu = Flows.menu(stub);
		AlertDialog recovery = ShadowAlertDialog.getLatestAlertDialog();
		// The first dialog the menu shows must be a progress dialog.
		assertTrue(recovery instanceof ProgressDialog);
		Screens.await(() -> !recovery.isShowing());
		// Once it has closed, it is still the latest dialog, which shows that no question followed
		// it.
		assertSame(recovery, ShadowAlertDialog.getLatestAlertDialog());
		String shown = Screens.text(menu);
		assertTrue(shown, shown.contains(menu.getString(R.string.ui_title_new_group_list)));
		assertFalse(shown, menu.findViewById(R.id.llo_sipper).isShown());
	}

	@Test
	public void withoutTheDaysDeliveryDataTheMenuSendsBackToDownload() {
		// After login without a download, there is no delivery data for the day.
		sentBack(Flows.login(stub), "配信データが存在しません。配信データをダウンロードしてください。");
		DownloadActivity download = Flows.download(stub);
		download.findViewById(R.id.btn_date_change).performClick();
		// the day before the downloaded one (the list runs oldest first up to today)
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		sentBack(download, "配信日付が一致しません。配信データをダウンロードし直してください。");
	}

	/** Opens the menu from the toolbar; its dialog with the message leads back to the download screen. */
	private static void sentBack(DownloadActivity download, String message) {
		// The toolbar item starts MenuActivity, which is built from that started intent so it gets
		// the same extras.
		shadowOf(download).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, Screens.started(download, MenuActivity.class)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		// The negative button is the one expected to return to the download screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.started(menu, DownloadActivity.class);
	}

	@Test
	public void newGroupMustBePlacedBeforeTheCheckListAndClearUnplacesIt() {
		MenuActivity menu = Flows.menu(stub);
		menu.findViewById(R.id.btn_check_list).performClick();
		assertEquals("配置されていない新規グループがあります。",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		menu.findViewById(R.id.btn_new_groups).performClick();
		NewGroupListActivity list = Robolectric.buildActivity(NewGroupListActivity.class,
				Screens.started(menu, NewGroupListActivity.class)).setup().get();
		// Before any placement, the row shows the unplaced text.
		assertEquals("未済", placement(list));
		row(list).performClick();
		// items: top, then the placed groups (1) 1001, (2) 1002, ...
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The list is built again, so the placement is read back as stored rather than from the
		// clicked row.
		NewGroupListActivity again = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
		assertEquals("配達順(1)の次", placement(again));
		again.findViewById(R.id.btn_clear).performClick();
		assertEquals("未済", placement(again));
	}

	@Test
	public void loadingCheckWithUntickedRowsIsRefused() throws Exception {
		Flows.menu(stub);
		CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class).setup().get();
		check.findViewById(R.id.btn_check).performClick();
		assertEquals("未チェックの項目があります。",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// No status row exists for the data id, so the refused check saved nothing.
		assertNull(Statuses.searchOnlyStatus(check, ((Globals) check.getApplication()).getDataId()));
	}

	private static View row(NewGroupListActivity list) {
		return ((ViewGroup) list.findViewById(R.id.llo_rows)).getChildAt(0);
	}

	private static String placement(NewGroupListActivity list) {
		return ((TextView) row(list).findViewById(R.id.tv_new_seq)).getText().toString();
	}
}
