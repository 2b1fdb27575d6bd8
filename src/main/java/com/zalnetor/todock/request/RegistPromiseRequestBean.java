/*
 * Holds a centre code and a list of NewPromiseInfo entries besides the inherited fields; both are
 * null until set.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.NewPromiseInfo;

import java.util.List;

/**
 * 新時間指定登録APIのリクエストBeanクラス
 */
public class RegistPromiseRequestBean extends RequestBean
        implements IBean {

    /** センターコード */
    private String centerCd = null;

    /** 新時間指定情報 */
    private List<NewPromiseInfo> newPromises = null;

    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    /**
     * Hands back the list reference held here, not a copy.
     */
    public List<NewPromiseInfo> getNewPromises() {
        return newPromises;
    }

    public void setNewPromises(List<NewPromiseInfo> newPromises) {
        this.newPromises = newPromises;
    }

}
