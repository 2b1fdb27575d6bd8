/*
 * Plain data holder for device details, namely brand, device, model, IP address, line number and
 * API level, each with a getter and a setter. Text fields stay null and the API level stays 0
 * until their setters are called.
 */
package com.zalnetor.todock.info;

/**
 * 端末情報（各リクエストに付与して送信）
 */
public class AndroidInfo {

	/** OSのブランド名 */
	private String brand = null;

	/** デバイス名 */
	private String device = null;

	/** モデル名 */
	private String model = null;

	/** 端末のIPアドレス */
	private String ipaddress = null;

	/** 電話番号 */
	private String lineNumber = null;

	/** APIレベル */
	private int apiLevel = 0;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Returns 0 when setApiLevel was never called, so 0 cannot be told apart from an unset value.
	 */
	public int getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}
}
