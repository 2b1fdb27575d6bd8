/*
 * Carries a first-upload flag and a list of StatusInfo entries along with the inherited
 * RequestBean fields.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.StatusInfo;

import java.util.List;

/**
 * ステータス登録APIのリクエストBeanクラス
 */
public class RegistRequestBean extends RequestBean
        implements IBean {

    /** 初回アップロードフラグ */
    private boolean firstUpload = false;

    /** ステータス一覧 */
    private List<StatusInfo> statuses = null;

    /**
     * False unless a caller sets it; the status list starts null rather than empty, so readers
     * must check for null.
     */
    public boolean isFirstUpload() {
        return firstUpload;
    }

    public void setFirstUpload(boolean firstUpload) {
        this.firstUpload = firstUpload;
    }

    public List<StatusInfo> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<StatusInfo> statuses) {
        this.statuses = statuses;
    }

}
