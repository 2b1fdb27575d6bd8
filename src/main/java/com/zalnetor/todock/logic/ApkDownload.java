package com.zalnetor.todock.logic;

import android.content.Context;

import com.zalnetor.todock.common.Globals;

/**
 * <pre>
 *  バージョンアップ用 apk ファイルのダウンロード
 *  （ログイン前のため、セッションチェックなし）
 * </pre>
 */
public class ApkDownload extends FileDownload {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param global
	 *            グローバル情報
	 */
	public ApkDownload(Context context, Globals global) {
		super(context, global, false);
	}
}
