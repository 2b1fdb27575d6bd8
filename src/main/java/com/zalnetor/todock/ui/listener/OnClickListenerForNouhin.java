/*
 * Sends a delivery request for one contracted coop's member code when the view is clicked. It
 * builds a NouhinRequestBean from global session data and runs NouhinRequestTask asynchronously.
 */
package com.zalnetor.todock.ui.listener;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.request.NouhinRequestBean;
import com.zalnetor.todock.task.NouhinRequestTask;

public class OnClickListenerForNouhin implements View.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * The member code is fixed at construction, so each listener instance serves one coop.
     */
    private String memberCd = null;

    /**
     * コンストラクタ
     * 契約コープへの納品リクエストを行うリスナを生成するためのコンストラクタ
     * @param activity　アクティビティ
     * @param global　グローバルデータ
     * @param memberCd 契約コープのメンバーCD
     */
    public OnClickListenerForNouhin(AppCompatActivity activity, Globals global, String memberCd) {
        super();

        this.activity = activity;
        this.global = global;
        this.memberCd = memberCd;
    }

    /**
     * The bean is tagged with function id FU0702, and its values are read from the global data at
     * each click, so a changed auth key or delivery date is picked up.
     */
    @Override
    public void onClick(View view) {
        NouhinRequestBean bean = new NouhinRequestBean();
        bean.setAndroidInfo(this.global.getAndroidInfo());
        bean.setFunctionId("FU0702");
        bean.setVersion(this.global.getAppVersion());
        bean.setAuthKey(this.global.getAuthKey());
        bean.setMemberCd(this.memberCd);
        // Only the actual delivery date is sent; this listener has no fallback to the planned
        // date.
        bean.setDeliveryDate(this.global.getActualDeliveryDate());

        NouhinRequestTask task = new NouhinRequestTask(this.activity, this.global, bean);
        task.execute(new Uri.Builder[0]);

    }



}
