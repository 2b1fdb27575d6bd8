/*
 * Holds the status of one course entry for a planned week as a mutable bean: ids and codes for
 * center, block, course and group, a course sequence, a status code, names, delivery date and
 * time, a lock flag, a sort key, counts and a memo. It also holds a list of CollectInfo entries,
 * which is how collection details travel with the status. Every setter stores its argument
 * unchanged and every getter returns the stored value.
 */
package com.zalnetor.todock.info;

import java.util.List;

/**
 *ステータス
 */
public class StatusInfo {

	/**
	 *データID
	 */
	private long dataId =0;

	/**
	 * 該当する週の月曜日の日付
	 */
	private String planWeekNo = null;

	/**
	 * センターCD
	 */
	private String centerCd = null;

	/**
	 *BLOCK_CD
	 */
	private String blockCd=null;

	/**
	 * コースCD
	 */
	private String courseCd = null;

	/**
	 * GREOUP_CD
	 */
	private String groupCd = null;

	/**
	 * コースシーケンス
	 */
	private int courseSeq = 0;

	/**
	 * ステータスCD
	 */
	private int statusCd = 0;

	/**
	 *メモ
	 */
	private String memo = null;

	/**
	 * UPDATE_TIMESTAMP
	 */
	private long updateTimestamp = 0;

	/**
	 * カナ名
	 */
	private String kanaName = null;

	/**
	 * 責任者名
	 */
	private String leaderName = null;

	/**
	 *配送予定時間
	 */
	private String deliveryTime = null;

	/**
	 *配送予定日
	 */
	private String deliveryDate = null;
	 
	/**
	 * ロックフラグ
	 */
	private int lockFlg = 0;

	/**
	 * ソートーキー
	 */
	private int sortKey = 0;

	/**
	 * シッパー数
	 */
	private int sipperCnt = 0;
	 
	/**
	 * ボックス数
	 */
	private int boxCnt = 0;

	/**
	 * 集配予定リスト
	 */
	private List<CollectInfo> collects = null;

	// ゲッター＆セッター
	public long getDataId() {
		return dataId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public String getPlanWeekNo() {
		// Stored as text with no check that it is a Monday.
		return planWeekNo;
	}
	public void setPlanWeekNo(String planWeekNo) {
		this.planWeekNo = planWeekNo;
	}
	public String getCenterCd() { return centerCd; }
	public void setCenterCd(String centerCd) { this.centerCd = centerCd; }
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
	public String getGroupCd() {
		return groupCd;
	}
	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}
	public int getCourseSeq() {
		return courseSeq;
	}
	public void setCourseSeq(int courseSeq) {
		// courseSeq is an int here, while EscalationInfo keeps a course sequence as a string.
		this.courseSeq = courseSeq;
	}
	public int getStatusCd() {
		return statusCd;
	}
	public void setStatusCd(int statusCd) {
		this.statusCd = statusCd;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public long getUpdateTimestamp() {
		return updateTimestamp;
	}
	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
	public List<CollectInfo> getCollects() {
		// Returns null until setCollects is called, so callers must check before iterating.
		return collects;
	}
	public void setCollects(List<CollectInfo> collects) {
		// Keeps the list passed in, not a copy, so later changes to it are seen through
		// getCollects.
		this.collects = collects;
	}
	public String getKanaName() {
		return kanaName;
	}
	public void setKanaName(String kanaName) {
		this.kanaName = kanaName;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	public int getLockFlg() {
		return lockFlg;
	}
	public void setLockFlg(int lockFlg) {
		// The lock flag is a plain int; this class enforces nothing when it is set.
		this.lockFlg = lockFlg;
	}
	public int getSortKey() {
		// sortKey is stored only; ordering is left to callers.
		return sortKey;
	}
	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}
	public int getSipperCnt() { return sipperCnt; }
	/**
	 * The counts accept any int, negative values included.
	 */
	public void setSipperCnt(int sipperCnt) { this.sipperCnt = sipperCnt; }
	public int getBoxCnt() { return boxCnt; }
	public void setBoxCnt(int boxCnt) { this.boxCnt = boxCnt; }
}
