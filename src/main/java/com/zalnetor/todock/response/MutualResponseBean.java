/*
 * Carries a reply with a list of mutual entries on top of the inherited status, message and
 * comments; the list is null until set.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.MutualInfo;

import java.util.List;

public class MutualResponseBean extends ResponseBean implements IResposeBean, IBean {
    private List<MutualInfo> mutualInfos = null;


    public List<MutualInfo> getMutualInfos() {
        return mutualInfos;
    }

    public void setMutualInfos(List<MutualInfo> mutualInfos) {
        this.mutualInfos = mutualInfos;
    }
}
