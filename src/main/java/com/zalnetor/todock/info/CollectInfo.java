/*
 * Holds one collection entry for a member as a mutable bean: strings for member code, name and
 * arrangement number, and ints for the collection code, five numbered values collectInfo1 to
 * collectInfo5, a waste oil count and a sort key. Every setter stores its argument as given, with
 * no checks, and every getter returns the stored value.
 */
package com.zalnetor.todock.info;

/**
 *集配予定
 */
public class CollectInfo {
	
	/**
	 * FALSE and TRUE name the int values 0 and 1; since every int field starts at 0, a field
	 * compared against these constants reads as FALSE until it is set.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 *会員CD
	 */
	private String memberCd = null;

	/**
	 *会員名
	 */
	private String memberName = null;

	/**
	 *アライン№
	 */
	private String arrangeNo = null;

	/**
	 *集配区分
	 */
	private int collectCd =0;

	/**
	 *資器材箱受取
	 */
	private int collectInfo1 =0;

	/**
	 *資器材箱返却
	 */
	private int collectInfo2 =0;

	/**
	 *ライフサイクルボックス受取
	 */
	private int collectInfo3 =0;

	/**
	 *ライフサイクルボックス返却
	 */
	private int collectInfo4 =0;

	/**
	 *水筒返却
	 */
	private int collectInfo5 =0;

	/**
	 *廃油本数
	 */
	private int wasteOilCnt =0;

	/**
	 *ソート順
	 */
	private int sortKey =0;

	// ゲッター＆セッター
	public String getMemberCd() {
		return memberCd;
	}
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getArrangeNo() {
		return arrangeNo;
	}
	public void setArrangeNo(String arrangeNo) {
		this.arrangeNo = arrangeNo;
	}
	public int getCollectCd() {
		return collectCd;
	}
	public void setCollectCd(int collectCd) {
		this.collectCd = collectCd;
	}
	public int getCollectInfo1() {
		return collectInfo1;
	}
	public void setCollectInfo1(int collectInfo1) {
		this.collectInfo1 = collectInfo1;
	}
	public int getCollectInfo2() {
		return collectInfo2;
	}
	public void setCollectInfo2(int collectInfo2) {
		this.collectInfo2 = collectInfo2;
	}
	public int getCollectInfo3() {
		return collectInfo3;
	}
	public void setCollectInfo3(int collectInfo3) {
		this.collectInfo3 = collectInfo3;
	}
	public int getCollectInfo4() {
		return collectInfo4;
	}
	public void setCollectInfo4(int collectInfo4) {
		this.collectInfo4 = collectInfo4;
	}
	public int getCollectInfo5() {
		return collectInfo5;
	}
	public void setCollectInfo5(int collectInfo5) {
		this.collectInfo5 = collectInfo5;
	}
	public int getWasteOilCnt() {
		return wasteOilCnt;
	}
	public void setWasteOilCnt(int wasteOilCnt) {
		// Accepts any int, negative values included; no range is enforced.
		this.wasteOilCnt = wasteOilCnt;
	}
	public int getSortKey() {
		return sortKey;
	}
	public void setSortKey(int sortKey) {
		// The class does no sorting itself; sortKey is only stored for callers to order entries
		// by.
		this.sortKey = sortKey;
	}
}
