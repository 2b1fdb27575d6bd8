/*
 * Holds the outcome of a task as mutable fields with getters and setters: an int status that is
 * always set by the constructor, and a title string ID, message and additional text that stay at
 * their defaults until set.
 */
package com.zalnetor.todock.value;

/**
 * <pre>
 *  タスクの処理結果（ステータス・タイトル・メッセージ・付加情報）
 * </pre>
 */
public class ResultInfo {

	/** ステータス */
	private int status;

	/** タイトルの文字列ID（0 = タイトルなし） */
	private int title = 0;

	/** メッセージ */
	private String message = null;

	/** 付加情報 */
	private String additional = null;

	/**
	 * コンストラクタ
	 *
	 * @param status
	 *            ステータス
	 */
	public ResultInfo(int status) {
		// Only the status is fixed here, so a result with no title keeps the ID 0, and the message
		// and additional text stay null until their setters run.
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}
}
