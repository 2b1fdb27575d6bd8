package com.zalnetor.todock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 *  M_APP_SETTINGSテーブルのエンティティ
 *  （設定キーごとに値01～値10を持つアプリケーション設定データ）
 * </pre>
 */
public class AppSettings {

	/** テーブル名 */
	private final static String TABLE_NAME = "M_APP_SETTINGS";

	/** ＳＥＬＥＣＴ */
	private final static String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** ログ出力用TAG */
	private final static String TAG = AppSettings.class.getName();

	/** 設定キー */
	private String settingKey = null;

	/** 値01 */
	private String value01 = null;

	/** 値02 */
	private String value02 = null;

	/** 値03 */
	private String value03 = null;

	/** 値04 */
	private String value04 = null;

	/** 値05 */
	private String value05 = null;

	/** 値06 */
	private String value06 = null;

	/** 値07 */
	private String value07 = null;

	/** 値08 */
	private String value08 = null;

	/** 値09 */
	private String value09 = null;

	/** 値10 */
	private String value10 = null;

	/**
	 *
	 * <p>
	 * M_APP_SETTINGSテーブルの情報をすべて取得します（0件の場合は空のリスト）
	 * </p>
	 *
	 * @throws BaseException
	 */
	public static List<AppSettings> search(SQLiteDatabase db) throws BaseException {

		// Created before the query so a table with no rows yields an empty list, never null.
		List<AppSettings> resultList = new ArrayList<AppSettings>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(SELECT_SQL, null);
			// Each row becomes one object, in the order the cursor returns them; no sorting or
			// de-duplication by key is done here.
			while (cursor.moveToNext()) {
				AppSettings settings = new AppSettings();
				// getColumnIndexOrThrow makes a missing column fail the whole read, which the
				// catch below turns into MSG_E_5004, instead of silently leaving a value null.
				settings.setSettingKey(cursor.getString(cursor.getColumnIndexOrThrow("SETTING_KEY")));
				settings.setValue01(cursor.getString(cursor.getColumnIndexOrThrow("VALUE01")));
				settings.setValue02(cursor.getString(cursor.getColumnIndexOrThrow("VALUE02")));
				settings.setValue03(cursor.getString(cursor.getColumnIndexOrThrow("VALUE03")));
				settings.setValue04(cursor.getString(cursor.getColumnIndexOrThrow("VALUE04")));
				settings.setValue05(cursor.getString(cursor.getColumnIndexOrThrow("VALUE05")));
				settings.setValue06(cursor.getString(cursor.getColumnIndexOrThrow("VALUE06")));
				settings.setValue07(cursor.getString(cursor.getColumnIndexOrThrow("VALUE07")));
				settings.setValue08(cursor.getString(cursor.getColumnIndexOrThrow("VALUE08")));
				settings.setValue09(cursor.getString(cursor.getColumnIndexOrThrow("VALUE09")));
				settings.setValue10(cursor.getString(cursor.getColumnIndexOrThrow("VALUE10")));
				resultList.add(settings);
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			if (cursor != null) {
				// Runs on success and on failure alike, so the cursor is released even when the
				// exception is rethrown.
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * todock.db を開いて M_APP_SETTINGS の情報をすべて取得します。
	 *
	 * @param context
	 *            コンテキスト
	 * @throws BaseException
	 */
	public static List<AppSettings> search(Context context) throws BaseException {

		// A new helper is created per call and closed in the finally block, so nothing stays open
		// between calls.
		TodockDbHelper helper = new TodockDbHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			return search(db);
		} catch (BaseException e) {
			// BaseException from the inner search already carries MSG_E_5004; it is rethrown as is
			// so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			// Catches failures while opening the database, before any query runs, and reports them
			// with the same message as a query failure.
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			// The database is closed first and then the helper; close errors are swallowed so they
			// cannot replace the result or the exception already in flight.
			if (db != null) {try{db.close();}catch(Exception e){}}
			try{helper.close();}catch(Exception e){}
		}
	}

	/**
	 * 指定設定キーの行を抽出します。
	 *
	 * @param settingsList
	 *            M_APP_SETTINGS全取得リスト
	 * @param settingKey
	 *            設定キー
	 * @return 該当行（該当なしの場合はnull）
	 */
	public static AppSettings search(List<AppSettings> settingsList, String settingKey) {

		// When Utils.isNotNull rejects the list, no scan happens and the method falls through to
		// return null.
		if (Utils.isNotNull(settingsList)) {
			for (AppSettings settings : settingsList) {
				// Rows whose key is null are skipped, and a null settingKey argument never matches
				// because equals(null) is false. If two rows share a key, the first in list order
				// wins.
				if (settings.settingKey != null && settings.settingKey.equals(settingKey)) {
					return settings;
				}
			}
		}

		return null;
	}

	public String getSettingKey() {
		return settingKey;
	}

	public void setSettingKey(String settingKey) {
		this.settingKey = settingKey;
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

	public String getValue05() {
		return value05;
	}

	public void setValue05(String value05) {
		this.value05 = value05;
	}

	public String getValue06() {
		return value06;
	}

	public void setValue06(String value06) {
		this.value06 = value06;
	}

	public String getValue07() {
		return value07;
	}

	public void setValue07(String value07) {
		this.value07 = value07;
	}

	public String getValue08() {
		return value08;
	}

	public void setValue08(String value08) {
		this.value08 = value08;
	}

	public String getValue09() {
		return value09;
	}

	public void setValue09(String value09) {
		this.value09 = value09;
	}

	public String getValue10() {
		return value10;
	}

	public void setValue10(String value10) {
		this.value10 = value10;
	}
}
