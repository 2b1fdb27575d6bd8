package com.zalnetor.todock.info;

/**
 * 操作ログ
 */
public class OperationLogInfo {

	/**
	 * データID
	 */
	private long dataId = 0;

	/**
	 * スタッフCD
	 */
	private String staffCd = null;

	/**
	 * 表示日時
	 */
	private long displayTimeInMillis = 0;

	/**
	 * ビューネーム
	 */
	private String viewName = null;

	/**
	 * getDataId
	 * @return 格納されたDataId
	 */
	public long getDataId() {
		// Starts at 0. Nothing in this class assigns or checks an id.
		return dataId;
	}

	/**
	 * setDataId
	 * @param dataId DataId
	 */
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	/**
	 * getStaffCd
	 * @return 格納されたStaffCd
	 */
	public String getStaffCd() {
		return staffCd;
	}

	/**
	 * setStaffCd
	 * @param staffCd staffCd
	 */
	public void setStaffCd(String staffCd) {
		this.staffCd = staffCd;
	}

	/**
	 * getDisplayTimeInMillis
	 * @return 格納されたDisplayTimeInMillis
	 */
	public long getDisplayTimeInMillis() {
		// Millisecond value as a long. It is 0 until set.
		return displayTimeInMillis;
	}

	/**
	 * setDisplayTimeInMillis
	 * @param displayTimeInMillis DisplayTimeInMillis
	 */
	public void setDisplayTimeInMillis(long displayTimeInMillis) {
		this.displayTimeInMillis = displayTimeInMillis;
	}

	/**
	 * getViewName
	 * @return 格納されたViewName
	 */
	public String getViewName() {
		// Null until set.
		return viewName;
	}

	/**
	 * setViewName
	 * @param viewName ViewName
	 */
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
}
