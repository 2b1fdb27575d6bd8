/*
 * Broadcast receiver bound to one activity. It closes that activity on a LOGOUT broadcast, and on
 * a MENU broadcast it closes it unless it is the MenuActivity or LoginActivity.
 */
package com.zalnetor.todock.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.ui.MenuActivity;

/** Activityのブロードキャスト受信クラス
 */
public class BaseReceiver extends BroadcastReceiver {

    /** ログアウトレシーバ */
    public static final String LOGOUT = "com.zalnetor.todock.LOGOUT";

    /** メニューレシーバ */
    public static final String MENU = "com.zalnetor.todock.MENU";

    private AppCompatActivity activity;

    public BaseReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Actions other than LOGOUT and MENU fall through both branches and are ignored.
        if (intent.getAction().equals(BaseReceiver.LOGOUT)) {
            activity.finish();
        } else if (intent.getAction().equals(BaseReceiver.MENU)) {
            // The menu and login screens stay open while every other screen finishes.
            if (!(activity instanceof MenuActivity) && !(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

}
