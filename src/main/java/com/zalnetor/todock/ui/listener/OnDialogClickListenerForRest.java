/*
 * Starts RestActivity with the rest duration chosen in a spinner once the positive dialog button
 * is pressed. The spinner's items must be Pair<String, String> objects, and the first element is
 * passed as extra REST_PLAN_TIME_DIV.
 */
package com.zalnetor.todock.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.ui.RestActivity;

public class OnDialogClickListenerForRest implements DialogInterface.OnClickListener{

	/**
	 * アクティビティ
	 */
	private AppCompatActivity activity = null;

	/**
	 * 休息時間
	 */
	private Spinner spinner = null;

    /**
     * コンストラクタ
     * 休息画面を起動するタイプのリスナを生成するためのコンストラクタ
     * @param　activity　アクティビティ
     * @param spinner　休息時間設定スピナー
     */
    public OnDialogClickListenerForRest(AppCompatActivity activity, Spinner spinner) {
        super();

        this.activity = activity;
        this.spinner = spinner;
    }

	/**
	 * クリック時の動作
	 * @param dialog　ダイアログ
	 * @param which　クリック対象
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the rest screen unopened.
        if(which == DialogInterface.BUTTON_POSITIVE) {

        	// 選択された休息時間で休息画面を起動する
        	@SuppressWarnings("unchecked")
			Pair<String, String> item = (Pair<String, String>)this.spinner.getSelectedItem();

        	// Only item.first is forwarded; the second element is not sent. getSelectedItem
        	// returns null when nothing is selected, in which case reading item.first throws.
        	Intent intent = new Intent(this.activity, RestActivity.class);
        	intent.putExtra("REST_PLAN_TIME_DIV", item.first);
        	this.activity.startActivity(intent);
        }
	}

}
