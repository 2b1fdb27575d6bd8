/*
 * Logs the staff member out after a session-timeout dialog. A button press builds a logout request
 * with the current staff code and function id FU0102, then runs LogoutRequestTask asynchronously.
 */
package com.zalnetor.todock.ui.listener;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.request.LogoutRequestBean;
import com.zalnetor.todock.task.LogoutRequestTask;

public class OnClickListenerForTimeout implements DialogInterface.OnClickListener {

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
     * セッションタイムアウト時OK押下時動作を行うリスナを生成するためのコンストラクタ
     * @param　activity　アクティビティ
     * @param global　グローバルデータ
     */
    public OnClickListenerForTimeout(AppCompatActivity activity, Globals global) {
        super();

        this.activity = activity;
        this.global = global;
    }

    /**
     * クリック時の操作
     * ログアウトを行う
     * @param dialog ダイアログ
     * @param which　押下結果
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which value is not checked, so every button of the dialog leads to logout.
        LogoutRequestBean bean = new LogoutRequestBean();
        // Staff info must be present in the global data. No auth key, device info or app version
        // is set on this bean.
        bean.setStaffCd(this.global.getStaffInfo().getStaffCd());
        bean.setFunctionId("FU0102");

        LogoutRequestTask task = new LogoutRequestTask(this.activity, this.global, bean);
        task.execute(new Uri.Builder[0]);
    }

}
