/*
 * Carries a registration reply with one registKey string, null until set, plus the inherited
 * status fields.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;

public class RegistResponseBean extends ResponseBean implements IResposeBean, IBean {
    private String registKey = null;

    public String getRegistKey() {
        return registKey;
    }

    public void setRegistKey(String registKey) {
        this.registKey = registKey;
    }
}
