/*
 * Broadcast receiver that finishes its activity only when that activity is an EscalationActivity,
 * whatever the intent carries. NotificationReceiver sends the ESCALATION action each time it posts
 * a notification, so an EscalationActivity that receives it closes.
 */
package com.zalnetor.todock.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.ui.EscalationActivity;

/**
 * エスカレーション処理
 */
public class EscalationReceiver extends BroadcastReceiver {

    /** エスカレーション文字列 */
    public final static String ESCALATION = "com.zalnetor.todock.ESCALATION";

    /** 親Activity */
    private AppCompatActivity activity;

    public EscalationReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (activity instanceof EscalationActivity) {
            activity.finish();
        }
    }
}
