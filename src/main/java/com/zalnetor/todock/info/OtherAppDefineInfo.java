/*
 * Read-only holder for another app's definition: its name, download URL, basic-auth credentials
 * and icon bytes. It exposes only getters.
 */
package com.zalnetor.todock.info;

/**
 * 他アプリ定義（FU0998 の応答）
 */
public class OtherAppDefineInfo {

	/** アプリ名 */
	private String appName = null;

	/** ダウンロードURL */
	private String appUrl = null;

	/** ベーシック認証ユーザID */
	private String basicUserId = null;

	/** ベーシック認証パスワード */
	private String basicPassword = null;

	/** アイコン画像 */
	private byte[] appIcon = null;

	public String getAppName() {
		return appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getBasicUserId() {
		return basicUserId;
	}

	public String getBasicPassword() {
		return basicPassword;
	}

	/**
	 * Returns the array itself rather than a copy, so changes made by the caller are visible
	 * through this object.
	 */
	public byte[] getAppIcon() {
		return appIcon;
	}
}
