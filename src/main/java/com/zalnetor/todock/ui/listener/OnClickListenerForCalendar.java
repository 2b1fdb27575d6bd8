/*
 * Returns the date held in the clicked button's tag to the calling activity as extra
 * RES_SELECT_DATE with result code 1000. It then finishes this activity so that the caller's
 * onActivityResult receives it.
 */
package com.zalnetor.todock.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class OnClickListenerForCalendar implements View.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * コンストラクタ
     * */
    public OnClickListenerForCalendar(AppCompatActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Call Back Method
     * @param view　Button View
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        // The clicked view must carry a non-null tag, and its toString form is the value the
        // caller receives.
        intent.putExtra("RES_SELECT_DATE", view.getTag().toString());

        this.activity.setResult(1000, intent);
        this.activity.finish();
    }

}
