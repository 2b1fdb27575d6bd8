/*
 * Records the selected position of the promise-end spinner in that spinner's own tag, so other
 * code can read the choice back from the view.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;

public class OnItemSelectedListenerForPromiseEnd implements AdapterView.OnItemSelectedListener {

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * コンストラクタ
     * 約束終了スピナーの選択位置を保持するリスナを生成するためのコンストラクタ
     * @param activity　アクティビティ
     */
    public OnItemSelectedListenerForPromiseEnd(AppCompatActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is found by id in the activity instead of using parent. The position is
        // boxed into an Integer tag; for example, picking the third item stores 2.
        Spinner spn = (Spinner)this.activity.findViewById(R.id.spn_promise_end);
        spn.setTag(position);
    }

    /**
     * Clearing the selection leaves the last stored position in the tag.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
