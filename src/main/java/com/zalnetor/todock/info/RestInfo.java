/*
 * Holds one rest break for a staff member on a block, course and delivery date as a mutable bean,
 * with a data id, a rest sequence number, a planned-time division and start, finish and update
 * times as longs. Every setter stores its argument unchanged and every field starts at null or 0.
 */
package com.zalnetor.todock.info;

/**
 *休憩
 */
public class RestInfo {

	/**
	 *データID
	 */
	private long dataId =0;

	/**
	 *BLOCK_CD
	 */
	private String blockCd =null;

	/**
	 *コースCD
	 */
	private String courseCd =null;

	/**
	 *配送予定日
	 */
	private String deliveryDate =null;

	/**
	 *スタッフCD
	 */
	private String staffCd =null;

	/**
	 *休憩シーケンス
	 */
	private int restSeq  =0;

	/**
	 *休憩予定時間区分
	 */
	private int restPlanTimeDiv =0;

	/**
	 *休憩開始時間
	 */
	private long restStartTime =0;

	/**
	 *休憩終了時間
	 */
	private long restFinishTime =0;

	/**
	 *UPDATE_TIMESTAMP
	 */
	private long updateTimestamp =0;

	// ゲッター＆セッター
	public long getDataId() {
		return dataId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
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
		// The delivery date is a string, while the rest times are longs.
		this.deliveryDate = deliveryDate;
	}
	public String getStaffCd() {
		return staffCd;
	}
	public void setStaffCd(String staffCd) {
		this.staffCd = staffCd;
	}
	public int getRestSeq() {
		return restSeq;
	}
	public void setRestSeq(int restSeq) {
		// restSeq is only stored; nothing here numbers breaks or checks for duplicates.
		this.restSeq = restSeq;
	}
	public int getRestPlanTimeDiv() {
		return restPlanTimeDiv;
	}
	public void setRestPlanTimeDiv(int restPlanTimeDiv) {
		this.restPlanTimeDiv = restPlanTimeDiv;
	}
	public long getRestStartTime() {
		return restStartTime;
	}
	public void setRestStartTime(long restStartTime) {
		this.restStartTime = restStartTime;
	}
	public long getRestFinishTime() {
		return restFinishTime;
	}
	public void setRestFinishTime(long restFinishTime) {
		// No check keeps the finish time at or after the start time, and 0 stays in either field
		// until it is set.
		this.restFinishTime = restFinishTime;
	}
	public long getUpdateTimestamp() {
		return updateTimestamp;
	}
	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
}
