/*
 * Carries a status-lock reply holding a list of group code strings. The list is null until set and
 * is not copied.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;

import java.util.List;

public class StatusLockResponseBean extends ResponseBean implements IResposeBean, IBean {
    private List<String> groupCds = null;

    public List<String> getGroupCds() {
        return groupCds;
    }

    public void setGroupCds(List<String> groupCds) {
        this.groupCds = groupCds;
    }
}
