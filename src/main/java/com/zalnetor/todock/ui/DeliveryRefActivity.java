/*
 * Reuses the delivery top screen for viewing; init selects the group named by the GROUP_CD intent
 * extra, and the isRef and isRedelivery overrides return true.
 */
package com.zalnetor.todock.ui;

import android.os.Bundle;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

/**
 * 納品状況参照画面クラス。
 */

public class DeliveryRefActivity extends DeliveryTopActivity {
    public static final String GROUP_CD = "GROUP_CD";
    private static final String TAG = DeliveryRefActivity.class.getName();

    protected void init(Bundle savedInstanceState) throws BaseException {
        super.init(savedInstanceState);
        String groupCd = this.getIntent().getStringExtra(GROUP_CD);
        // The match ignores case; if no group matches, the index set by the parent init is kept.
        if (Utils.isNotNull(this.getGroups())) {
            for (int i = 0; i < this.getGroups().size(); i++) {
                if (this.getGroups().get(i).getGroupCd().equalsIgnoreCase(groupCd)) {
                    this.setIdx(i);
                    break;
                }
            }
        }
        this.setGroups(false, false);
    }

    @Override
    protected boolean isRef() {
        return true;
    }

    @Override
    protected boolean isRedelivery() {
        return true;
    }
}
