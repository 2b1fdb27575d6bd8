/*
 * Holds one mutual-aid contract record as a mutable bean of thirteen string fields describing the
 * contractor and the member: number, kana and kanji names, sex, birthday, course name, premium,
 * entry and maturity dates, and member division. All values, including the premium and dates, stay
 * as strings, so no number or date parsing happens here and any conversion is left to callers.
 * Every field starts as null and every setter stores its argument unchanged.
 */
package com.zalnetor.todock.info;

/**
 *共済
 */
public class MutualInfo {

	/**
	 *契約者番号
	 */
	private String contractNo  =null;
	
	/**
	 *契約者カナ名
	 */
	private String contractNameKana  =null;
	
	/**
	 *契約者漢字名
	 */
	private String contractNameKanji  =null;
	
	/**
	 *契約者性別
	 */
	private String contractSexuality  =null;
	
	/**
	 *加入者カナ名
	 */
	private String mutualNameKana  =null;
	
	/**
	 *加入者漢字名
	 */
	private String mutualNameKanji  =null;
	
	/**
	 *加入者性別
	 */
	private String mutualSexuality  =null;
	
	/**
	 *加入者生年月日
	 */
	private String mutualBirthday  =null;
	
	/**
	 *コース名
	 */
	private String courseName  =null;
	
	/**
	 *共済掛金
	 */
	private String premium  =null;
	
	/**
	 *加入日
	 */
	private String entryDate  =null;
	
	/**
	 *満期日
	 */
	private String maturityDate  =null;
	
	/**
	 *加入者区分
	 */
	private String mutualDiv  =null;
	
	//ゲッター＆セッター
	public String getContractNo() {
		return contractNo;
	}
	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	public String getContractNameKana() {
		return contractNameKana;
	}
	public void setContractNameKana(String contractNameKana) {
		this.contractNameKana = contractNameKana;
	}
	public String getContractNameKanji() {
		return contractNameKanji;
	}
	public void setContractNameKanji(String contractNameKanji) {
		this.contractNameKanji = contractNameKanji;
	}
	public String getMutualNameKana() {
		return mutualNameKana;
	}
	public void setMutualNameKana(String mutualNameKana) {
		this.mutualNameKana = mutualNameKana;
	}
	public String getMutualNameKanji() {
		return mutualNameKanji;
	}
	public void setMutualNameKanji(String mutualNameKanji) {
		this.mutualNameKanji = mutualNameKanji;
	}
	public String getMutualBirthday() {
		return mutualBirthday;
	}
	public void setMutualBirthday(String mutualBirthday) {
		this.mutualBirthday = mutualBirthday;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getPremium() {
		return premium;
	}
	public void setPremium(String premium) {
		// The premium is text, so arithmetic on it needs parsing first; a null or non-numeric
		// value is stored without complaint.
		this.premium = premium;
	}
	public String getEntryDate() {
		return entryDate;
	}
	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}
	public String getMaturityDate() {
		return maturityDate;
	}
	public void setMaturityDate(String maturityDate) {
		// No check ties the maturity date to the entry date; each is stored as given.
		this.maturityDate = maturityDate;
	}
	public String getMutualDiv() {
		return mutualDiv;
	}
	public void setMutualDiv(String mutualDiv) {
		this.mutualDiv = mutualDiv;
	}
	public String getContractSexuality() {
		return contractSexuality;
	}
	public void setContractSexuality(String contractSexuality) {
		// The sex fields come last among the accessors but sit beside the names in the field
		// order; they are plain strings like the rest.
		this.contractSexuality = contractSexuality;
	}
	public String getMutualSexuality() {
		return mutualSexuality;
	}
	public void setMutualSexuality(String mutualSexuality) {
		this.mutualSexuality = mutualSexuality;
	}
}
