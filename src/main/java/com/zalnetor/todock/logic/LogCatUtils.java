/*
 * Captures the device log by running the logcat command and returns it either as a UTF-8 string or
 * written to logcat.txt in the temporary directory. getLogFile calls getLog, first deleting any
 * older file so that a failed or empty capture does not leave stale content behind.
 */
package com.zalnetor.todock.logic;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *  端末のログ（logcat）を取得します。
 * </pre>
 */
public class LogCatUtils {

	/** ログ出力用TAG */
	private static final String TAG = LogCatUtils.class.getName();

	/** ログファイル名 */
	private static final String LOG_FILE_NAME = "logcat.txt";

	/**
	 * logcat の内容を取得します。
	 *
	 * @return ログ（端末に logcat コマンドがない場合は null）
	 * @throws IOException
	 *             読み込みに失敗した場合
	 */
	public static String getLog() throws IOException {
		Process process;
		try {
			// "-d" makes logcat dump the current buffer and exit, so the read loop below ends.
			// Merging stderr into stdout keeps an unread error stream from blocking the process.
			process = new ProcessBuilder("logcat", "-d", "-v", "time").redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.w(TAG, e);
			// Null is returned only when the process cannot be started; read errors after that
			// point still throw IOException.
			return null;
		}

		InputStream is = process.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] readBuff = new byte[1024 * 4];
			int len;
			while ((len = is.read(readBuff)) > 0) {
				out.write(readBuff, 0, len);
			}
			return out.toString("utf-8");
		} finally {
			is.close();
			// The process is destroyed after the stream is closed, even if reading failed.
			process.destroy();
		}
	}

	/**
	 * 現在の logcat の内容をログファイルに書き出して、そのファイルを返します。
	 * ファイルはアプリのキャッシュディレクトリ（java.io.tmpdir）に置きます。
	 *
	 * @return ログファイル（書き出せなかった場合は存在しないことがある）
	 */
	public static File getLogFile() {
		File file = new File(System.getProperty("java.io.tmpdir"), LOG_FILE_NAME);
		try {
			file.delete();
			String log = getLog();
			// When getLog returns null no file is written, so the returned File does not exist.
			if (log != null) {
				FileOutputStream os = new FileOutputStream(file);
				try {
					os.write(log.getBytes("utf-8"));
				} finally {
					os.close();
				}
			}
		} catch (Exception e) {
			Log.w(TAG, e);
			// Any partial file is removed on failure, so callers can test exists() to see whether
			// a log was captured.
			file.delete();
		}
		return file;
	}
}
