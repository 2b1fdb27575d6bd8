/*
 * Opens PromiseEditActivity for one promise when the edit button is clicked. Only the promise key
 * is passed in the intent, and the activity is started for a result.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.ui.PromiseEditActivity;
import com.zalnetor.todock.utils.Utils;

public class OnClickListenerForEditPromise implements View.OnClickListener {

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * 約束
     */
    private EditPromises promise = null;

    /**
     * コンストラクタ
     * 約束編集ボタン押下時の操作を行うリスナを生成するためのコンストラクタ
     * @param activity　アクティビティ
     * @param global　グローバルデータ
     * @param promise　約束
     */
    public OnClickListenerForEditPromise(AppCompatActivity activity, Globals global, EditPromises promise) {
        super();

        this.activity = activity;
        this.global = global;
        this.promise = promise;
    }

    /**
     * クリック時の操作
     * 約束編集画面を起動する
     * @param　view　編集ボタン
     */
    @Override
    public void onClick(View view) {

        // A listener built with a null promise makes the click do nothing, instead of failing on
        // getKey.
        if(!Utils.isNotNull(this.promise)) {
            return;
        }

        Intent intent = new Intent(this.activity, PromiseEditActivity.class);
        intent.putExtra("KEY", this.promise.getKey());
        // The request code is PromiseEditActivity.PROMISE_EDIT_ACTIVITY, so the hosting activity's
        // onActivityResult must match that code to react after an edit.
        this.activity.startActivityForResult(intent, PromiseEditActivity.PROMISE_EDIT_ACTIVITY);
    }

}
