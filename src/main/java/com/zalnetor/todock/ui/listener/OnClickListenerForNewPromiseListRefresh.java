/*
 * Dialog button listener that reruns the search on NewPromiseListActivity when the positive button
 * is pressed. The activity passed in must be of that class, because the cast happens at click
 * time. Any failure from the cast or the search is shown as error MSG_E_5014 in a dialog titled
 * for promise saving.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.ui.NewPromiseListActivity;
import com.zalnetor.todock.utils.MessageUtils;

public class OnClickListenerForNewPromiseListRefresh implements DialogInterface.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * コンストラクタ
     * 新規約束一覧の再検索を行うリスナを生成するためのコンストラクタ
     * @param　activity　アクティビティ
     * @param global　グローバルデータ
     */
    public OnClickListenerForNewPromiseListRefresh(AppCompatActivity activity, Globals global) {
        super();

        this.activity = activity;
        this.global = global;
    }

    /**
     * クリック時の操作
     * OKが押下された場合は一覧を再検索する
     * @param dialog ダイアログ
     * @param which　押下結果
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            try {
                // The local variable shadows the field. The cast sits inside the try, so a wrong
                // activity type ends in the error dialog instead of a crash.
                NewPromiseListActivity activity = (NewPromiseListActivity)this.activity;
                activity.search();
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(global, "MSG_E_5014"));
                builder.show();
            }
        }
    }

}
