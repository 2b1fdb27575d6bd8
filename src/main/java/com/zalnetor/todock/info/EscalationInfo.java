package com.zalnetor.todock.info;

/**
 * 回収情報
 */
public class EscalationInfo {

	/**
	 * 回収番号
	 */
	private String escalationNo = null;

	/**
	 * 会員CD
	 */
	private String memberCd = null;

	/**
	 * 入力日時
	 */
	private long entryTimeInMillis = 0;

	/**
	 * コースシーケンス
	 */
	private String courseSeq = null;

	/**
	 * GROUP_CD
	 */
	private String groupCd = null;

	/**
	 * 会員名
	 */
	private String memberName = null;

	/**
	 * コメント
	 */
	private String comment = null;

	/**
	 * チェックステータス
	 */
	private int checkStatus = 0;

	/**
	 * 回収チェック１
	 */
	private long checkTimeInMillis1 = 0;

	/**
	 * 回収チェック２
	 */
	private long checkTimeInMillis2 = 0;

	/**
	 * 回収チェック３
	 */
	private long checkTimeInMillis3 = 0;

	/**
	 * 回収チェック４
	 */
	private long checkTimeInMillis4 = 0;

	/**
	 * getEscalationNo
	 * @return 格納されたescalationNo
	 */
	public String getEscalationNo() {
		// Kept as a String, so leading zeros and non-digit text pass through unchanged. It is null
		// until set.
		return escalationNo;
	}

	/**
	 * setEscalationNo
	 * @param escalationNo escalationNo
	 */
	public void setEscalationNo(String escalationNo) {
		this.escalationNo =escalationNo;
	}

	/**
	 * getCourseSeq
	 * @return 格納されたcourseSeq
	 */
	public String getCourseSeq() {
		// courseSeq is a String here, while StatusInfo holds courseSeq as an int. Callers must
		// convert between the two.
		return courseSeq;
	}

	/**
	 * setCourseSeq
	 * @param courseSeq courseSeq
	 */
	public void setCourseSeq(String courseSeq) {
		this.courseSeq =courseSeq;
	}

	/**
	 * getGroupCd
	 * @return 格納されたgroupCd
	 */
	public String getGroupCd() {
		return groupCd;
	}

	/**
	 * setGroupCd
	 * @param groupCd groupCd
	 */
	public void setGroupCd(String groupCd) {
		this.groupCd =groupCd;
	}

	/**
	 * getMemberCd
	 * @return 格納されたmemberCd
	 */
	public String getMemberCd() {
		return memberCd;
	}

	/**
	 * setMemberCd
	 * @param memberCd memberCd
	 */
	public void setMemberCd(String memberCd) {
		this.memberCd =memberCd;
	}

	/**
	 * getMemberName
	 * @return 格納されたmemberName
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * setMemberName
	 * @param memberName memberName
	 */
	public void setMemberName(String memberName) {
		this.memberName =memberName;
	}

	/**
	 * getComment
	 * @return 格納されたcomment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * setComment
	 * @param comment comment
	 */
	public void setComment(String comment) {
		this.comment =comment;
	}

	/**
	 * getEntryTimeInMillis
	 * @return 格納されたentryTimeInMillis
	 */
	public long getEntryTimeInMillis() {
		// Millisecond value as a long. It is 0 until set.
		return entryTimeInMillis;
	}

	/**
	 * setEntryTimeInMillis
	 * @param entryTimeInMillis entryTimeInMillis
	 */
	public void setEntryTimeInMillis(long entryTimeInMillis) {
		this.entryTimeInMillis =entryTimeInMillis;
	}

	/**
	 * setCheckStatus
	 * @param checkStatus checkStatus
	 */
	public void setCheckStatus(int checkStatus) {
		// Any int is accepted. No set of status codes is checked here, and the value is 0 until
		// set.
		this.checkStatus =checkStatus;
	}

	/**
	 * getCheckStatus
	 * @return 格納されたcheckStatus
	 */
	public int getCheckStatus() {
		return checkStatus;
	}

	/**
	 * getCheckTimeInMillis1
	 * @return 格納されたcheckTime1
	 */
	public long getCheckTimeInMillis1() {
		// The four check times are separate millisecond fields, each 0 until set. Nothing here
		// orders them or ties them to checkStatus.
		return checkTimeInMillis1;
	}

	/**
	 * setCheckTimeInMillis1
	 * @param checkTimeInMillis1 checkTime1
	 */
	public void setCheckTimeInMillis1(long checkTimeInMillis1) {
		this.checkTimeInMillis1 =checkTimeInMillis1;
	}

	/**
	 * getCheckTimeInMillis2
	 * @return 格納されたcheckTime2
	 */
	public long getCheckTimeInMillis2() {
		return checkTimeInMillis2;
	}

	/**
	 * setCheckTimeInMillis2
	 * @param checkTimeInMillis2 checkTime2
	 */
	public void setCheckTimeInMillis2(long checkTimeInMillis2) {
		this.checkTimeInMillis2 =checkTimeInMillis2;
	}

	/**
	 * getCheckTimeInMillis3
	 * @return 格納されたcheckTime3
	 */
	public long getCheckTimeInMillis3() {
		return checkTimeInMillis3;
	}

	/**
	 * setCheckTimeInMillis3
	 * @param checkTimeInMillis3 checkTime3
	 */
	public void setCheckTimeInMillis3(long checkTimeInMillis3) {
		this.checkTimeInMillis3 =checkTimeInMillis3;
	}

	/**
	 * getCheckTimeInMillis4
	 * @return 格納されたcheckTime4
	 */
	public long getCheckTimeInMillis4() {
		return checkTimeInMillis4;
	}

	/**
	 * setCheckTimeInMillis4
	 * @param checkTimeInMillis4 checkTime4
	 */
	public void setCheckTimeInMillis4(long checkTimeInMillis4) {
		this.checkTimeInMillis4 =checkTimeInMillis4;
	}
}
