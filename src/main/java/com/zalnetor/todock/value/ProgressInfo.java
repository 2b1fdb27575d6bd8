package com.zalnetor.todock.value;

/**
 * <pre>
 *  進捗ダイアログに表示する進捗率（0～100）とメッセージ
 * </pre>
 */
public class ProgressInfo {

	/** 進捗率（％） */
	private int progress;

	/** メッセージ */
	private String message = null;

	/**
	 * コンストラクタ
	 *
	 * @param progress
	 *            進捗率（％）
	 */
	public ProgressInfo(int progress) {
		this.progress = progress;
	}

	/**
	 * コンストラクタ
	 *
	 * @param progress
	 *            進捗率（％）
	 * @param message
	 *            メッセージ
	 */
	public ProgressInfo(int progress, String message) {
		this.progress = progress;
		this.message = message;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
