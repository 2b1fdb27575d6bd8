package com.zalnetor.todock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.ui.CheckListActivity;
import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.ui.MenuActivity;
import com.zalnetor.todock.ui.NewGroupListActivity;
import com.zalnetor.todock.ui.PromiseListActivity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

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

	/** Logs in and downloads today's delivery data on the download screen. */
	public static DownloadActivity download(StandIn stub) {
		DownloadActivity download = login(stub);
		download.findViewById(R.id.btn_download).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the task's progress dialog closes when the file is in place (the size shown may be the old file's)
		AlertDialog[] progress = new AlertDialog[1];
		Screens.await(() -> (progress[0] = ShadowAlertDialog.getLatestAlertDialog()) != confirm);
		Screens.await(() -> !progress[0].isShowing());
		return download;
	}

	/** The menu, opened from the download screen through the toolbar's "TODOCK menu" after download. */
	public static MenuActivity menu(StandIn stub) {
		DownloadActivity download = download(stub);
		return openMenu(download);
	}

	/** Opens the menu through the toolbar's "TODOCK menu"; a restore offer (FU0901) is declined. */
	public static MenuActivity openMenu(android.app.Activity from) {
		shadowOf(from).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, Screens.started(from, MenuActivity.class)).setup().get();
		Globals globals = (Globals) menu.getApplication();
		AlertDialog[] offer = new AlertDialog[1];
		Screens.await(() -> globals.isRecoveryCancel()
				|| (offer[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && offer[0].isShowing());
		if (!globals.isRecoveryCancel()) {
			offer[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		return menu;
	}

	/** The menu after the loading check (job 7): new groups placed first, every row ticked, sent. */
	public static MenuActivity loadingCheck(StandIn stub) {
		MenuActivity menu = menu(stub);
		menu.findViewById(R.id.btn_new_groups).performClick();
		NewGroupListActivity groups = Robolectric.buildActivity(NewGroupListActivity.class,
				Screens.started(menu, NewGroupListActivity.class)).setup().get();
		groups.findViewById(R.id.llo_data).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		menu = openMenu(groups);
		menu.findViewById(R.id.btn_check_list).performClick();
		CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class,
				Screens.started(menu, CheckListActivity.class)).setup().get();
		tickAll(check.getWindow().getDecorView());
		check.findViewById(R.id.btn_check).performClick();
		AlertDialog done = nextDialog(null);
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(check, MenuActivity.class)).setup().get();
	}

	/** Ticks every shown check box under the view. */
	public static void tickAll(android.view.View v) {
		if (v instanceof CheckBox && v.isShown() && !((CheckBox) v).isChecked()) {
			v.performClick();
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				tickAll(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The menu after today's promises and comments are confirmed (job 8): every row ticked, btn_check, OK. */
	public static MenuActivity confirmPromises(StandIn stub) {
		MenuActivity menu = loadingCheck(stub);
		menu.findViewById(R.id.btn_promise_list).performClick();
		PromiseListActivity list = Robolectric.buildActivity(PromiseListActivity.class,
				Screens.started(menu, PromiseListActivity.class)).setup().get();
		tickAll(list.getWindow().getDecorView());
		list.findViewById(R.id.btn_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(list, MenuActivity.class)).setup().get();
	}
}
