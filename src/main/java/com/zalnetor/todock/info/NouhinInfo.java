/*
 * Read-only holder for one delivery record: member, plan, product, detail and commission codes,
 * plus quantity, amount and acquired points. Only getters are defined, so within the shown code
 * the text fields stay null and the numbers stay 0 unless they are filled some other way.
 */
package com.zalnetor.todock.info;

/**
 * 納品情報（FU0702 の応答）
 */
public class NouhinInfo {

	/** 会員CD */
	private String memberCd = null;

	/** 会員名 */
	private String memberName = null;

	/** 企画回 */
	private String planNo = null;

	/** EOSコード */
	private String eosCd = null;

	/** 商品名 */
	private String productName = null;

	/** 明細区分 */
	private String detailClass = null;

	/** 手数料区分 */
	private String commissionDiv = null;

	/** 数量 */
	private int quantity = 0;

	/** 金額 */
	private int amount = 0;

	/** 獲得ポイント */
	private int acquisitionPoint = 0;

	public String getMemberCd() {
		return memberCd;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getPlanNo() {
		return planNo;
	}

	public String getEosCd() {
		return eosCd;
	}

	public String getProductName() {
		return productName;
	}

	public String getDetailClass() {
		return detailClass;
	}

	public String getCommissionDiv() {
		return commissionDiv;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getAmount() {
		return amount;
	}

	public int getAcquisitionPoint() {
		return acquisitionPoint;
	}
}
