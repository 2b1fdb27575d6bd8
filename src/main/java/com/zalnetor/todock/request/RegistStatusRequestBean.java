/*
 * Adds a registKey string, null until set, and satisfies IRequestBean through the inherited
 * RequestBean accessors.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class RegistStatusRequestBean extends RequestBean
        implements IBean, IRequestBean {
	
    /** 登録キー */
    private String registKey = null;

	public String getRegistKey() {
		return registKey;
	}

	public void setRegistKey(String registKey) {
		this.registKey = registKey;
	}
	
}
