/*
 * Opens PromiseEditActivity for one EditPromises record on long press. The record's key is handed
 * over as the "KEY" extra, and the result is requested under PROMISE_EDIT_ACTIVITY so the
 * launching activity can react when editing ends.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.ui.PromiseEditActivity;
import com.zalnetor.todock.utils.Utils;

public class OnLongClickListenerForEditPromise implements View.OnLongClickListener {
    private AppCompatActivity activity;
    private Globals global;
    private EditPromises promise;

    public OnLongClickListenerForEditPromise(AppCompatActivity activity, Globals global, EditPromises promise) {
        this.activity = activity;
        this.global = global;
        this.promise = promise;
    }

    @Override
    public boolean onLongClick(View v) {
        // With no promise nothing is launched, yet the long press is still consumed.
        if (Utils.isNotNull(promise)) {
            Intent intent = new Intent(activity, PromiseEditActivity.class);
            intent.putExtra("KEY", promise.getKey());
            activity.startActivityForResult(intent, PromiseEditActivity.PROMISE_EDIT_ACTIVITY);
        }
        return true;
    }
}
