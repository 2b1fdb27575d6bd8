/*
 * LinearLayout whose onInterceptTouchEvent always returns false, so touch events are passed down
 * to its child views instead of being taken by the layout.
 */
package com.zalnetor.todock.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * タッチイベントを子Viewへ渡すLayout
 */
public class ChildLinearLayout extends LinearLayout {

    public ChildLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // タッチイベントをインターセプトしない
        return false;
    }
}
