package com.zalnetor.todock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.request.RecoveryRequestBean;
import com.zalnetor.todock.response.RecoveryResponseBean;
import com.zalnetor.todock.ui.CheckListActivity;
import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.ui.MenuActivity;
import com.zalnetor.todock.ui.NewGroupListActivity;
import com.zalnetor.todock.ui.PromiseListActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** The app's jobs as a person does them, for tests that go on from there. */
public final class Flows {
	private Flows() {}

	public static final String CENTER = "110";
	public static final String BLOCK_COURSE = "2001013";
	public static final String STAFF = "50001";
	public static final String PASSWORD = "pass1";

	/** Types the stand-in's address and the staff's login on the launcher screen and presses login. */
	public static LoginActivity typeLogin(StandIn stub, String staff, String password) {
		return typeLogin(stub.host(), staff, password);
	}

	public static LoginActivity typeLogin(String host, String staff, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_long_click).performLongClick();
		((EditText) login.findViewById(R.id.et_url_inner)).setText(host);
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

	/** Logs in and downloads today's delivery data (btn_download, its confirm dialog); returns the download screen. */
	public static DownloadActivity download(StandIn stub) {
		DownloadActivity download = login(stub);
		download.findViewById(R.id.btn_download).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView size = download.findViewById(R.id.tv_download_ceter_block_course);
		// the size shows at once when an earlier download is there: wait for the task's progress dialog to close too
		Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				&& !ShadowAlertDialog.getLatestAlertDialog().isShowing() && size.length() > 0);
		return download;
	}

	/** Downloads, then opens the menu through the download screen's toolbar item "TODOCK menu". */
	public static MenuActivity menu(StandIn stub) {
		DownloadActivity download = download(stub);
		toolbar(download, MenuInfo.MENU_MENU);
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(download, MenuActivity.class)).setup().get();
	}

	/** Ticks every shown, unticked check box under the view. */
	public static void tick(View v) {
		if (v instanceof CheckBox && v.getVisibility() == View.VISIBLE && !((CheckBox) v).isChecked()) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tick(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The dialog that background work puts up after the given one (progress dialogs aside). */
	public static AlertDialog nextDialog(AlertDialog after) {
		AlertDialog[] d = new AlertDialog[1];
		Screens.await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != after && d[0] != null
				&& d[0].isShowing() && !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	/** After the menu, places the new group first, ticks every count of the check list and sends it; the menu it returns to. */
	public static MenuActivity loadingCheck(StandIn stub) {
		MenuActivity menu = menu(stub);
		menu.findViewById(R.id.btn_new_groups).performClick();
		NewGroupListActivity groups = Robolectric.buildActivity(NewGroupListActivity.class,
				Screens.started(menu, NewGroupListActivity.class)).setup().get();
		((ViewGroup) groups.findViewById(R.id.llo_rows)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(groups).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
		menu = Robolectric.buildActivity(MenuActivity.class, Screens.started(groups, MenuActivity.class)).setup().get();
		menu.findViewById(R.id.btn_check_list).performClick();
		CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class,
				Screens.started(menu, CheckListActivity.class)).setup().get();
		ViewGroup rows = check.findViewById(R.id.llo_rows);
		for (int i = 0; i < rows.getChildCount() - 1; i++) {
			rows.getChildAt(i).findViewById(R.id.tv_count).performClick();
		}
		check.findViewById(R.id.btn_check).performClick();
		nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(check, MenuActivity.class)).setup().get();
	}

	/** After the loading check, ticks every row of today's promises and comments and confirms them; the menu it returns to. */
	public static MenuActivity confirmPromises(StandIn stub) {
		MenuActivity menu = loadingCheck(stub);
		menu.findViewById(R.id.btn_promise_list).performClick();
		PromiseListActivity list = Robolectric.buildActivity(PromiseListActivity.class,
				Screens.started(menu, PromiseListActivity.class)).setup().get();
		tick(list.findViewById(R.id.llo_rows));
		list.findViewById(R.id.btn_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Robolectric.buildActivity(MenuActivity.class, Screens.started(list, MenuActivity.class)).setup().get();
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

	/** What FU0901 gives back for today, asked the way the app asks. */
	public static RecoveryResponseBean recovery(Activity on) {
		Globals g = (Globals) on.getApplication();
		RecoveryRequestBean q = new RecoveryRequestBean();
		q.setFunctionId("FU0901");
		q.setAuthKey(g.getAuthKey());
		q.setBlockCd(g.getBlockCd());
		q.setCourseCd(g.getCourseCd());
		q.setDeliveryDate(g.getActualDeliveryDate());
		try {
			return new Gson().fromJson(HttpRequest.httpRequest(g, q, false), RecoveryResponseBean.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
