/*
 * Holds one unprocessed schedule entry as a mutable bean, carrying a reception number, reception
 * date and reception center code plus a schedule number. Dates stay as strings and the client
 * update time as a long, with no parsing or checks; flags such as cancel, sent and invalid are
 * plain ints. Every setter stores its argument unchanged and every getter returns it.
 */
package com.zalnetor.todock.info;

/**
 *未処置予定
 */
public class EditPromiseInfo {
	/**
	 * FALSE and TRUE are 0 and 1, which match the 0 default of the int flag fields such as
	 * cancelFlg, sendFlg and invalidFlg, so an unset flag equals FALSE.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 *受付№
	 */
	private int ukeNo= 0;

	/**
	 *受付日
	 */
	private String ukeYmd =null;

	/**
	 *受付センターCD
	 */
	private String ukeCenterCd =null;

	/**
	 *予定№
	 */
	private int promNo =0;

	/**
	 *取消フラグ
	 */
	private int cancelFlg =0;

	/**
	 *予定内容
	 */
	private String promNaiyo  =null;

	/**
	 *予定日
	 */
	private String promYmd =null;

	/**
	 *予定曜日
	 */
	private int promWeek =0;

	/**
	 *送信済フラグ
	 */
	private int sendFlg =0;

	/**
	 *備考
	 */
	private String note  =null;

	/**
	 *クライアント更新日時
	 */
	private long clientUpdateDate =0;

	/**
	 *クライアント更新ユーザー
	 */
	private String clientUpdateUserId  =null;

	/**
	 *会員CD
	 */
	private String memberCd  =null;

	/**
	 *無効データフラグ
	 */
	private int invalidFlg =0;

	/**
	 *グループCD
	 */
	private String groupCd =null;

	//ゲッター＆セッター
	public int getUkeNo() {
		return ukeNo;
	}
	public void setUkeNo(int ukeNo) {
		this.ukeNo = ukeNo;
	}
	public String getUkeYmd() {
		return ukeYmd;
	}
	public void setUkeYmd(String ukeYmd) {
		this.ukeYmd = ukeYmd;
	}
	public String getUkeCenterCd() {
		return ukeCenterCd;
	}
	public void setUkeCenterCd(String ukeCenterCd) {
		this.ukeCenterCd = ukeCenterCd;
	}
	public int getPromNo() {
		return promNo;
	}
	public void setPromNo(int promNo) {
		this.promNo = promNo;
	}
	public int getCancelFlg() {
		return cancelFlg;
	}
	public void setCancelFlg(int cancelFlg) {
		this.cancelFlg = cancelFlg;
	}
	public String getPromNaiyo() {
		return promNaiyo;
	}
	public void setPromNaiyo(String promNaiyo) {
		this.promNaiyo = promNaiyo;
	}
	public String getPromYmd() {
		return promYmd;
	}
	public void setPromYmd(String promYmd) {
		// The date string is kept as passed; nothing checks its format or that it agrees with
		// promWeek.
		this.promYmd = promYmd;
	}
	public int getPromWeek() {
		return promWeek;
	}
	public void setPromWeek(int promWeek) {
		// promWeek is a separate int and is not derived from promYmd.
		this.promWeek = promWeek;
	}
	public int getSendFlg() {
		return sendFlg;
	}
	public void setSendFlg(int sendFlg) {
		this.sendFlg = sendFlg;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public long getClientUpdateDate() {
		return clientUpdateDate;
	}
	public void setClientUpdateDate(long clientUpdateDate) {
		// Any long is stored; 0 remains if this is never called.
		this.clientUpdateDate = clientUpdateDate;
	}
	public String getClientUpdateUserId() {
		return clientUpdateUserId;
	}
	public void setClientUpdateUserId(String clientUpdateUserId) {
		this.clientUpdateUserId = clientUpdateUserId;
	}
	public String getMemberCd() {
		return memberCd;
	}
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}
	public int getInvalidFlg() {
		return invalidFlg;
	}
	public void setInvalidFlg(int invalidFlg) {
		this.invalidFlg = invalidFlg;
	}
	public String getGroupCd() {
		return groupCd;
	}
	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}
}
