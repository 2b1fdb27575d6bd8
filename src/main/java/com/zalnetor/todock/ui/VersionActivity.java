/*
 * Shows the app's version name from the package manager and offers three actions on tap: close
 * finishes the screen, the previous-version text swaps itself for a hidden layout, and maintenance
 * asks for confirmation before wiping the app's user data. The confirmation dialog reports both
 * buttons back to this activity, and only the positive one acts.
 */
package com.zalnetor.todock.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;

/**
 * バージョン情報画面のActivity実装クラス です
 * 
 * 
 */
public class VersionActivity extends BaseActivity {
	/** TAG */
	private static final String TAG = VersionActivity.class.getName();
	
	// [定義]画面項目
	/** 閉じるボタン */
	private Button btnClose = null;
	/** アプリバージョン */
	private TextView tvVersion = null;
	/** データメンテナンスボタン */
	private Button btnMaintenance = null;
	/** 前回のバージョン */
	private TextView tvBeforeVersion = null;

	/** 前回のバージョンのLinearLayout */
	private LinearLayout lloBefore = null;

	@Override
	protected int getLayoutId() {
		return R.layout.version;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		if (view.getId() == R.id.btn_close) finish();
		else if (view.getId() == R.id.btn_maintenance) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_data_maintenance);
			adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5050"));
			// This activity handles both buttons through onDialogClickWrap, which ignores
			// everything but the positive button.
			adb.setPositiveButton(R.string.dialog_ok, this);
			adb.setNegativeButton(R.string.dialog_ng, this);
			adb.show();
		} else if (view.getId() == R.id.tv_before_version) {
			// A one-way reveal: the layout is shown and the tappable text hidden, with no way back
			// on this screen.
			lloBefore.setVisibility(View.VISIBLE);
			tvBeforeVersion.setVisibility(View.GONE);
		} else
			Log.d(TAG, String.valueOf(view.getId()));
	}

	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// clearApplicationUserData erases all of the app's data, and the system then stops the
			// app.
			am.clearApplicationUserData();
		}
	}
	
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		// ************ [初期化] ************
		btnClose = (Button) findViewById(R.id.btn_close);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		btnMaintenance = (Button) findViewById(R.id.btn_maintenance);
		tvBeforeVersion = (TextView) findViewById(R.id.tv_before_version);
		lloBefore = (LinearLayout) findViewById(R.id.llo_before);
		// Hidden until tvBeforeVersion is tapped.
		lloBefore.setVisibility(View.GONE);

		// ************ [イベント設定] ************
		btnClose.setOnClickListener(this);
		btnMaintenance.setOnClickListener(this);
		tvBeforeVersion.setOnClickListener(this);
		
		// ************ [画面表示] ************
		try {
			// Any failure reading package info is ignored, leaving the version view with its
			// layout default.
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS);

			// androidManifest.xmlに記載したバージョンを表示。
			tvVersion.setText(packageInfo.versionName);
		} catch (Exception ignored) {
			
		}
	}	

	@Override
	protected boolean isVersion() {
		return true;
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}
}
