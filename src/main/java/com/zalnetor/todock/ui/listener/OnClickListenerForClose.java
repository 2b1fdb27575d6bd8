/*
 * Dialog button listener that finishes the given activity only when the positive button is
 * pressed. Negative and neutral presses do nothing here.
 */
package com.zalnetor.todock.ui.listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public class OnClickListenerForClose implements DialogInterface.OnClickListener {

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * コンストラクタ
     * 閉じるボタン押下時の操作を行うリスナを生成するためのコンストラクタ
     * @param activity アクティビティ
     */
    public OnClickListenerForClose(AppCompatActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * クリック時の操作
     * アクティビティを終了させる
     * @param dialog ダイアログ
     * @param which　押下結果
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which value is compared against BUTTON_POSITIVE, so a cancel or close button wired
        // to this listener leaves the activity running.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.finish();
        }
    }
}
