/*
 * Lets another view, such as a row or a label, toggle a given check box on click by flipping the
 * box's current checked state.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;
import android.widget.CheckBox;

public class OnClickListenerForCheckBox implements View.OnClickListener{

    /**
     * チェックボックス
     */
    private CheckBox checkbox = null;

    /**
     * コンストラクタ
     * クリック時にチェックボックスを切り替えるリスナを生成するためのコンストラクタ
     * @param　checkbox　チェックボックス
     */
    public OnClickListenerForCheckBox(CheckBox checkbox) {
        super();

        this.checkbox = checkbox;
    }

    /**
     * クリック時の操作
     * @param　view　ビュー
     */
    @Override
    public void onClick(View view) {
        this.checkbox.setChecked(!this.checkbox.isChecked());
    }

}
