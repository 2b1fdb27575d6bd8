/*
 * On long press of a new-promise row, either reopens a temporarily saved promise through
 * PromiseTempOpeDialog or starts PromiseSaveActivity for it. In the second case the result returns
 * to the launching activity under PROMISE_SAVE_ACTIVITY.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.ui.PromiseSaveActivity;
import com.zalnetor.todock.ui.dialog.PromiseTempOpeDialog;
import com.zalnetor.todock.utils.Utils;

public class OnLongClickListenerForNewPromise implements View.OnLongClickListener {
    private AppCompatActivity activity;
    private Globals global;
    private NewPromises promise;

    public OnLongClickListenerForNewPromise(AppCompatActivity activity, Globals global, NewPromises promise) {
        this.activity = activity;
        this.global = global;
        this.promise = promise;
    }

    @Override
    public boolean onLongClick(View v) {
        if (Utils.isNotNull(promise)) {
            // isTemporarySave compares the promise against the LIST_PROMISE_OPE_DIV code list to
            // decide which path to take.
            java.util.List<CodeInfo> codeInfo = CodeInfo.search(global.getCodeInfos(), "LIST_PROMISE_OPE_DIV");

            if (promise.isTemporarySave(codeInfo)) {
                PromiseTempOpeDialog dialog = new PromiseTempOpeDialog(activity, global, promise);
                dialog.show();
            } else {
                Intent intent = new Intent(activity, PromiseSaveActivity.class);
                intent.putExtra("MEMBER_CD", promise.getMemberCd());
                // The promise number is sent as a String, so the receiving side must read it with
                // getStringExtra.
                intent.putExtra("PROMISE_NO", String.valueOf(promise.getPromiseNo()));
                activity.startActivityForResult(intent, PromiseSaveActivity.PROMISE_SAVE_ACTIVITY);
            }
        }
        return true;
    }
}
