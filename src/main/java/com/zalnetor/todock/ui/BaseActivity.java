/*
 * Base screen class whose subclasses supply the layout, the tag and the click handling. onCreate
 * loads the layout and binds the shared Globals application object, restoring it from the saved
 * bundle when present. It gathers device info once, loads the reference tables from SQLite,
 * registers four broadcast receivers, colors the action bar and may write an operation log row.
 * onPostCreate then runs the subclass init hook and sets the title. Click callbacks and init go
 * through wrappers that turn exceptions into error dialogs, and onSaveInstanceState writes the
 * Globals snapshot that onCreate reads back.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.MessageInfo;
import com.zalnetor.todock.db.OperationLogs;
import com.zalnetor.todock.db.TodockDbHelper;
import com.zalnetor.todock.db.option.CodeInfoSort;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.AndroidInfo;
import com.zalnetor.todock.request.LogoutRequestBean;
import com.zalnetor.todock.request.OtherAppDefineRequestBean;
import com.zalnetor.todock.serializable.GlobalsSerializable;
import com.zalnetor.todock.services.TodockService;
import com.zalnetor.todock.task.LogoutRequestTask;
import com.zalnetor.todock.task.OtherAppDefineRequestTask;
import com.zalnetor.todock.ui.adapter.RestAdapter;
import com.zalnetor.todock.ui.listener.OnDialogClickListenerForRest;
import com.zalnetor.todock.ui.receive.ActionBarReceiver;
import com.zalnetor.todock.ui.receive.BaseReceiver;
import com.zalnetor.todock.ui.receive.NotificationReceiver;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 *基底Activityクラス
 *
 */
public abstract class BaseActivity extends AppCompatActivity
		implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Hides Activity.RESULT_OK, which is -1, for this class and its subclasses, so an unqualified
	 * RESULT_OK in them means 1001.
	 */
	public static final int RESULT_OK = 1001;

	/**
	 * Result code kept apart from this class's RESULT_OK, 1001 against 1002.
	 */
	public static final int RESULT_REFRESH= 1002;

	private static final String TAG = BaseActivity.class.getName();

	/**
	 * Each receiver is created and registered in onCreate and unregistered in onDestroy. mReceiver
	 * and lReceiver are both BaseReceiver instances and differ only in the action they are
	 * filtered for.
	 */
	private BroadcastReceiver mReceiver = null;
	private BroadcastReceiver lReceiver = null;
	private BroadcastReceiver nReceiver = null;
	private BroadcastReceiver aReceiver = null;
	/**
	 * Set in onCreate from the application object, so getGlobals returns null when called before
	 * onCreate.
	 */
	private Globals globals = null;

	protected Globals getGlobals() {
		return globals;
	}

	/** アクションバーに表示するタイトル */
	protected int getActionBarTitle() {
		// Default title resource; onPostCreate applies it after init, so an override may depend on
		// state that init sets up.
		return R.string.app_name_kana;
	}

	/**
	 * ライフサイクル メソッド
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclass layout is inflated before any other setup.
		setContentView(getLayoutId());

		// The cast requires the manifest's application class to be Globals; any other class throws
		// ClassCastException here.
		globals = (Globals)getApplication();

		// On recreation, the snapshot written by onSaveInstanceState under the same key is pushed
		// back into Globals, and the SQLite reference tables are reloaded into it.
		if(savedInstanceState != null ) {
			GlobalsSerializable serializable = (GlobalsSerializable)savedInstanceState.getSerializable(GlobalsSerializable.class.getName());
			if(serializable != null ) {
				globals.setSerializable(serializable);

				// Todockデータを設定する
				setTodockData();

	            Log.w(getTag(), "********** Activityの再生成 **********");
			}
		}

		// アプリ固有のAndroid情報をGlobalsに保持しておく。
		if(Utils.isNull(globals.getAndroidInfo())) {
			AndroidInfo androidInfo = new AndroidInfo();
			androidInfo.setBrand(android.os.Build.BRAND);
			androidInfo.setDevice(android.os.Build.DEVICE);
			androidInfo.setModel(android.os.Build.MODEL);
			androidInfo.setApiLevel(android.os.Build.VERSION.SDK_INT);

			try {
				Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
				while (nis.hasMoreElements()) {
					NetworkInterface ni = nis.nextElement();
					Enumeration<InetAddress> addrs = ni.getInetAddresses();
					while (addrs.hasMoreElements()) {
						InetAddress addr = addrs.nextElement();
						String targetAddr = addr.getHostAddress();
						if(!"127.0.0.1".equals(targetAddr)
								&& !"0.0.0.0".equals(targetAddr)
								&& targetAddr.indexOf(":") < 0) {
							androidInfo.setIpaddress(targetAddr);
							break;
						}
					}
					// Stops scanning interfaces once one has yielded an address; if none
					// qualifies, the IP address stays null.
					if(androidInfo.getIpaddress() != null) {
						break;
					}
				}
			} catch(Exception ex) {
				// A failure while enumerating, including a null enumeration that raises
				// NullPointerException, is only logged, and the info is still stored without an IP
				// address.
				Log.w(null, ex);
			}

			globals.setAndroidInfo(androidInfo);

			// Todockデータを設定する
			setTodockData();
		}

		/* レシーバー関連 */
		// メニュー等の実行を確認
		mReceiver = new BaseReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalnetor.todock.MENU");
		// On API 33 and later, registration uses RECEIVER_NOT_EXPORTED so only this app's
		// broadcasts reach the receiver. Older versions use the two-argument form. The same
		// pattern repeats for all four receivers.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}

		// ログアウト終了の確認
		lReceiver = new BaseReceiver(this);
		IntentFilter logoutfilter = new IntentFilter();
		logoutfilter.addAction("com.zalnetor.todock.LOGOUT");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(lReceiver, logoutfilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(lReceiver, logoutfilter);
		}

		// 通知の確認
		nReceiver = new NotificationReceiver(this);
		IntentFilter notification = new IntentFilter();
		notification.addAction("com.zalnetor.todock.NOTIFICATION");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(nReceiver, notification, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(nReceiver, notification);
		}

		// アクションバー更新の確認
		aReceiver = new ActionBarReceiver(this);
		IntentFilter action = new IntentFilter();
		action.addAction("com.zalnetor.todock.ACTIONBAR");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(aReceiver, action, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(aReceiver, action);
		}

		// Escalation color wins unless this screen is LoginActivity. Otherwise the stage flag
		// picks colorPrimary and anything else gets colorCoop; refreshActionBar repeats this
		// without the LoginActivity exception.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.todok_v4_p08_11);
		Drawable d;
		if(globals.isExistEscalation() && !(this instanceof LoginActivity)) {
			d = getApplicationContext().getResources().getDrawable(R.color.escalationOff);
		} else if(globals.isStage())  {
			d = getApplicationContext().getResources().getDrawable(R.color.colorPrimary);
		} else {
			d = getApplicationContext().getResources().getDrawable(R.color.colorCoop);
		}
		getSupportActionBar().setBackgroundDrawable(d);

		// A log row is written only when staff info exists and dataId is positive. It records the
		// staff code, the current time in milliseconds and this screen's canonical class name.
		if(globals != null
				&& globals.getStaffInfo() != null
				&& globals.getDataId() > 0) {
			OperationLogs inLogs = new OperationLogs();
			inLogs.setDataId(globals.getDataId());
			inLogs.setStaffCd(globals.getStaffInfo().getStaffCd());
			inLogs.setDisplayTimeInMillis(Calendar.getInstance().getTimeInMillis());
			inLogs.setViewName(this.getClass().getCanonicalName());
			inLogs.insert(this);
		}
	}

	/**
	 * ライフサイクル メソッド
	 * @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When isVersion is true, no items are added at all. Otherwise the order is: rest toolbar
		// from XML, back, escalation, menu, then version and stop always, and install only when
		// the hook and the Globals flag are both true.
		if(!isVersion()) {

			if(isRest()) {
				// Inflate the menu; this adds items to the action bar if it is present.
				getMenuInflater().inflate(R.menu.toolbar_menu, menu);
			}

			if(isBack()) {
				menu.add(MenuInfo.MENU_BACK.getGroupId(),
						MenuInfo.MENU_BACK.getItemId(),
						MenuInfo.MENU_BACK.getOrder(),
						MenuInfo.MENU_BACK.getTitle());
			}

			if(isEscalation()) {
				menu.add(MenuInfo.MENU_ESCALATION.getGroupId(),
						MenuInfo.MENU_ESCALATION.getItemId(),
						MenuInfo.MENU_ESCALATION.getOrder(),
						MenuInfo.MENU_ESCALATION.getTitle());
			}

			if(isMenu()) {
				menu.add(MenuInfo.MENU_MENU.getGroupId(),
						MenuInfo.MENU_MENU.getItemId(),
						MenuInfo.MENU_MENU.getOrder(),
						MenuInfo.MENU_MENU.getTitle());
			}

			menu.add(MenuInfo.MENU_VERSION.getGroupId(),
					MenuInfo.MENU_VERSION.getItemId(),
					MenuInfo.MENU_VERSION.getOrder(),
					MenuInfo.MENU_VERSION.getTitle());
			menu.add(MenuInfo.MENU_STOP.getGroupId(),
					MenuInfo.MENU_STOP.getItemId(),
					MenuInfo.MENU_STOP.getOrder(),
					MenuInfo.MENU_STOP.getTitle());


			if(isInstall() && globals.isOtherAppDefineDisp()) {
				menu.add(MenuInfo.MENU_INSTALL.getGroupId(),
						MenuInfo.MENU_INSTALL.getItemId(),
						MenuInfo.MENU_INSTALL.getOrder(),
						MenuInfo.MENU_INSTALL.getTitle());
			}
		}
		// Returning true keeps the menu displayed even when it is empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Broadcasts the MENU action that every live BaseActivity's mReceiver is filtered for,
		// then opens MenuActivity. The menuOption hook runs before this screen finishes.
		if(item.getItemId() == MenuInfo.MENU_MENU.getItemId()) {
			Intent intent = new Intent();
			intent.setAction("com.zalnetor.todock.MENU");
			sendBroadcast(intent);

			startActivity(new Intent(this, MenuActivity.class));

			menuOption();

			finish();
		} else if(item.getItemId() == MenuInfo.MENU_NOTIFY.getItemId()) {
			// Opens MenuActivity without the broadcast or the menuOption hook.
			startActivity(new Intent(this, MenuActivity.class));
			finish();
		} else if(item.getItemId() == MenuInfo.MENU_VERSION.getItemId()) {
			startActivity(new Intent(this, VersionActivity.class));
		} else if(item.getItemId() == MenuInfo.MENU_STOP.getItemId()) {
			// Cancels and stops the service first. Without staff info it broadcasts LOGOUT and
			// sends the task to the background; with staff info it sends a logout request with
			// function id FU0102 on a background task.
			TodockService.cancel(this);
			TodockService.stop(this);
			if(Utils.isNull(globals.getStaffInfo())) {
				Intent intent = new Intent();
				intent.setAction("com.zalnetor.todock.LOGOUT");
				sendBroadcast(intent);
				moveTaskToBack(true);
			} else {
				LogoutRequestBean requestBean = new LogoutRequestBean();
				requestBean.setStaffCd(globals.getStaffInfo().getStaffCd());
				requestBean.setAuthKey(globals.getAuthKey());
				requestBean.setFunctionId("FU0102");
				new LogoutRequestTask(this, globals, requestBean)
		        .execute(new Uri.Builder[0]);
			}
		} else if(item.getItemId() == MenuInfo.MENU_ESCALATION.getItemId()) {
			// The escalation screen opens only when the database holds escalations for the current
			// dataId; otherwise warning MSG_W_5019 is shown.
			boolean exist = Escalations.exist(this, getGlobals().getDataId());
			if(exist) {
				startActivity(new Intent(this, EscalationActivity.class));
			} else {
				errorDialog(R.string.title_head_escalation_list, MessageUtils.getMessage(globals, "MSG_W_5019"));
			}
		} else if(item.getItemId() == MenuInfo.MENU_BACK.getItemId()) {
			finish();// 一つ前の画面に戻るので、バックアクションと同じ動きなります。
		} else if(item.getItemId() == MenuInfo.MENU_INSTALL.getItemId()) {
			// サーバに対して他アプリ定義を要求する
			OtherAppDefineRequestBean requestBean = new OtherAppDefineRequestBean();
			requestBean.setAndroidInfo(globals.getAndroidInfo());
			requestBean.setFunctionId("FU0998");
			requestBean.setVersion(globals.getAppVersion());
			requestBean.setAuthKey(globals.getAuthKey());
			new OtherAppDefineRequestTask(BaseActivity.this, globals, requestBean)
			.execute(new Uri.Builder[0]);
		}// 休憩
		else if(item.getItemId() == R.id.toolbar_rest) {
			// Builds the spinner entries as (keyId, value1) pairs from the LIST_REST code infos,
			// sorted with CodeInfoSort. For example, two codes give two pairs in sorted order.
			List<Pair<String, String>> listValues = new ArrayList<>();
			List<CodeInfo> listCode = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_REST");
			Collections.sort(listCode, new CodeInfoSort());
			for(CodeInfo info : listCode) {
				listValues.add(new Pair<>(info.getKeyId(), info.getValue1()));
			}

			RestAdapter adapter = new RestAdapter(BaseActivity.this, R.layout.spinner_collect_item, listValues);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			// インフレータを取得
			LayoutInflater inflater = getLayoutInflater();

			// レイアウトファイルrest_select.xmlから、
			// レイアウトViewを取得
			View layout = inflater.inflate(R.layout.rest_select, null);
			Spinner spn = (Spinner)layout.findViewById(R.id.spn_rest_select);
			spn.setAdapter(adapter);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);

			alertDialogBuilder.setView(layout);
			// Both buttons get their own OnDialogClickListenerForRest bound to the same spinner,
			// so each can read the current selection.
			alertDialogBuilder.setPositiveButton(R.string.btn_rest_on, new OnDialogClickListenerForRest(this, spn));


			alertDialogBuilder.setNegativeButton(R.string.btn_rest_off, new OnDialogClickListenerForRest(this, spn));

			AlertDialog restDialog = alertDialogBuilder.create();

			restDialog.show();

			// AlertDialog.getButton returns null until the dialog is shown, so this styling must
			// come after show(). Only the positive button is restyled.
			Button btnOn = restDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			btnOn.setTextColor(Color.WHITE);
			btnOn.setBackgroundColor(getResources().getColor(R.color.colorCoop));
			btnOn.setPadding(10, 5, 10, 5);
			btnOn.setTextSize(20);
		}

		// Every item, recognized or not, is reported as handled, so the superclass never receives
		// a selection.
		return true;
	}

	/**
	 * ライフサイクル メソッド
	 * @param savedInstanceState
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// 初期化処理
		try {
			// A BaseException is shown with its own title and message. Any other exception shows a
			// system error with MSG_F_5001. The title is set afterwards in either case.
			init(savedInstanceState);
		} catch (BaseException bEx) {
			Log.e(bEx.getTag(),
					MessageUtils.getMessage(globals, bEx.getMessegeId(), bEx.getReplaceWords())
					, bEx);
			errorDialog(bEx);
		} catch (Exception ex) {
			Log.e(getTag(), ex.getMessage(), ex);
			errorDialog(R.string.title_system_error
					, MessageUtils.getMessage(globals, "MSG_F_5001"));
        }

		setTitle(getActionBarTitle());
	}

	/**
	 * イベントハンドラ メソッド
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Same error handling as init, applied to dialog button clicks that subclasses handle
			// in onDialogClickWrap.
			onDialogClickWrap(dialog, which);
		} catch (BaseException bEx) {
			Log.e(bEx.getTag(),
					MessageUtils.getMessage(globals, bEx.getMessegeId(), bEx.getReplaceWords())
					, bEx);
			errorDialog(bEx);
		} catch (Exception ex) {
			Log.e(getTag(), ex.getMessage(), ex);
			errorDialog(R.string.title_system_error
					, MessageUtils.getMessage(globals, "MSG_F_5001"));
        }
	}

	/**
	 * イベントハンドラ メソッド
	 * @param dialog
	 * @param which
	 */
	protected abstract void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException;

	/**
	 * イベントハンドラ
	 */
	@Override
	public void onClick(View v) {
		try {
			// Same error handling, applied to view clicks that subclasses handle in
			// onViewClickWrap.
			onViewClickWrap(v);
		} catch (BaseException bEx) {
			Log.e(bEx.getTag(),
					MessageUtils.getMessage(globals, bEx.getMessegeId(), bEx.getReplaceWords())
					, bEx);
			errorDialog(bEx);
		} catch (Exception ex) {
			Log.e(getTag(), ex.getMessage(), ex);
			errorDialog(R.string.title_system_error
					, MessageUtils.getMessage(globals, "MSG_F_5001"));
        }
	}

	/**
	 * イベントハンドラ
	 * @param v
	 */
	protected abstract void onViewClickWrap(View v) throws BaseException;

	/**
	 * ライフサイクル メソッド
	 */
	@Override
	protected void onDestroy() {
		// Releases the four receivers registered in onCreate before the superclass teardown.
		unregisterReceiver(mReceiver);
		unregisterReceiver(lReceiver);
		unregisterReceiver(nReceiver);
		unregisterReceiver(aReceiver);
		super.onDestroy();
	}

	/**
	 * 抽象メソッド
	 * @return　activity_sampleなどのレイアウトIDの取得
	 */
	protected abstract int getLayoutId();

	/**
	 * 初期化処理（サブクラスで実装）
	 * @param savedInstanceState
	 */
	protected void init(Bundle savedInstanceState) throws BaseException {

	}


	/**
	 * メニュー遷移時の追加処理（サブクラスで実装）
	 */
	protected void menuOption() {

	}

	/**
	 * Todockデータを設定する
	 */
	protected void setTodockData() {
		// Opens a readable database and replaces the env, code and message lists in Globals. A
		// BaseException shows system error MSG_E_5007. The finally block closes the database and
		// then the helper, ignoring any error either close throws.
		TodockDbHelper helper = new TodockDbHelper(BaseActivity.this);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			globals.setEnvInfos(EnvInfo.search(db));
			globals.setCodeInfos(CodeInfo.search(db));
			globals.setMessageInfos(MessageInfo.search(db));
		} catch (BaseException bEx) {
			Log.e(bEx.getTag(),
					MessageUtils.getMessage(globals, bEx.getMessegeId(), bEx.getReplaceWords())
					, bEx);
			errorDialog(R.string.title_system_error
					, MessageUtils.getMessage(globals, "MSG_E_5007"));
        } finally {
			try {
				if(db != null) {
					db.close();
				}
			} catch (Exception e) {}

			try {
				helper.close();
			} catch (Exception e2) {}
		}
	}

	/**
	 * エラーダイアログ
	 */
	public void errorDialog(int titleId, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titleId);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", null);

        dialog.show();
    }

	/**
	 * エラーダイアログ
	 */
	public void errorDialog(BaseException bEx) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // A title of 0 means none was set, so the system error title is used. A null message id
        // falls back to MSG_F_5001, and otherwise the id is resolved with its replace words.
        if(bEx.getTitle() != 0) {
        	dialog.setTitle(bEx.getTitle());
        } else {
        	dialog.setTitle(R.string.title_system_error);
        }

        if(Utils.isNotNull(bEx.getMessegeId())) {
        	dialog.setMessage(MessageUtils.getMessage(globals, bEx.getMessegeId(), bEx.getReplaceWords()));
        } else {
        	dialog.setMessage(MessageUtils.getMessage(globals, "MSG_F_5001"));
        }
        dialog.setPositiveButton("OK", null);

        dialog.show();
	}

	/**
	 * 整数変換
	 * @param resId
	 */
	protected int getInt(int resId) {
		// Reads the string resource and parses it, passing 0 as the fallback value.
		return Utils.getInteger(getString(resId), 0);
	}

	/**
	 * オーバーライド用メソッド
	 * @return 戻るボタン 使用チェック
	 */
	protected boolean isBack() {
		// Menu hooks read by onCreateOptionsMenu; only isMenu defaults to true, and every other
		// hook defaults to false.
		return false;
	}

	/**
	 * オーバーライド用メソッド
	 * @return エスカレーション ボタン使用チェック
	 */
	protected boolean isEscalation() {
		return false;
	}

	/**
	 * オーバーライド用メソッド
	 * @return TODOCKメニュー ボタン使用チェック
	 */
	protected boolean isMenu() {
		return true;
	}
	
	/**
	 * オーバーライド用メソッド
	 * @return Ver ボタン使用チェック
	 */
	protected boolean isVersion() {
		// Returning true suppresses the whole options menu, including the version and stop items.
		return false;
	}

	/**
	 * オーバーライド用メソッド
	 * @return インスト―ル ボタン使用チェック
	 */
	protected boolean isInstall() {
		return false;
	}

	/**
	 * オーバーライド用メソッド
	 * @return 休憩 ボタン使用チェック
	 */
	protected boolean isRest() {
		return false;
	}

	/**
	 * タグを取得
	 */
	protected abstract String getTag();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without reaching the superclass, so the superclass back
		// handling does not run; the MENU_BACK item is what finishes the screen.
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * アクションバー更新
	 */
	public void refreshActionBar() {
		// Same color choice as onCreate, but the escalation color applies even on LoginActivity.
		Drawable d;
		if(globals.isExistEscalation()) {
			d = getApplicationContext().getResources().getDrawable(R.color.escalationOff);
		} else if(globals.isStage())  {
			d = getApplicationContext().getResources().getDrawable(R.color.colorPrimary);
		} else {
			d = getApplicationContext().getResources().getDrawable(R.color.colorCoop);
		}
		getSupportActionBar().setBackgroundDrawable(d);
	}

	/**
	 * ライフサイクル メソッド
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the Globals snapshot under the class-name key that onCreate reads after
		// recreation; remove clears any earlier value first.
		GlobalsSerializable serializable = globals.getSerializable();
		outState.remove(GlobalsSerializable.class.getName());
		outState.putSerializable(GlobalsSerializable.class.getName(), serializable);
	}
}
