/*
 * Carries a recovery reply for one week number, center, block and course. It holds an update
 * timestamp and three lists: statuses, new promises and promise edits. Apart from the inherited
 * reply fields, it only stores and returns these values.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.EditPromiseInfo;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.info.StatusInfo;

import java.util.List;

public class RecoveryResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * The week number and the location codes are strings that default to null, and no format is
     * checked.
     */
    private String planWeekNo = null;
    private String centerCd = null;
    private String blockCd = null;
    private String courseCd = null;
    /**
     * Defaults to 0 when unset, so a reply without a timestamp reads as 0.
     */
    private long updateTimestamp = 0;
    /**
     * Each list is null until set and is shared by reference. Statuses, new promises and edits use
     * three separate element types, so they cannot be merged into one list.
     */
    private List<StatusInfo> statuses = null;
    private List<NewPromiseInfo> promises = null;
    /**
     * Holds EditPromiseInfo changes, kept apart from the NewPromiseInfo entries in promises.
     */
    private List<EditPromiseInfo> edits = null;

    public String getPlanWeekNo() {
        return planWeekNo;
    }

    public void setPlanWeekNo(String planWeekNo) {
        this.planWeekNo = planWeekNo;
    }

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

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public List<StatusInfo> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<StatusInfo> statuses) {
        this.statuses = statuses;
    }

    public List<NewPromiseInfo> getPromises() {
        return promises;
    }

    public void setPromises(List<NewPromiseInfo> promises) {
        this.promises = promises;
    }

    public List<EditPromiseInfo> getEdits() {
        return edits;
    }

    public void setEdits(List<EditPromiseInfo> edits) {
        this.edits = edits;
    }
}
