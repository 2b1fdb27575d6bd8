/*
 * On long press, launches a refund login activity in another app package, addressed explicitly by
 * package and class name. The delivery record's plan, product, member, quantity and amount are
 * passed as extras.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.info.NouhinInfo;
import com.zalnetor.todock.utils.Utils;

public class OnLongClickListenerForRefund implements View.OnLongClickListener {

    private AppCompatActivity activity;
    private NouhinInfo nouhin;

    public OnLongClickListenerForRefund(AppCompatActivity activity, NouhinInfo nouhin) {
        this.activity = activity;
        this.nouhin = nouhin;
    }

    @Override
    public boolean onLongClick(View v) {

        try {
            // Only codes that are non-null and are neither seven spaces nor seven zeros count as
            // real; any other record does nothing.
            if (Utils.isNotNull(nouhin.getEosCd()) && !nouhin.getEosCd().equals("       ") && !nouhin.getEosCd().equals("0000000")) {
                Intent intent = new Intent();

                intent.setClassName("jp.co.zalnetor.todock.refund", "jp.co.zalnetor.todock.refund.ui.LoginActivity");
                intent.putExtra("PLAN_NO", nouhin.getPlanNo());
                intent.putExtra("EOS_CD", nouhin.getEosCd());
                intent.putExtra("PRODUCT_NAME", nouhin.getProductName());
                intent.putExtra("MEMBER_CD", nouhin.getMemberCd());
                intent.putExtra("MEMBER_NAME", nouhin.getMemberName());
                intent.putExtra("QUANTITY", nouhin.getQuantity());
                intent.putExtra("AMOUNT", nouhin.getAmount());
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure is logged as a warning and the long press is still consumed, for example
            // the target app not being installed or a null record.
            Log.w(this.getClass().getCanonicalName(), e.getMessage());
        }
        return true;
    }
}
