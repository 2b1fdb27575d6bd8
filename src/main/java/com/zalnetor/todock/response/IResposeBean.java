/*
 * Defines the status, message, relogin and comments accessors shared by every reply bean;
 * ResponseBean supplies the implementations.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.info.CommentInfo;

public interface IResposeBean {
    String getMessage();

    void setMessage(String message);

    int getStatus();

    void setStatus(int status);

    /**
     * Only a setter is declared here, so code holding this interface can set relogin but not read
     * it.
     */
    void setRelogin(boolean relogin);

    void setComments(CommentInfo[] comments);

    CommentInfo[] getComments();

}
