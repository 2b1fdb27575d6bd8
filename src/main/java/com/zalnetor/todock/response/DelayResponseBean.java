/*
 * Holds one delay record in a reply. The record is identified by center, block, course and
 * delivery date, and carries delay classifications, a reason note, a staff code and an update
 * time. Besides the status, message and comments inherited from ResponseBean, it only stores and
 * returns these values.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;

public class DelayResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * The identifying string codes stay null until set, so readers must handle null when the
     * sender omits them.
     */
    private String centerCd = null;
    private String blockCd = null;
    private String courseCd = null;
    /**
     * Kept as an unparsed string, and no date format is enforced here.
     */
    private String deliveryDate = null;
    /**
     * The three Div codes are plain ints whose allowed values are not checked in this class; 0 is
     * what a never-set field returns.
     */
    private int delayDiv = 0;
    private int delayTimeDiv = 0;
    private int delayReasonDiv = 0;
    /**
     * Free text that goes with delayReasonDiv; null when absent.
     */
    private String delayReasonNote = null;
    private String staffCd = null;
    /**
     * A long count that defaults to 0 when unset, so 0 cannot be told apart from a real zero time.
     */
    private long updateTimeInMillis = 0;

    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    public String getBlockCd() {
        return blockCd;
    }

    public void setBlockCd(String blockCd) {
        this.blockCd = blockCd;
    }

    public String getCourseCd() {
        return courseCd;
    }

    public void setCourseCd(String courseCd) {
        this.courseCd = courseCd;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getDelayDiv() {
        return delayDiv;
    }

    public void setDelayDiv(int delayDiv) {
        this.delayDiv = delayDiv;
    }

    public int getDelayTimeDiv() {
        return delayTimeDiv;
    }

    public void setDelayTimeDiv(int delayTimeDiv) {
        this.delayTimeDiv = delayTimeDiv;
    }

    public int getDelayReasonDiv() {
        return delayReasonDiv;
    }

    public void setDelayReasonDiv(int delayReasonDiv) {
        this.delayReasonDiv = delayReasonDiv;
    }

    public String getDelayReasonNote() {
        return delayReasonNote;
    }

    public void setDelayReasonNote(String delayReasonNote) {
        this.delayReasonNote = delayReasonNote;
    }

    public String getStaffCd() {
        return staffCd;
    }

    public void setStaffCd(String staffCd) {
        this.staffCd = staffCd;
    }

    public long getUpdateTimeInMillis() {
        return updateTimeInMillis;
    }

    public void setUpdateTimeInMillis(long updateTimeInMillis) {
        this.updateTimeInMillis = updateTimeInMillis;
    }
}
