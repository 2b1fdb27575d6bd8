/*
 * Adds a member code, null until set; same fields as MutualRequestBean, only the class differs.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class NouhinRequestBean extends RequestBean
        implements IBean, IRequestBean {
	
    /** メンバーコード */
    private String memberCd = null;	

    public String getMemberCd() {
		return memberCd;
	}

	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}

}
