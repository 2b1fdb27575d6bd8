/*
 * Long-click handler for the telephone number area. It keeps the activity and the number it was
 * built with, and onLongClick returns true so the long press counts as consumed.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * TEL No表示部分長押し押下時のonLongClickListener
 */
public class OnLongClickListenerForTelNo implements View.OnLongClickListener {

    /** 親activity */
    private AppCompatActivity activity;

    /** 電話番号 */
    private String telNo;

    public OnLongClickListenerForTelNo(AppCompatActivity activity, String telNo) {
        this.activity = activity;
        this.telNo = telNo;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
