/*
 * Long-press handler that makes the URL layout passed to it visible; it never hides it again, and
 * returning true marks the long press as consumed.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;
import android.widget.LinearLayout;

/**
 * URL表示部分長押し押下時のonLongClickListener
 */
public class OnLongClickListenerForUrlArea implements View.OnLongClickListener {
    /** URL表示部Layout */
    private LinearLayout lloUrl;

    public OnLongClickListenerForUrlArea(LinearLayout lloUrl) {
        this.lloUrl = lloUrl;
    }

    @Override
    public boolean onLongClick(View v) {
        lloUrl.setVisibility(View.VISIBLE);
        return true;
    }
}
