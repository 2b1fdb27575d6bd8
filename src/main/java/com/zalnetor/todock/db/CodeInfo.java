/*
 * Loads the whole M_CODE_INFO code table into memory as CodeInfo objects, each with a list id, a
 * key id and eight string values, and answers lookups against that list. The table search runs
 * once against the database. The list overloads then filter by list id, then by key id, and
 * finally getValue picks one value by its 1-based number. Lookups return null or an empty list
 * when nothing matches. Only the database read throws, wrapping any failure in BaseException
 * MSG_E_5004.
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
 *  M_CODE_INFOテーブルのエンティティ
 *  （リストID・キーIDごとに値1～値8を持つコードマスタ）
 * </pre>
 */
public class CodeInfo {

	/** テーブル名 */
	private final static String TABLE_NAME = "M_CODE_INFO";

	/** ＳＥＬＥＣＴ */
	private final static String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** ログ出力用TAG */
	private final static String TAG = CodeInfo.class.getName();

	/** リストID */
	private String listId = null;

	/** キーID */
	private String keyId = null;

	/** 値1～値8 */
	private String[] values = new String[8];

	/**
	 *
	 * <p>
	 * M_CODE_INFOテーブルの情報をすべて取得します（0件の場合は空のリスト）
	 * </p>
	 *
	 * @throws BaseException
	 */
	public static List<CodeInfo> search(SQLiteDatabase db) throws BaseException {

		List<CodeInfo> resultList = new ArrayList<CodeInfo>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(SELECT_SQL, null);
			while (cursor.moveToNext()) {
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.listId = cursor.getString(cursor.getColumnIndexOrThrow("LIST_ID"));
				codeInfo.keyId = cursor.getString(cursor.getColumnIndexOrThrow("KEY_ID"));
				// Column names are built without zero padding, so i = 0 reads VALUE1 and i = 7
				// reads VALUE8; the loop bound follows the array length of 8.
				for (int i = 0; i < codeInfo.values.length; i++) {
					codeInfo.values[i] = cursor.getString(cursor.getColumnIndexOrThrow("VALUE" + (i + 1)));
				}
				resultList.add(codeInfo);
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
	 * 指定リストIDの行を抽出します。
	 *
	 * @param codeList
	 *            M_CODE_INFO全取得リスト
	 * @param listId
	 *            リストID
	 * @return 該当行の新しいリスト（該当なしの場合は空のリスト）
	 */
	public static List<CodeInfo> search(List<CodeInfo> codeList, String listId) {

		// A new list is always returned, empty when nothing matches or the input is rejected by
		// Utils.isNotNull, so callers can iterate without a null check.
		List<CodeInfo> resultList = new ArrayList<CodeInfo>();

		if (Utils.isNotNull(codeList)) {
			for (CodeInfo codeInfo : codeList) {
				// Rows with a null list id never match, and a null listId argument matches
				// nothing.
				if (codeInfo.listId != null && codeInfo.listId.equals(listId)) {
					resultList.add(codeInfo);
				}
			}
		}

		return resultList;
	}

	/**
	 * 指定リストID・キーIDの行を抽出します。
	 *
	 * @param codeList
	 *            M_CODE_INFO全取得リスト
	 * @param listId
	 *            リストID
	 * @param keyId
	 *            キーID
	 * @return 該当行（該当なしの場合はnull）
	 */
	public static CodeInfo search(List<CodeInfo> codeList, String listId, String keyId) {

		// Filters by list id first through the overload above, then returns the first row whose
		// key id equals keyId, or null.
		for (CodeInfo codeInfo : search(codeList, listId)) {
			if (codeInfo.keyId != null && codeInfo.keyId.equals(keyId)) {
				return codeInfo;
			}
		}

		return null;
	}

	/**
	 * 指定リストID・キーIDの行の値Nを取得します。
	 *
	 * @param codeList
	 *            M_CODE_INFO全取得リスト
	 * @param listId
	 *            リストID
	 * @param keyId
	 *            キーID
	 * @param n
	 *            値の番号（1～8）
	 * @return 値N（該当なしの場合はnull）
	 */
	public static String getValue(List<CodeInfo> codeList, String listId, String keyId, int n) {

		CodeInfo codeInfo = search(codeList, listId, keyId);
		// n is 1-based and must lie in 1 to 8; for example n = 0 or n = 9 returns null rather than
		// throwing an index error.
		if (codeInfo == null || n < 1 || n > codeInfo.values.length) {
			return null;
		}

		// Converts the 1-based number to an array index, so n = 1 reads values[0], the VALUE1
		// column.
		return codeInfo.values[n - 1];
	}

	/**
	 * 指定リストID・キーID（数値）の行の値Nを取得します。
	 *
	 * @see #getValue(List, String, String, int)
	 */
	public static String getValue(List<CodeInfo> codeList, String listId, int keyId, int n) {

		// The key is compared as text, so keyId 3 becomes "3" and will not match a row stored as
		// "03".
		return getValue(codeList, listId, String.valueOf(keyId), n);
	}

	public String getKeyId() {
		return keyId;
	}

	public String getValue1() {
		return values[0];
	}

	public String getValue2() {
		return values[1];
	}

	public String getValue3() {
		return values[2];
	}

	public String getValue4() {
		return values[3];
	}

	public String getValue5() {
		return values[4];
	}

	public String getValue6() {
		return values[5];
	}

	public String getValue7() {
		return values[6];
	}

	public String getValue8() {
		return values[7];
	}
}
