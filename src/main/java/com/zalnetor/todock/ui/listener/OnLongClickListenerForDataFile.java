/*
 * Long-pressing the view this listener is attached to opens DataFileActivity from the given
 * activity.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.ui.DataFileActivity;

public class OnLongClickListenerForDataFile implements View.OnLongClickListener {
    private AppCompatActivity activity;

    public OnLongClickListenerForDataFile(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(activity, DataFileActivity.class);
        activity.startActivity(intent);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
