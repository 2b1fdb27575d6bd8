/*
 * Adds one list of RestInfo entries to the inherited fields; it stays null until setRests is
 * called.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.RestInfo;

import java.util.List;

/**
 * 休み登録APIのリクエストBean
 */
public class RegistRestRequestBean extends RequestBean
        implements IBean {

    /** 休み登録情報 */
    private List<RestInfo> rests = null;

    public List<RestInfo> getRests() {
        return rests;
    }

    public void setRests(List<RestInfo> rests) {
        this.rests = rests;
    }
}
