/*
 * Reruns the target delivery list search each time a spinner item is picked, passing the selected
 * Pair straight to TargetDeliveryListActivity.search.
 */
package com.zalnetor.todock.ui.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.ui.TargetDeliveryListActivity;

public class OnItemSelectedListenerForCollect implements AdapterView.OnItemSelectedListener{

    /**
     * アクティビティー
     */
    private AppCompatActivity activity = null;

    /**
     * コンストラクタ
     * 選択時に対象配送一覧を再検索するリスナを生成するためのコンストラクタ
     * @param activity　アクティビティー
     */
    public OnItemSelectedListenerForCollect(AppCompatActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * セレクト時の処理
     * @param parent　親アダプタ
     * @param view　ビュー
     * @param position　位置
     * @param id ＩＤ
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The adapter must hold Pair<String, String> items. The cast is unchecked, so a different
        // element type fails only where the pair is used.
        @SuppressWarnings("unchecked")
        Pair<String, String> item = (Pair<String, String>)parent.getItemAtPosition(position);

        // The listener must be built with a TargetDeliveryListActivity; otherwise this cast throws
        // outside the try.
        TargetDeliveryListActivity activity = (TargetDeliveryListActivity)this.activity;

        // Exceptions from the search are swallowed, so a failed search shows no message from this
        // listener. Android also calls this method for a spinner's initial selection, so a search
        // can run without user action.
        try {
            activity.search(item);
        } catch (Exception e) {
        }
    }

    /**
     * 選択解除時の処理
     * @param parent　親アダプタ
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
