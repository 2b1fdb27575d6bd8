/*
 * Downloads a file that sits beside the API endpoint and saves it to a local file. It POSTs a
 * DownloadRequestBean with the auth key and a session-check flag through HttpRequest.post, so it
 * uses the same headers and timeouts as API calls. The sessionCheck flag is fixed per instance by
 * the constructor. The auth-error status becomes TimeoutException MSG_W_5008, other HTTP errors
 * become MSG_E_5003, and I/O failures become MSG_W_5013. The connection is always disconnected at
 * the end.
 */
package com.zalnetor.todock.logic;

import android.content.Context;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.exception.TimeoutException;
import com.zalnetor.todock.request.DownloadRequestBean;
import com.zalnetor.todock.response.ResponseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <pre>
 *  サーバのファイル（API と同じ階層の「スキーム://ホスト/ファイル名」）をダウンロードします。
 * </pre>
 */
public class FileDownload {

	/** ログ出力用TAG */
	private static final String TAG = FileDownload.class.getName();

	/** グローバル情報 */
	private Globals global;

	/** セッションチェック要否 */
	private boolean sessionCheck;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param global
	 *            グローバル情報
	 * @param sessionCheck
	 *            サーバ側で認証キーのセッションチェックを行うか
	 */
	public FileDownload(Context context, Globals global, boolean sessionCheck) {
		// The context argument is not stored or used here; only the globals and the flag are kept.
		this.global = global;
		this.sessionCheck = sessionCheck;
	}

	/**
	 * ファイルをダウンロードして保存します。
	 *
	 * @param remoteName
	 *            サーバ上のファイル名
	 * @param dest
	 *            保存先（既存のファイルは上書き）
	 * @throws BaseException
	 *             HTTP 901 の場合は TimeoutException（再ログイン）
	 */
	public void download(String remoteName, File dest) throws BaseException {
		HttpURLConnection httpConn = null;
		try {
			// API の URI（スキーム://ホスト/ANDROID_ENV#2）の最後の階層をファイル名に置き換える
			URL url = new URL(new URL(global.getUri()), remoteName);
			DownloadRequestBean bean = new DownloadRequestBean();
			bean.setAuthKey(global.getAuthKey());
			bean.setSessionCheck(sessionCheck);
			httpConn = HttpRequest.post(global, url, bean);

			int resCode = httpConn.getResponseCode();
			// Checked before the general error range so the auth failure turns into
			// TimeoutException rather than the generic MSG_E_5003.
			if (resCode == ResponseBean.HTTP_ERROR_DOWNLOAD_AUTH_ERROR) {
				throw new TimeoutException(TAG, "MSG_W_5008");
			}
			// -1 means the reply was not valid HTTP, and 400 or above is an error status; in both
			// cases the method stops before the destination file is touched.
			if (resCode == -1 || resCode >= 400) {
				throw new BaseException(TAG, "MSG_E_5003");
			}

			// 既存のファイルを削除してから書き込む
			dest.delete();
			// The body is streamed in 4 KB chunks, so large files are not held in memory.
			InputStream is = httpConn.getInputStream();
			OutputStream os = null;
			try {
				os = new FileOutputStream(dest);
				byte[] readBuff = new byte[1024 * 4];
				int len;
				while ((len = is.read(readBuff)) > 0) {
					os.write(readBuff, 0, len);
				}
				os.flush();
			} finally {
				// The output is closed before the input, and both are closed inside the inner
				// finally even if a write fails.
				if (os != null) {
					os.close();
				}
				is.close();
			}
		} catch (BaseException e) {
			// Lets the BaseException errors thrown above pass through unchanged, instead of being
			// rewrapped as MSG_E_5003 by the generic catch.
			throw e;
		} catch (IOException e) {
			// Network and file I/O failures share MSG_W_5013, the same message HttpRequest uses
			// for connection errors.
			throw new BaseException(TAG, "MSG_W_5013", e);
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5003", e);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}
}
