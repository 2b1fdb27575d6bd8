/*
 * When the positive button of a completion dialog is pressed, this collects group codes from
 * status details and sends a status-lock request for them through StatusLockTask, which runs
 * asynchronously. The block, course and delivery date that identify the batch are taken from the
 * global data at click time. If no usable group codes come back, system error MSG_F_5001 is shown
 * and nothing is sent.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.request.StatusLockRequestBean;
import com.zalnetor.todock.task.StatusLockTask;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.List;

public class OnDialogClickListenerForComplete implements DialogInterface.OnClickListener{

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
     * @param activity アクティビティ
     * @param global グローバルデータ
     */
    public OnDialogClickListenerForComplete(AppCompatActivity activity, Globals global) {
        super();

        this.activity = activity;
        this.global = global;
    }

    /**
     * クリック時の動作
     * @param dialog　ダイアログ
     * @param which　クリック対象
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // The group codes are gathered only after the positive press, so they reflect the
            // status details at that moment.
            List<String> groupCds = StatusDetails.search4groupCds(this.activity, this.global);

            // The request is sent only when Utils.isNotNull accepts the returned list.
            if(Utils.isNotNull(groupCds)) {
                StatusLockRequestBean bean = new StatusLockRequestBean();
                bean.setBlockCd(this.global.getBlockCd());
                bean.setCourseCd(this.global.getCourseCd());

                //指定した配送日があればそれを使用する
                String actualDeliveryDate = this.global.getActualDeliveryDate();
                // For example, when Utils.isNull reports the actual date missing, the planned
                // delivery date from the global data is sent instead.
                bean.setDeliveryDate(Utils.isNull(actualDeliveryDate) ? this.global.getDeliveryDate() : actualDeliveryDate);

                bean.setAuthKey(this.global.getAuthKey());
                bean.setAndroidInfo(this.global.getAndroidInfo());
                bean.setFunctionId("FU0902");
                bean.setVersion(this.global.getAppVersion());
                // The whole list is sent in one request, so every collected group is locked by a
                // single task run.
                bean.setGroupCds(groupCds);

                StatusLockTask task = new StatusLockTask(this.activity, this.global, bean);
                task.execute(new Uri.Builder[0]);
            } else {
                AlertDialog.Builder bld = new AlertDialog.Builder(this.activity);
                bld.setTitle(R.string.title_system_error);
                bld.setMessage(MessageUtils.getMessage(this.global, "MSG_F_5001"));
                // Only a close button with no listener is offered, so the dialog just dismisses.
                bld.setNegativeButton(R.string.dialog_close, null);
                bld.show();
            }
        }
    }

}
