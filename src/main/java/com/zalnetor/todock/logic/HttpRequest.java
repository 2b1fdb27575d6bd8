/*
 * Sends a request bean to the server API as URL-encoded JSON over POST and returns the response
 * body as a JSON string. httpRequest optionally chooses between the inner and outer URIs from
 * Globals and saves the choice for later calls. It then opens the connection through post, which
 * sets the shared headers, the timeouts and basic auth, and which FileDownload also uses.
 * Connection-level I/O errors are returned as a status-999 JSON response rather than thrown, while
 * other failures throw BaseException MSG_F_5001.
 */
package com.zalnetor.todock.logic;

import android.util.Log;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.ResponseBean;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * <pre>
 *  サーバAPI（http(s)://ホスト/ANDROID_ENV#2）へリクエストBeanをJSONでPOSTし、
 *  応答のJSON文字列を返します。
 * </pre>
 */
public class HttpRequest {

	/** ログ出力用TAG */
	private static final String TAG = HttpRequest.class.getName();

	/**
	 * リクエストを送信します。
	 *
	 * @param global
	 *            グローバル情報
	 * @param bean
	 *            リクエストBean
	 * @param urlCheck
	 *            true = 接続先（社内／社外）を選び直して保持する（ログイン時）
	 * @return 応答のJSON文字列（接続できない場合はステータス999のJSON）
	 * @throws BaseException
	 */
	public static String httpRequest(Globals global, IBean bean, boolean urlCheck) throws BaseException {

		// When urlCheck is false, the URI already stored in Globals from an earlier call is used
		// as is.
		if (urlCheck) {
			// Wi-Fiなら社内、それ以外は社外を優先し、設定のある方を使う
			String inner = global.getUriForInner();
			String outer = global.getUriForOuter();
			// For example, on Wi-Fi with no inner URI the outer one is used, and off Wi-Fi with no
			// outer URI the inner one is used. The preferred side is chosen only when
			// Utils.isNotNull accepts it.
			if (global.isWifiOn()) {
				global.setUri(Utils.isNotNull(inner) ? inner : outer);
			} else {
				global.setUri(Utils.isNotNull(outer) ? outer : inner);
			}
		}

		HttpURLConnection httpConn = null;
		try {
			// 保持しているURIは「スキーム://ホスト/ANDROID_ENV#2」まで組み立て済み
			httpConn = post(global, new URL(global.getUri()), bean);

			// 400以上はgetInputStreamがIOExceptionとなり、接続エラーとして扱う
			InputStream is = httpConn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] readBuff = new byte[1024 * 4];
				int len;
				// The whole body is collected in memory and decoded once with IBean.CHARSET, so
				// multi-byte characters are not split across chunks.
				while ((len = is.read(readBuff)) > 0) {
					out.write(readBuff, 0, len);
				}
				return out.toString(IBean.CHARSET);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// A malformed URI raises MalformedURLException, which is an IOException, so it also
			// produces the 999 response instead of an exception.
			Log.w(TAG, e);
			// 接続エラーは例外にせず、ステータス999の応答として返す
			ResponseBean error = new ResponseBean();
			error.setStatus(ResponseBean.CONNECTION_ERROR);
			error.setMessage(MessageUtils.getMessage(global, "MSG_W_5013"));
			// The error is serialized with Gson so the caller parses it like any server reply.
			return new Gson().toJson(error);
		} catch (Exception e) {
			// Any non-I/O failure, such as a runtime error while building or serializing the
			// request, is wrapped as MSG_F_5001.
			throw new BaseException(TAG, "MSG_F_5001", e);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * サーバへPOSTの接続を開き、BeanをJSON（URLエンコード）で送ります。
	 * ダウンロード（FileDownload）も同じヘッダ・タイムアウトで送ります。
	 */
	static HttpURLConnection post(Globals global, URL url, Object bean) throws IOException {
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		// The connect timeout is fixed at 10 seconds, while the read timeout comes from the
		// environment table.
		httpConn.setConnectTimeout(10000);
		// ANDROID_ENV value 1 is taken as seconds, so "30" gives 30000 ms, and a missing or
		// non-numeric value gives 60 seconds, that is 60000 ms.
		httpConn.setReadTimeout(EnvInfo.getInt(global.getEnvInfos(), "ANDROID_ENV", 1, 60) * 1000);
		httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + IBean.CHARSET);
		httpConn.addRequestProperty("cache-control", "no-store,no-cache");
		httpConn.addRequestProperty("pragma", "no-cache");
		httpConn.setRequestProperty("Authorization", "Basic " + Globals.BASIC_STR);

		OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), IBean.CHARSET);
		// The entire JSON text is URL-encoded and sent as the body, with no form field name in
		// front of it.
		writer.append(URLEncoder.encode(new Gson().toJson(bean), IBean.CHARSET));
		writer.flush();
		writer.close();
		// Writing the body has already started the request; the caller owns the returned
		// connection and must read the response and then disconnect it.
		return httpConn;
	}
}
