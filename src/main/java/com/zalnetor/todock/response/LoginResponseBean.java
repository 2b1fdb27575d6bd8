/*
 * Carries a login reply. Beside the inherited status and message it has two flags, a master file
 * name and an auth key, which it only stores and returns.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;

public class LoginResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * Both flags default to false, so a reply that never sets them reads as no version-up and no
     * forced login.
     */
    private boolean versionUp = false;
    private boolean forceLoginFlg = false;
    /**
     * Null until set; nothing here checks the file name or the key.
     */
    private String masterFileName = null;
    private String authKey = null;

    public boolean isVersionUp() {
        return versionUp;
    }

    public void setVersionUp(boolean versionUp) {
        this.versionUp = versionUp;
    }

    public boolean isForceLoginFlg() {
        return forceLoginFlg;
    }

    public void setForceLoginFlg(boolean forceLoginFlg) {
        this.forceLoginFlg = forceLoginFlg;
    }

    public String getMasterFileName() {
        return masterFileName;
    }

    public void setMasterFileName(String masterFileName) {
        this.masterFileName = masterFileName;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
