/*
 * Holds one new schedule entry for a member as a mutable bean: member code, a long schedule
 * number, division and end-division codes, a start date kept as a long, contents text, a PSCI sent
 * flag, an update time as a long and an invalid flag. Every setter stores its value unchanged.
 */
package com.zalnetor.todock.info;

public class NewPromiseInfo {
	/**
	 * FALSE and TRUE give 0 and 1; psciSendFlg and invalidFlg start at 0, so until set they equal
	 * FALSE.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 *会員CD
	 */
	private String memberCd  =null;

	/**
	 *予定№
	 */
	private long promiseNo  = 0;

	/**
	 *予定区分
	 */
	private int promiseDiv =0;

	/**
	 *予定開始日
	 */
	private long promiseStartDate =0;

	/**
	 *予定終了区分
	 */
	private int promiseEndDiv =0;

	/**
	 *予定内容
	 */
	private String promiseContents  =null;

	/**
	 *PSCI送信済みフラグ
	 */
	private int psciSendFlg =0;

	/**
	 *更新日時
	 */
	private long updateTimeInMillis  =0;

	/**
	 *無効データフラグ
	 */
	private int invalidFlg =0;

	// ゲッター＆セッター
	public String getMemberCd() {
		return memberCd;
	}
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}
	public long getPromiseNo() {
		return promiseNo;
	}
	public void setPromiseNo(long promiseNo) {
		this.promiseNo = promiseNo;
	}
	public int getPromiseDiv() {
		return promiseDiv;
	}
	public void setPromiseDiv(int promiseDiv) {
		this.promiseDiv = promiseDiv;
	}
	public long getPromiseStartDate() {
		return promiseStartDate;
	}
	public void setPromiseStartDate(long promiseStartDate) {
		// The start date is a long here, unlike the string dates of EditPromiseInfo; no conversion
		// happens in this class.
		this.promiseStartDate = promiseStartDate;
	}
	public int getPromiseEndDiv() {
		return promiseEndDiv;
	}
	public void setPromiseEndDiv(int promiseEndDiv) {
		this.promiseEndDiv = promiseEndDiv;
	}
	public String getPromiseContents() {
		return promiseContents;
	}
	public void setPromiseContents(String promiseContents) {
		this.promiseContents = promiseContents;
	}
	public int getPsciSendFlg() {
		return psciSendFlg;
	}
	public void setPsciSendFlg(int psciSendFlg) {
		this.psciSendFlg = psciSendFlg;
	}
	public long getUpdateTimeInMillis() {
		return updateTimeInMillis;
	}
	public void setUpdateTimeInMillis(long updateTimeInMillis) {
		this.updateTimeInMillis = updateTimeInMillis;
	}
	public int getInvalidFlg() {
		return invalidFlg;
	}
	public void setInvalidFlg(int invalidFlg) {
		this.invalidFlg = invalidFlg;
	}
}
