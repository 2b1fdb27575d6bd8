/*
 * Request body that OtherApkDownload posts as a fresh instance, so both fields keep their defaults
 * there.
 */
package com.zalnetor.todock.request;

/**
 * ダウンロードAPIのリクエストBeanクラス
 */
public class DownloadRequestBean {

    /** 認証キー */
    private String authKey = null;
    public String getAuthKey() {
        return authKey;
    }
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /** セッションチェック要否Flg */
    private boolean isSessionCheck = false;
    /**
     * Gson takes the JSON key from the field name, isSessionCheck, not from this getter.
     */
    public boolean isSessionCheck() {
        return isSessionCheck;
    }
    public void setSessionCheck(boolean isSessionCheck) {
        this.isSessionCheck = isSessionCheck;
    }

}
