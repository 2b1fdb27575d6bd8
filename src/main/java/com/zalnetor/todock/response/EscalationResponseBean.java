/*
 * Carries a reply holding a list of escalation entries alongside the inherited status, message and
 * comments fields.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.EscalationInfo;

import java.util.List;

public class EscalationResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * Stays null rather than empty when no list was set, and the list is shared by reference, not
     * copied.
     */
    private List<EscalationInfo> escalationInfos = null;

    public List<EscalationInfo> getEscalationInfos() {
        return escalationInfos;
    }

    public void setEscalationInfos(List<EscalationInfo> escalationInfos) {
        this.escalationInfos = escalationInfos;
    }
}
