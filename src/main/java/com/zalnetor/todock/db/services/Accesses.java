/*
 * Maps rows of t_accesses, keyed here by data ID and access division and holding a time in
 * milliseconds, to and from Accesses objects. All SQL runs on a SQLiteDatabase that the caller
 * supplies and that is never closed here, so opening, closing and any transaction belong to the
 * caller. search reads the row for one key pair or returns null. insert and update write this
 * object's three fields, and delete removes every division for a data ID. Each failure is rethrown
 * as a BaseException with MSG_E_5004 naming the table, with the cause attached.
 */
package com.zalnetor.todock.db.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

/**
 * アクセス情報（t_accesses）
 */
public class Accesses {
	
	/** ＴＡＧ */
	private static final String TAG = Accesses.class.getName();
	
	/** テーブル名 */
	private static final String TABLE_NAME = "t_accesses";
	
	/** ＤＥＬＥＴＥ文① */
	private static final String DELETE_SQL =
			"DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
	
	/** ＩＮＳＥＲＴ文① */
	private static final String INSERT_SQL =
    		"INSERT INTO "
			 + TABLE_NAME
			 + "(DATA_ID, ACCESS_DIV, ACCESS_TIME_IN_MILLIS) " +
			 "VALUES (?, ?, ?)";
	
	/** ＵＰＤＡＴＥ文① */
	private static final String UPDATE_SQL =
    		"UPDATE "
			 + TABLE_NAME
			 + " SET ACCESS_TIME_IN_MILLIS = ? WHERE DATA_ID = ? AND ACCESS_DIV = ?";
	
	/** ＳＥＬＥＣＴ文② */
	private static final String SELECT_SQL_4_KEY =
    				"SELECT * FROM " + TABLE_NAME
					+ " WHERE"
					+ " DATA_ID = ? AND ACCESS_DIV = ?";
	
	/** ACCESS_DIV:エスカレーション */
	public static final int ACCESS_DIV_ESCALATION = 1;
	
	/**
	 * These three fields are exactly the values that insert and update bind. dataId and accessDiv
	 * form the key that the update matches on.
	 */
	private long dataId = 0;
	private int accessDiv = 0;
	private long accessTimeInMillis = 0;
	
	public Accesses() {
		super();
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public int getAccessDiv() {
		return accessDiv;
	}

	public void setAccessDiv(int accessDiv) {
		this.accessDiv = accessDiv;
	}

	public long getAccessTimeInMillis() {
		return accessTimeInMillis;
	}

	public void setAccessTimeInMillis(long accessTimeInMillis) {
		this.accessTimeInMillis = accessTimeInMillis;
	}

	/**
	 * アクセスを検索します。
	 *
	 * @param db
	 * @param dataId
	 * @param accessDiv
	 * @return Accesses
	 * @throws BaseException
	 */
	public static Accesses search(
			SQLiteDatabase db,
			long dataId,
			int accessDiv
		) throws BaseException {
		
		// カーソル
		Cursor cursor = null;
		
		// リターン・オブジェクト
		Accesses result = null;
		
		// 履歴検索
		try {
			// If several rows share the key, only the first row the query returns is mapped.
			cursor = db.rawQuery(
					SELECT_SQL_4_KEY,
					new String[]{
							String.valueOf(dataId),
							String.valueOf(accessDiv)
					});
			cursor.moveToFirst();
			// With no row, result stays null, so callers can tell a missing record apart from a
			// stored time of 0.
			if(cursor.getCount() > 0) {
				result = setResult(cursor);
			}
		} catch(Exception e) {
			throw new BaseException(
					TAG,
					"MSG_E_5004",
					new String[] { TABLE_NAME },
					e);
		} finally {
			if(Utils.isNotNull(cursor)) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 検索結果からアクセスオブジェクトを導き出します。
	 *
	 * @param cursor
	 * @return Accesses
	 * @throws Exception
	 */
	private static Accesses setResult(Cursor cursor) throws Exception {

		// Reads the row at the cursor's current position, which search has already moved to the
		// first row. A closed cursor yields null.
		Accesses result = null;

		// １．
		if(!cursor.isClosed()) {
			// ２．
			result = new Accesses();
			// Columns are looked up by name, so the column order of SELECT * does not matter.
			result.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));                 // データID
			result.setAccessDiv(cursor.getInt(cursor.getColumnIndex("ACCESS_DIV")));            // アクセス区分
			result.setAccessTimeInMillis(cursor.getLong(cursor.getColumnIndex("ACCESS_TIME_IN_MILLIS")));            // アクセスミリ秒
		}
		// ３．
		return result;
	}
	
	/**
	 * 登録を行います。
	 * 
	 * @param db
	 * @return int
	 * @throws BaseException
	 */
	public int insert(
			SQLiteDatabase db
		) throws BaseException {
		
		SQLiteStatement sqlStatement = null;
		int changeLine = 0;
		
		try {
			// 登録
			sqlStatement = db.compileStatement(INSERT_SQL);
			sqlStatement.bindLong(1, this.dataId);
			sqlStatement.bindLong(2, this.accessDiv);
			// The parameter order follows the column list in INSERT_SQL.
			sqlStatement.bindLong(3, this.accessTimeInMillis);
			
			// 変更行を取得
			changeLine = sqlStatement.executeUpdateDelete();
		} catch(Exception e) {
			throw new BaseException(
					TAG,
					"MSG_E_5004",
					new String[] { TABLE_NAME },
					e);
		} finally {
			if(Utils.isNotNull(sqlStatement)) {
				sqlStatement.close();
			}
		}
		// executeUpdateDelete returns the affected-row count (1 when the row is written), not the
		// new row ID.
		return changeLine;
	}

	/**
	 * 更新を行います。
	 * 
	 * @param db
	 * @return int
	 * @throws BaseException
	 */
	public int update(
			SQLiteDatabase db
		) throws BaseException {
		
		SQLiteStatement sqlStatement = null;
		int changeLine = 0;
		
		try {
			// 更新
			sqlStatement = db.compileStatement(UPDATE_SQL);
			// The bind order differs from insert: the time comes first, then the WHERE keys data
			// ID and division, to match the placeholders in UPDATE_SQL.
			sqlStatement.bindLong(1, this.accessTimeInMillis);
			sqlStatement.bindLong(2, this.dataId);
			sqlStatement.bindLong(3, this.accessDiv);
			
			// 変更行を取得
			changeLine = sqlStatement.executeUpdateDelete();
		} catch(Exception e) {
			throw new BaseException(
					TAG,
					"MSG_E_5004",
					new String[] { TABLE_NAME },
					e);
		} finally {
			if(Utils.isNotNull(sqlStatement)) {
				sqlStatement.close();
			}
		}
		// 0 means no row with this data ID and division exists, so nothing was updated.
		return changeLine;
	}
	
	/**
	 * 削除を行います。
	 * 
	 * @param db
	 * @param dataId
	 * @throws BaseException
	 */
	public static void delete(
			SQLiteDatabase db,
			long dataId
		) throws BaseException {
		SQLiteStatement stmt = null;
		try {
			// Removes the rows of every access division for the data ID, not one division only.
			stmt = db.compileStatement(DELETE_SQL);
			stmt.bindLong(1, dataId);
			stmt.executeUpdateDelete();
		} catch(Exception e) {
			throw new BaseException(
					TAG,
					"MSG_E_5004",
					new String[] { TABLE_NAME },
					e);
		} finally {
			// ステートメントクローズ
			if(stmt != null) {
				// Close failures are swallowed so they cannot replace the delete's outcome or its
				// exception.
				try {
					stmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}
