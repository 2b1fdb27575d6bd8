package com.zalnetor.todock.logic;

import android.content.Context;

import com.zalnetor.todock.common.Globals;

/**
 * <pre>
 *  配送データ（zip）ファイルのダウンロード
 *  （ログイン後のため、セッションチェックあり）
 * </pre>
 */
public class DelivFileDownload extends FileDownload {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param global
	 *            グローバル情報
	 */
	public DelivFileDownload(Context context, Globals global) {
		super(context, global, true);
	}
}
