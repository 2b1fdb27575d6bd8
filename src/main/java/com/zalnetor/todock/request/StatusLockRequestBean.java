/*
 * Adds a list of group codes, null until set, and satisfies IRequestBean through the inherited
 * RequestBean accessors.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

import java.util.List;

/**
 * ステータスロックコントロールAPIのリクエストBeanクラス
 */
public class StatusLockRequestBean extends RequestBean
        implements IBean, IRequestBean {

    /** グループコード */
    private List<String> groupCds = null;
    public List<String> getGroupCds() {
        return groupCds;
    }
    public void setGroupCds(List<String> groupCds) {
        this.groupCds = groupCds;
    }
}
