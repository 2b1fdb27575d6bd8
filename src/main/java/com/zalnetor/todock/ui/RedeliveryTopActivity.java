/*
 * Reuses the delivery top screen in redelivery mode, opening at the group whose code is passed in
 * the intent. When the collect screen reports a refresh, it returns REDELIVERY_ACTIVITY to its own
 * caller and closes.
 */
package com.zalnetor.todock.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

/**
 * 再配達TOP画面
 */
public class RedeliveryTopActivity extends DeliveryTopActivity {

    public static final String  GROUP_CD             = "GROUP_CD";
    public static final int     REDELIVERY_ACTIVITY  = 200;

    private static final String TAG                  = RedeliveryTopActivity.class.getName();

    @Override
    protected boolean isBack() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {
        super.init(savedInstanceState);
        // When the extra is absent this is null; equalsIgnoreCase(null) is false, so no group
        // matches and the index stays as the parent set it.
        String groupCd = this.getIntent().getStringExtra(GROUP_CD);
        if (Utils.isNotNull(this.getGroups())) {
            for (int idx = 0; idx < this.getGroups().size(); idx++) {
                // The first group whose code matches, ignoring case, wins.
                if (this.getGroups().get(idx).getGroupCd().equalsIgnoreCase(groupCd)) {
                    this.setIdx(idx);
                    break;
                }
            }
        }
        this.setGroups(false, false);
    }

    @Override
    protected boolean isRedelivery() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes and results are ignored, and the parent's onActivityResult is not
        // called.
        switch (requestCode) {
            case CollectActivity.COLLECT_ACTIVITY :
                if (resultCode == BaseActivity.RESULT_REFRESH) {
                    this.setResult(REDELIVERY_ACTIVITY, new Intent());
                    this.finish();
                }
                break;
        }
    }
}
