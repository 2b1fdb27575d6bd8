/*
 * Base reply bean that every reply bean here extends. It holds a numeric status, a message,
 * maintenance and relogin flags and comments. The int constants name the status codes, and
 * subclasses add payload fields on top.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.CommentInfo;

public class ResponseBean implements IResposeBean, IBean {
    /**
     * Success is 1, and the error codes are either negative (-1, -2, -9, -99) or three-digit (901,
     * 999), so no two constants collide.
     */
    public static final int OK = 1;
    public static final int HTTP_ERROR_DOWNLOAD_AUTH_ERROR = 901;
    public static final int SYSTEM_ERROR = -9;
    public static final int BUSINESS_ERROR = -1;
    public static final int CONNECTION_ERROR = 999;
    public static final int TIMEOUT_ERROR = -2;
    public static final int FATAL_ERROR = -99;
    private String message = null;
    /**
     * Starts at 0, which matches none of the constants, so an unset status differs from OK and
     * from every error code.
     */
    private int status = 0;
    /**
     * Both flags default to false, and only relogin can be set through IResposeBean.
     */
    private boolean maintenance = false;
    private boolean relogin = false;
    /**
     * Null until set; subclasses such as CheckReserveEmergencyResponseBean keep their own comment
     * arrays apart from this one.
     */
    private CommentInfo[] comments = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isRelogin() {
        return relogin;
    }

    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    public CommentInfo[] getComments() {
        return comments;
    }

    public void setComments(CommentInfo[] comments) {
        this.comments = comments;
    }
}
