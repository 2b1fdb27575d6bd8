package com.zalnetor.todock.task;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;

public class PromiseEditTask extends AbstractPromiseTask {
    private static final String TAG = PromiseEditTask.class.getName();

    /**
     * Construct
     *
     * @param global Globals
     * @param requestBean Request bean.
     */
    public PromiseEditTask(Globals global, IBean requestBean) {
        super(global, requestBean);
    }

    /**
     * Construct
     *
     * @param global Globals
     * @param activity Current Activity.
     * @param requestBean Request bean.
     * @param json Response data.
     */
    public PromiseEditTask(Globals global, AppCompatActivity activity, IBean requestBean, String json) {
        super(global, activity, requestBean, json);
    }

    /**
     * Get Title ID for normal.
     *
     * @return Title ID.
     */
    @Override
    protected int getTitleNormalId() {
        return R.string.title_head_prolise_edit;
    }

    /**
     * Get Title ID for abnormal.
     *
     * @return Title ID.
     */
    @Override
    protected int getTitleAbnormalId() {
        return R.string.title_head_prolise_edit_error;
    }

    /**
     * Get function ID.
     *
     * @return Function ID.
     */
    @Override
    protected String getFunctionId() {
        return "FU0504";
    }

    /**
     * Get Tag
     * @return Tag
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
