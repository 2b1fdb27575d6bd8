/*
 * Carries an array of EscalationInfo entries along with the inherited RequestBean fields; the
 * array is null until set.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.EscalationInfo;

public class EscalationRequestBean extends RequestBean
        implements IBean, IRequestBean {

	private EscalationInfo[] escalationInfos = null;

	public EscalationInfo[] getEscalationInfos() {
		return escalationInfos;
	}

	public void setEscalationInfos(EscalationInfo[] escalationInfos) {
		this.escalationInfos = escalationInfos;
	}
	
}
