package com.zalnetor.todock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.ui.CheckListActivity;

import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.ui.MenuActivity;
import com.zalnetor.todock.ui.NewGroupListActivity;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's jobs as a person does them, for tests that go on from there. */
public final class Flows {
	private Flows() {}

	public static final String CENTER = "110";
	public static final String BLOCK_COURSE = "2001013";
	public static final String STAFF = "50001";
	public static final String PASSWORD = "pass1";

	/** Types the stand-in's address and the staff's login on the launcher screen and presses login. */
	public static LoginActivity typeLogin(StandIn stub, String staff, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_long_click).performLongClick();
		((EditText) login.findViewById(R.id.et_url_inner)).setText(stub.host());
		((EditText) login.findViewById(R.id.et_center_cd)).setText(CENTER);
		((EditText) login.findViewById(R.id.et_block_course)).setText(BLOCK_COURSE);
		((EditText) login.findViewById(R.id.et_staffcd)).setText(staff);
		((EditText) login.findViewById(R.id.et_pasword)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// off Wi-Fi the app asks first (MSG_I_5001)
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return login;
	}

	/** Logs the sample staff in and returns the download screen that login opens. */
	public static DownloadActivity login(StandIn stub) {
		LoginActivity login = typeLogin(stub, STAFF, PASSWORD);
		return Robolectric.buildActivity(DownloadActivity.class, Screens.started(login, DownloadActivity.class)).setup().get();
	}

	/** The dialog that background work puts up after the given one (progress dialogs aside). */
	public static AlertDialog nextDialog(AlertDialog after) {
		AlertDialog[] d = new AlertDialog[1];
		Screens.await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != after && d[0] != null
				&& d[0].isShowing() && !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	/** Downloads today's delivery data on the download screen that login opens. */
	public static DownloadActivity download(StandIn stub) {
		DownloadActivity download = login(stub);
		download.findViewById(R.id.btn_download).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		if (((TextView) download.findViewById(R.id.tv_download_datetime)).length() == 0) {
			throw new AssertionError("no delivery data: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		return download;
	}

	/** The menu, opened from the download screen's toolbar item "TODOCK menu" after the download. */
	public static MenuActivity menu(StandIn stub) {
		return toMenu(download(stub));
	}

	/** The menu after the new group is placed last and the loading check is done. */
	public static MenuActivity loadingCheck(StandIn stub) {
		MenuActivity menu = menu(stub);
		menu.findViewById(R.id.btn_new_groups).performClick();
		NewGroupListActivity groups = Robolectric.buildActivity(NewGroupListActivity.class,
				Screens.started(menu, NewGroupListActivity.class)).setup().get();
		((LinearLayout) groups.findViewById(R.id.llo_rows)).getChildAt(0).performClick();
		AlertDialog place = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(place).clickOnItem(place.getListView().getCount() - 1);
		menu = toMenu(groups);
		menu.findViewById(R.id.btn_check_list).performClick();
		CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class,
				Screens.started(menu, CheckListActivity.class)).setup().get();
		checkAll(check.findViewById(R.id.llo_rows));
		check.findViewById(R.id.btn_check).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuActivity done = Robolectric.buildActivity(MenuActivity.class, Screens.started(check, MenuActivity.class)).setup().get();
		settle();
		return done;
	}

	/** Ticks every box under the view that is not ticked yet. */
	public static void checkAll(View v) {
		if (v instanceof CheckBox && !((CheckBox) v).isChecked()) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				checkAll(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static MenuActivity toMenu(android.app.Activity from) {
		shadowOf(from).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, Screens.started(from, MenuActivity.class)).setup().get();
		settle();
		return menu;
	}

	/** Waits until no progress dialog shows (the background work it stands for is done). */
	public static void settle() {
		Screens.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
