/*
 * Carries a reservation-check reply: the inherited status, message and comments fields plus a
 * separate array of reserve comments.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.CommentInfo;

public class CheckReserveEmergencyResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * Null until set and returned by reference, with no copy made in either direction.
     */
    private CommentInfo[] reserveComments = null;

    public CommentInfo[] getReserveComments() {
        return reserveComments;
    }

    public void setReserveComments(CommentInfo[] reserveComments) {
        this.reserveComments = reserveComments;
    }
}
