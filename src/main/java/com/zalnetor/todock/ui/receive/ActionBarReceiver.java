/*
 * Broadcast receiver that calls refreshActionBar on the BaseActivity given at construction
 * whenever it receives a broadcast; onReceive does not look at the intent's action or extras.
 */
package com.zalnetor.todock.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnetor.todock.ui.BaseActivity;

/**
 * ActionBarリフレッシュ時の処理
 */
public class ActionBarReceiver extends BroadcastReceiver {

    /** レシーバ文字列 */
    public static final String RECEIVER = "com.zalnetor.todock.ACTIONBAR";
    
    /** アクティビティ */
    private BaseActivity activity;
    
    public ActionBarReceiver(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshActionBar(); 
    }
    
}
