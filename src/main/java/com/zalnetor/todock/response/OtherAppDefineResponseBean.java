/*
 * Carries a reply holding a list of OtherAppDefineInfo entries with the inherited status fields;
 * the list stays null, not empty, when none was set.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.OtherAppDefineInfo;

import java.util.List;

public class OtherAppDefineResponseBean extends ResponseBean implements IResposeBean, IBean {
    private List<OtherAppDefineInfo> otherAppDefineInfos = null;

    public List<OtherAppDefineInfo> getOtherAppDefineInfos() {
        return otherAppDefineInfos;
    }

    public void setOtherAppDefineInfos(List<OtherAppDefineInfo> otherAppDefineInfos) {
        this.otherAppDefineInfos = otherAppDefineInfos;
    }
}
