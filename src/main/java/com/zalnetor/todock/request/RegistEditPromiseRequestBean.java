/*
 * Pairs a centre code and a group code with a list of EditPromiseInfo entries on top of the
 * inherited RequestBean fields; all three start null, so readers must check for null.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.EditPromiseInfo;

import java.util.List;

/**
 * 時間指定編集登録APIのリクエストBeanクラス
 */
public class RegistEditPromiseRequestBean extends RequestBean
        implements IBean {

    /** センターコード */
    private String centerCd = null;

    /** グループコード */
    private String groupCd = null;

    /** 時間指定編集情報 */
    private List<EditPromiseInfo> promises = null;


    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this bean's contents.
     */
    public List<EditPromiseInfo> getPromises() {
        return promises;
    }

    public void setPromises(List<EditPromiseInfo> promises) {
        this.promises = promises;
    }

}
