/*
 * Loads the M_ENV_INFO table into memory as EnvInfo objects, each with an environment key and
 * twenty string values, and looks values up by key and 1-based number. getValue finds the row
 * through the list search, and getInt converts that value to an int with a caller-supplied
 * default. The database read wraps any failure in BaseException MSG_E_5004. The lookups return
 * null or the default instead of throwing.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 *  M_ENV_INFOテーブルのエンティティ
 *  （環境キーごとに値01～値20を持つ環境データ）
 * </pre>
 */
public class EnvInfo {

	/** テーブル名 */
	private final static String TABLE_NAME = "M_ENV_INFO";

	/** ＳＥＬＥＣＴ */
	private final static String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** ログ出力用TAG */
	private final static String TAG = EnvInfo.class.getName();

	/** 環境キー */
	private String envKey = null;

	/** 値01～値20 */
	private String[] values = new String[20];

	/**
	 *
	 * <p>
	 * M_ENV_INFOテーブルの情報をすべて取得します（0件の場合は空のリスト）
	 * </p>
	 *
	 * @throws BaseException
	 */
	public static List<EnvInfo> search(SQLiteDatabase db) throws BaseException {

		List<EnvInfo> resultList = new ArrayList<EnvInfo>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(SELECT_SQL, null);
			while (cursor.moveToNext()) {
				EnvInfo envInfo = new EnvInfo();
				envInfo.envKey = cursor.getString(cursor.getColumnIndexOrThrow("ENV_KEY"));
				for (int i = 0; i < envInfo.values.length; i++) {
					// Column names are zero-padded to two digits: i = 0 reads VALUE01 and i = 19
					// reads VALUE20.
					envInfo.values[i] = cursor.getString(
							cursor.getColumnIndexOrThrow(String.format("VALUE%02d", i + 1)));
				}
				resultList.add(envInfo);
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * 指定環境キーの行を抽出します。
	 *
	 * @param envList
	 *            M_ENV_INFO全取得リスト
	 * @param envKey
	 *            環境キー
	 * @return 該当行（該当なしの場合はnull）
	 */
	public static EnvInfo search(List<EnvInfo> envList, String envKey) {

		if (Utils.isNotNull(envList)) {
			for (EnvInfo envInfo : envList) {
				// The first row with an equal, non-null key wins, and a null envKey argument
				// matches nothing.
				if (envInfo.envKey != null && envInfo.envKey.equals(envKey)) {
					return envInfo;
				}
			}
		}

		return null;
	}

	/**
	 * 指定環境キーの値NN（1 → VALUE01）を取得します。
	 *
	 * @param envList
	 *            M_ENV_INFO全取得リスト
	 * @param envKey
	 *            環境キー
	 * @param n
	 *            値の番号（1～20）
	 * @return 値NN（該当なしの場合はnull）
	 */
	public static String getValue(List<EnvInfo> envList, String envKey, int n) {

		EnvInfo envInfo = search(envList, envKey);
		// n must lie in 1 to 20; anything else, or an unknown key, gives null.
		if (envInfo == null || n < 1 || n > envInfo.values.length) {
			return null;
		}

		return envInfo.values[n - 1];
	}

	/**
	 * 指定環境キーの値NNを数値で取得します。
	 *
	 * @param defaultValue
	 *            値がない、または数値でない場合の値
	 * @see #getValue(List, String, int)
	 */
	public static int getInt(List<EnvInfo> envList, String envKey, int n, int defaultValue) {

		// A null from getValue, meaning an unknown key or an out-of-range n, is passed to
		// Utils.getInteger with the default. For example, HttpRequest reads ANDROID_ENV value 1
		// with default 60 as its read timeout in seconds.
		return Utils.getInteger(getValue(envList, envKey, n), defaultValue);
	}

	public String getValue01() {
		return values[0];
	}

	public String getValue02() {
		return values[1];
	}

	public String getValue11() {
		return values[10];
	}
}
