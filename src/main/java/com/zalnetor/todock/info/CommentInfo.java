package com.zalnetor.todock.info;

/**
 * コメントマスタ
 */
public class CommentInfo {
	/**
	 * GROUP_CD
	 */
	private String groupCd = null;

	/**
	 * コメント
	 */
	private String comment = null;

	/**
	 * 入力日時
	 */
	private long entryTimeInMillis = 0;

	/**
	 * getGroupCd
	 * @return 格納されたgroupCd
	 */
	public String getGroupCd() {
		// groupCd and comment are null until set.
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
		// Millisecond value as a long. It is 0 until a value is set.
		return entryTimeInMillis;
	}

	/**
	 * setEntryTimeInMillis
	 * @param entryTimeInMillis entryTimeInMillis
	 */
	public void setEntryTimeInMillis(long entryTimeInMillis) {
		this.entryTimeInMillis =entryTimeInMillis;
	}
}
