/*
 * Maps rows of the t_new_promises table to NewPromises objects and writes them back. The read
 * methods run a parameterized raw query, turn each cursor row into an object with setResult, and
 * return null rather than an empty list when nothing matches. The filtering and single-row lookups
 * are built on those two base searches. Each write compiles a SQLiteStatement per call and closes
 * it in finally, and update looks the row up first to choose between an UPDATE and an insert.
 * Database failures are reported as BaseException with the same message key and the table name as
 * its argument.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewPromises {
	
	private static final String TAG = NewPromises.class.getName();
	
	private static final String TABLE_NAME = "t_new_promises";
	/**
	 * Removes every promise row for one data ID, whatever its member code or promise number.
	 */
	private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME
			+ " WHERE DATA_ID = ?";
	/**
	 * No column list is given, so the ten placeholders follow the table's column order, and insert
	 * binds them in that same order.
	 */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME
			+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Counts only rows whose INVALID_FLG is 0; isExistNotInvalid reads the result back through the
	 * CNT alias.
	 */
	private static final String SELECT_ALL_CHECK = "SELECT COUNT(*) AS CNT"
			+ " FROM " + TABLE_NAME 
			+ " WHERE DATA_ID = ?"
			+ " AND INVALID_FLG = 0";
	private static final String SELECT_ALL_SQL = "SELECT * FROM " + TABLE_NAME 
			+ " WHERE DATA_ID = ?";
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME 
			+ " WHERE DATA_ID = ?"
			+ " AND MEMBER_CD = ?";
	/**
	 * A row is addressed by the triple of data ID, member code and promise number, and those key
	 * columns are only used in the WHERE clause, never set.
	 */
	private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME 
			+ " SET PROMISE_DIV = ?,"
			+ " PROMISE_START_DATE = ?,"
			+ " PROMISE_END_DIV = ?,"
			+ " PROMISE_CONTENTS = ?,"
			+ " PSCI_SEND_FLG = ?,"
			+ " INVALID_FLG = ?," 
			+ " UPDATE_TIME_IN_MILLIS = ?"
			+ " WHERE DATA_ID = ?"
			+ " AND MEMBER_CD = ?"
			+ " AND PROMISE_NO = ?";
	
	/**
	 * Values held in the integer flag columns; the searchNotInvalid methods compare INVALID_FLG
	 * with FALSE.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	
	/**
	 * Each field holds one column of the same name in upper snake case: setResult fills them from
	 * a cursor, and insert and update bind them.
	 */
	private long   dataId               = 0L; // データID
	private String memberCd             = null;
	private long   promiseNo            = 0L;
	private int    promiseDiv           = 0;
	private long   promiseStartDate     = 0L;
	private int    promiseEndDiv        = 0;
	private String promiseContents      = null;
	private int    psciSendFlg          = 0;
	private int    invalidFlg           = 0;
	private long   updateTimeInMillis   = 0L;

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getMemberCd() {
		return memberCd;
	}

	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}

	public long getPromiseNo() {
		return promiseNo;
	}

	public void setPromiseNo(long promiseNo) {
		this.promiseNo = promiseNo;
	}

	public int getPromiseDiv() {
		return promiseDiv;
	}

	public void setPromiseDiv(int promiseDiv) {
		this.promiseDiv = promiseDiv;
	}

	public long getPromiseStartDate() {
		return promiseStartDate;
	}

	public void setPromiseStartDate(long promiseStartDate) {
		this.promiseStartDate = promiseStartDate;
	}

	public int getPromiseEndDiv() {
		return promiseEndDiv;
	}

	public void setPromiseEndDiv(int promiseEndDiv) {
		this.promiseEndDiv = promiseEndDiv;
	}

	public String getPromiseContents() {
		return promiseContents;
	}

	public void setPromiseContents(String promiseContents) {
		this.promiseContents = promiseContents;
	}

	public int getPsciSendFlg() {
		return psciSendFlg;
	}

	public void setPsciSendFlg(int psciSendFlg) {
		this.psciSendFlg = psciSendFlg;
	}

	public int getInvalidFlg() {
		return invalidFlg;
	}

	public void setInvalidFlg(int invalidFlg) {
		this.invalidFlg = invalidFlg;
	}

	public long getUpdateTimeInMillis() {
		return updateTimeInMillis;
	}

	public void setUpdateTimeInMillis(long updateTimeInMillis) {
		this.updateTimeInMillis = updateTimeInMillis;
	}

	/**
	 * 約束情報を1件検索する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @param memberCd 会員コード
	 * @param promiseNo 約束No
	 * @return 約束情報
	 * @throws BaseException SQL例外
	 */
	public static NewPromises search(SQLiteDatabase db, long dataId, String memberCd, long promiseNo) throws BaseException {
		// Fetches every row for the data ID and member code and keeps the first whose promise
		// number matches. Null comes back both when the pair has no rows and when none of its rows
		// has this number.
		NewPromises newPromises = null;
		try {
			List<NewPromises> rets = search(db, dataId, memberCd);
			if (Utils.isNotNull(rets)) {
				for (NewPromises ret : rets) {
					if (ret.getPromiseNo() == promiseNo) {
						newPromises = ret;
						break;
					}
				} // end of for
			}
		} catch (Exception e) {
			// Any failure, including a BaseException from the inner search, is wrapped again with
			// the same message key.
			throw new BaseException(TAG, "MSG_E_5004", 
					new String[] {TABLE_NAME}, e);
		}
		return newPromises;
	}
	
	/**
	 * 無効フラグが「0」(有効)の約束情報を1件以上検索する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @param memberCd 会員コード
	 * @return 約束情報
	 * @throws BaseException SQL例外
	 */
	public static List<NewPromises> searchNotInvalid(SQLiteDatabase db, long dataId, String memberCd) 
			throws BaseException {
		// Stays null until a valid row is found, so callers get null, not an empty list, when no
		// rows exist or all of them are invalid. For example, rows with INVALID_FLG 0, 1, 0 give a
		// two-element list.
		List<NewPromises> rets = null;
		try {
			List<NewPromises> retsAll = search(db, dataId, memberCd);
			if (Utils.isNotNull(retsAll)) {
				for (NewPromises prl: retsAll) {
					if (prl.getInvalidFlg() == FALSE) {
						if (Utils.isNull(rets)) {
							rets = new ArrayList<NewPromises>();
						}
						rets.add(prl);
					}
				} // end of for
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		}
		return rets;
	}
	
	/**
	 * 無効フラグが「0」(有効)の約束情報を1件でも保持しているかどうかを判定する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @return true:存在しているならtrue／存在していないならfalse
	 * @throws BaseException SQL例外
	 */
	public static boolean isExistNotInvalid(SQLiteDatabase db, long dataId)
			throws BaseException {
		Cursor cursor = null;
		boolean isExist = false;
		try {
			cursor = db.rawQuery(SELECT_ALL_CHECK, 
					new String[] {String.valueOf(dataId)});
			// A COUNT query returns exactly one row, so the first row is read without checking
			// what moveToFirst returned.
			cursor.moveToFirst();
			int count = cursor.getInt(cursor.getColumnIndex("CNT"));
			if (count > 0) {
				isExist = true;
			}
			
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}
	
	/**
	 * 無効フラグが「0」(有効)の約束情報を1件以上検索する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @return 約束情報
	 * @throws BaseException SQL例外
	 */
	public static List<NewPromises> searchNotInvalid(SQLiteDatabase db, long dataId) 
			throws BaseException {
		// Same filtering as the member-code overload, but over all members of the data ID.
		List<NewPromises> rets = null;
		try {
			List<NewPromises> retsAll = search(db, dataId);
			if (Utils.isNotNull(retsAll)) {
				for (NewPromises prl: retsAll) {
					if (prl.getInvalidFlg() == FALSE) {
						if (Utils.isNull(rets)) {
							rets = new ArrayList<NewPromises>();
						}
						rets.add(prl);
					}
				} // end of for
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		}
		return rets;
	}
	
	/**
	 * データIDと一致するデータを全て検索する。<br />
	 * 
	 * @param ac AppCompatActivity
	 * @param dataId データID
	 * @return List<NewPromises>
	 * @throws BaseException SQL例外
	 */
	public static List<NewPromises> search(AppCompatActivity ac, long dataId) throws BaseException {
		// Opens its own helper and readable database, so an activity can call it without a
		// connection. Both are closed afterwards, and errors while closing are ignored.
		ClientDbHelper helper = new ClientDbHelper(ac);
		SQLiteDatabase db = null;
		List<NewPromises> result = null;
		try {
			db = helper.getReadableDatabase();
			result = search(db, dataId);
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004",
					new String[] { TABLE_NAME }, e);
		} finally {
			if (db != null) {try {db.close();} catch (Exception e) {}}
			try {helper.close();}catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * データIDと一致するデータを全て検索する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @return 約束情報
	 * @throws BaseException SQL例外
	 */
	public static List<NewPromises> search(SQLiteDatabase db, long dataId) 
			throws BaseException {
		// When the cursor has no rows, the loop never runs and the method returns null.
		Cursor cursor = db.rawQuery(SELECT_ALL_SQL, 
				new String[] { String.valueOf(dataId) });
		List<NewPromises> newPromisesList = null;
		try {
			cursor.moveToFirst();
			NewPromises newPromises = null;
			// Runs getCount times after moveToFirst and advances once per row, rather than testing
			// what moveToNext returns.
			for (int i = 0; i < cursor.getCount(); ++i) {
				newPromises = setResult(cursor);
				if (Utils.isNull(newPromisesList)) {
					newPromisesList = new ArrayList<NewPromises>();
				}
				newPromisesList.add(newPromises);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004",
					new String[] { TABLE_NAME }, e);
		} finally {
			cursor.close();
		}
		return newPromisesList;
	}
	
	/**
	 * 約束情報を検索する。<br />
	 * 
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @param memberCd 会員コード
	 * @return 約束情報
	 * @throws BaseException SQL例外
	 */
	public static List<NewPromises> search(SQLiteDatabase db, long dataId, 
			String memberCd) throws BaseException {
		// Returns every promise number for the given data ID and member code; the four-argument
		// search narrows this in memory.
		Cursor cursor = db.rawQuery(SELECT_SQL, 
				new String[] {String.valueOf(dataId), memberCd});
		List<NewPromises> newPromisesList = null;
		try {
			cursor.moveToFirst();
			NewPromises newPromises = null;
			for (int i = 0; i < cursor.getCount(); ++i) {
				newPromises = setResult(cursor);
				if (Utils.isNull(newPromisesList)) {
					newPromisesList = new ArrayList<NewPromises>();
				}
				newPromisesList.add(newPromises);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", 
					new String[] {TABLE_NAME}, e);
		} finally {
			cursor.close();
		}
		return newPromisesList;
	}
	
	/**
	 * DBリソースから取得した内容を当クラスに格納する。
	 * @param src（DBリソース）
	 * @return NewPromisesクラス
	 */
	private static NewPromises setResult(Cursor src) {
		// Each column is found by name, so the column order of SELECT * does not matter, only that
		// every named column exists.
		NewPromises result = new NewPromises();
		result.setDataId(      src.getLong(src.getColumnIndex("DATA_ID")));
		result.setMemberCd(    src.getString(src.getColumnIndex("MEMBER_CD")));
		result.setPromiseNo(   src.getLong(src.getColumnIndex("PROMISE_NO")));
		result.setPromiseDiv(  src.getInt(src.getColumnIndex("PROMISE_DIV")));
		result.setPromiseStartDate(      src.getLong(src.getColumnIndex("PROMISE_START_DATE")));
		result.setPromiseEndDiv(         src.getInt(src.getColumnIndex("PROMISE_END_DIV")));
		result.setPromiseContents(       src.getString(src.getColumnIndex("PROMISE_CONTENTS")));
		result.setPsciSendFlg(           src.getInt(src.getColumnIndex("PSCI_SEND_FLG")));
		result.setInvalidFlg(            src.getInt(src.getColumnIndex("INVALID_FLG")));
		result.setUpdateTimeInMillis(    src.getLong(src.getColumnIndex("UPDATE_TIME_IN_MILLIS")));
		return result;
	}
	
	public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
		SQLiteStatement stmt = null;
		try {
			stmt = db.compileStatement(DELETE_SQL);
			stmt.bindLong(1, dataId);
			stmt.executeUpdateDelete();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (stmt != null) {
				try {stmt.close();} catch (Exception e) {}
			}
		}
	}
	
	public void insert(SQLiteDatabase db) throws BaseException {
		SQLiteStatement stmt = null;
		try {
			// bindString rejects null on Android, so memberCd and promiseContents must be set
			// before inserting or the call ends in BaseException.
			stmt = db.compileStatement(INSERT_SQL);
			stmt.bindLong(1, dataId);
			stmt.bindString(2, memberCd);
			stmt.bindLong(3, promiseNo);
			stmt.bindLong(4, promiseDiv);
			stmt.bindLong(5, promiseStartDate);
			stmt.bindLong(6, promiseEndDiv);
			stmt.bindString(7, promiseContents);
			stmt.bindLong(8, psciSendFlg);
			stmt.bindLong(9, invalidFlg);
			stmt.bindLong(10, updateTimeInMillis);
			stmt.executeInsert();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (stmt != null) {
				try {stmt.close();} catch (Exception e) {}
			}
		}
	}
	
	public int update(SQLiteDatabase db) throws BaseException {
		int upRet = 0;
		SQLiteStatement stmt = null;
		try {
			// Looking the row up first makes update act as an upsert on data ID, member code and
			// promise number.
			NewPromises ret = search(db, dataId, memberCd, promiseNo);
			if (Utils.isNotNull(ret)) {
				stmt = db.compileStatement(UPDATE_SQL);
				stmt.bindLong(1, promiseDiv);
				stmt.bindLong(2, promiseStartDate);
				stmt.bindLong(3, promiseEndDiv);
				stmt.bindString(4, promiseContents);
				stmt.bindLong(5, psciSendFlg);
				stmt.bindLong(6, invalidFlg);
				stmt.bindLong(7, updateTimeInMillis);
				// WHERE
				stmt.bindLong(8, dataId);
				stmt.bindString(9, memberCd);
				stmt.bindLong(10, promiseNo);
				// Returns the number of rows changed, which is 1 when the looked-up key exists.
				upRet = stmt.executeUpdateDelete();
			} else {
				// On this path upRet stays 0. For example, saving a promise number not yet stored
				// inserts one row and returns 0, while saving an existing one returns 1.
				insert(db);
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (stmt != null) {
				try {stmt.close();} catch (Exception e) {}
			}
		}
		
		return upRet;
	}
	
	/**
	 * 約束区分が「仮登録」であることを判定する。<br />
	 * 
	 * @param promiseDivs 約束区分
	 * @return true:仮登録である／false:仮登録ではない
	 */
	public boolean isTemporarySave(List<CodeInfo> promiseDivs) {
		// Compares promiseDiv with each code's value2, parsed as an integer with -1 passed as the
		// fallback. The first match gives true, and an empty list gives false. For example,
		// promiseDiv 2 against codes whose value2 are "1" and "2" gives true.
		boolean result = false;
		for (CodeInfo promiseDiv : promiseDivs) {
			if (this.promiseDiv == Utils.getInteger(promiseDiv.getValue2(), -1)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
}
