/*
 * Counts long presses on the title view tv_title and keeps the count in that view's tag. On the
 * fourth press it opens DelivDateListDialog with the seven days ending at the delivery date held
 * in Globals. The first press only sets the tag to 0. Each later press adds one until the count
 * reaches MAX_COUNTER (3); then the tag is reset and the dialog is shown.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.ui.dialog.DelivDateListDialog;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Title長押し押下時のonLongClickListener
 */
public class OnLongClickListenerForTitle implements View.OnLongClickListener {

    /** 親Activity */
    private AppCompatActivity activity;

    /** global */
    private Globals global;

    /** 押下回数 */
    private final static int MAX_COUNTER = 3;

    /**
     * Length of the date list handed to the dialog, counting the delivery date itself.
     */
    private static int MAX_DELIVERY_COUNT = 7;

    public OnLongClickListenerForTitle(AppCompatActivity activity, Globals global) {
        this.activity = activity;
        this.global = global;
    }

    @Override
    public boolean onLongClick(View v) {
        TextView tvTitle = activity.findViewById(R.id.tv_title);

        if (null != tvTitle) {
            if (null == tvTitle.getTag()) {
                tvTitle.setTag(0);
            }
            else {
                // The tag is read back as text through Utils.getInteger, with 0 given as its
                // second argument.
                int count = Utils.getInteger(tvTitle.getTag().toString(), 0);
                count++;

                if (MAX_COUNTER <= count) {
                    tvTitle.setTag(0);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(Utils.string2date(global.getDeliveryDate(), "yyyyMMdd"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                    String[] dateArray = new String[MAX_DELIVERY_COUNT];
                    for (int i=0; i<MAX_DELIVERY_COUNT; i++) {
                        // 当日を除いて1日ずつ遡る
                        if (0 != i) {
                            cal.add(Calendar.DATE, -1);
                        }
                        // The array is filled from the end, so with delivery date D, index 6 holds
                        // D and index 0 holds D minus six days, oldest first.
                        dateArray[MAX_DELIVERY_COUNT - 1 -i] = sdf.format(cal.getTime());
                    }
                    tvTitle.setTag(0);

                    DelivDateListDialog dateListDialog = new DelivDateListDialog(activity, global, global.getDeliveryDate(), dateArray);
                    dateListDialog.show();
                }
                else {
                    tvTitle.setTag(count);
                }
            }
        }

        return true;
    }
}
