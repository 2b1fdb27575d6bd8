package com.zalnetor.todock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import android.app.Activity;
import android.view.Menu;
import android.widget.TextView;

import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.ui.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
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

	/** Logs in and downloads today's delivery data on the download screen (btn_download, its confirm dialog). */
	public static DownloadActivity download(StandIn stub) {
		DownloadActivity download = login(stub);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		download.findViewById(R.id.btn_download).performClick();
		nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView size = download.findViewById(R.id.tv_download_ceter_block_course);
		Screens.await(() -> size.getText().length() > 0);
		return download;
	}

	/** Downloads, then opens the menu through the download screen's toolbar item "TODOCK menu". */
	public static MenuActivity menu(StandIn stub) {
		DownloadActivity download = download(stub);
		toolbar(download, MenuInfo.MENU_MENU);
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(download, MenuActivity.class)).setup().get();
	}

	/** Chooses an item of the screen's toolbar menu, as the screen builds it (fails if it isn't offered). */
	public static void toolbar(Activity screen, MenuInfo item) {
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		if (menu.findItem(item.getItemId()) == null) {
			throw new AssertionError(item + " not offered on " + screen.getClass().getSimpleName());
		}
		screen.onOptionsItemSelected(menu.findItem(item.getItemId()));
	}
}
