/*
 * Holds a centre code, three integer division codes, a reason note and a millisecond timestamp on
 * top of the inherited RequestBean fields.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class DelayRequestBean extends RequestBean
        implements IBean, IRequestBean {

	/**
	 * Division codes 1, 2 and 9; the third is 9 and not 3, so code must compare against these
	 * constants rather than assume consecutive values.
	 */
	public static int DELAY_DIV_1_SUSPENSION = 1;
	public static int DELAY_DIV_2_DELAY = 2;
	public static int DELAY_DIV_3_DISSOLVE = 9;
	
	private String centerCd = null;
	
	/**
	 * 0 is the default when nothing has been set, and it matches none of the constants above.
	 */
	private int delayDiv = 0;
	
	private int delayTimeDiv = 0;
	
	private int delayReasonDiv = 0;
	
	private String delayReasonNote = null;
	
	/**
	 * Stays 0 until a caller sets it.
	 */
	private long updateTimeInMillis = 0;

	public String getCenterCd() {
		return centerCd;
	}

	public void setCenterCd(String centerCd) {
		this.centerCd = centerCd;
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

	public long getUpdateTimeInMillis() {
		return updateTimeInMillis;
	}

	public void setUpdateTimeInMillis(long updateTimeInMillis) {
		this.updateTimeInMillis = updateTimeInMillis;
	}
	
}
