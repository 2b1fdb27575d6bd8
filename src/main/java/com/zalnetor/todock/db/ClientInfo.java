/*
 * Maps rows of the t_client_info table, one per CLIENT_KEY with four string values, and reads,
 * inserts and updates them through a SQLiteDatabase the caller supplies. The caller owns the
 * database and must open and close it around these calls. Every database failure is rethrown as a
 * BaseException with MSG_E_5004 and the table name.
 */
package com.zalnetor.todock.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;

/**
 *
 * <pre>
 *  t_client_infoテーブル（client.db）のエンティティ
 *  SERVER_INFO: 値01 社内https, 値02 社内ホスト, 値03 社外https, 値04 社外ホスト
 *  STAFF_INFO : 値01 ブロックコース, 値02 センター, 値03 職員CD, 値04 強制ログインフラグ
 * </pre>
 */
public class ClientInfo {

	/** テーブル名 */
	private static final String TABLE_NAME = "t_client_info";

	/** ＳＥＬＥＣＴ */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE CLIENT_KEY = ?";

	/** ログ出力用TAG */
	private static final String TAG = ClientInfo.class.getName();

	/** キー */
	private String key = null;

	/** 値01 */
	private String value01 = null;

	/** 値02 */
	private String value02 = null;

	/** 値03 */
	private String value03 = null;

	/** 値04 */
	private String value04 = null;

	/**
	 * 指定キーの行を取得します。
	 *
	 * @param db
	 *            client.db
	 * @param key
	 *            キー
	 * @return 該当行（該当なしの場合はnull）
	 * @throws BaseException
	 */
	public static ClientInfo search(SQLiteDatabase db, String key) throws BaseException {
		Cursor cursor = null;
		try {
			// The key is passed as a bound argument rather than joined into the SQL, so quotes in
			// the key cannot change the query.
			cursor = db.rawQuery(SELECT_SQL, new String[] { key });
			ClientInfo result = null;
			// Only the first matching row is read; any further rows with the same key are ignored.
			if (cursor.moveToNext()) {
				result = new ClientInfo();
				result.setKey(cursor.getString(cursor.getColumnIndexOrThrow("CLIENT_KEY")));
				result.setValue01(cursor.getString(cursor.getColumnIndexOrThrow("VALUE01")));
				result.setValue02(cursor.getString(cursor.getColumnIndexOrThrow("VALUE02")));
				result.setValue03(cursor.getString(cursor.getColumnIndexOrThrow("VALUE03")));
				result.setValue04(cursor.getString(cursor.getColumnIndexOrThrow("VALUE04")));
			}
			// Stays null when the cursor has no row, which is how a missing key is reported.
			return result;
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 行を追加します。
	 *
	 * @throws BaseException
	 */
	public void insert(SQLiteDatabase db) throws BaseException {
		try {
			ContentValues values = getValues();
			// CLIENT_KEY is added only for an insert; update uses it in the WHERE clause instead
			// and leaves it unchanged.
			values.put("CLIENT_KEY", this.key);
			// insertOrThrow raises an exception on failure instead of returning -1, so a rejected
			// insert surfaces as MSG_E_5004.
			db.insertOrThrow(TABLE_NAME, null, values);
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, ex);
		}
	}

	/**
	 * キーの行の値01～値04を更新します。
	 *
	 * @throws BaseException
	 */
	public void update(SQLiteDatabase db) throws BaseException {
		try {
			// Overwrites all four values, null ones included. When no row has this key, zero rows
			// change and no exception is raised; the returned count is not checked.
			db.update(TABLE_NAME, getValues(), "CLIENT_KEY = ?", new String[] { this.key });
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, ex);
		}
	}

	/** 値01～値04 */
	private ContentValues getValues() {
		// A null field is stored as SQL NULL, not skipped, so on update it clears the column.
		ContentValues values = new ContentValues();
		values.put("VALUE01", this.value01);
		values.put("VALUE02", this.value02);
		values.put("VALUE03", this.value03);
		values.put("VALUE04", this.value04);
		return values;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue01() {
		return value01;
	}

	public void setValue01(String value01) {
		this.value01 = value01;
	}

	public String getValue02() {
		return value02;
	}

	public void setValue02(String value02) {
		this.value02 = value02;
	}

	public String getValue03() {
		return value03;
	}

	public void setValue03(String value03) {
		this.value03 = value03;
	}

	public String getValue04() {
		return value04;
	}

	public void setValue04(String value04) {
		this.value04 = value04;
	}
}
