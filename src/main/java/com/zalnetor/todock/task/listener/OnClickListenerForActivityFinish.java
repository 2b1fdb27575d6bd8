/*
 * Dialog button listener that, on any button click, sets the stored result code on the activity
 * and finishes it; the dialog and the button index are ignored.
 */
package com.zalnetor.todock.task.listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 確定リスナー汎用クラス.
 *
 */
public class OnClickListenerForActivityFinish implements DialogInterface.OnClickListener {

	/** アクティビティ */
	private AppCompatActivity activity;
	/** 結果コード */
	private int res;

	public OnClickListenerForActivityFinish(final AppCompatActivity activity, final int res) {
		this.activity = activity;
		this.res = res;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		//アクティビティ終了
		activity.setResult(res);
		activity.finish();
	}

}
