/*
 * Stores and reads operation log rows, each holding a data ID, staff code, display time in
 * milliseconds and view name. Reads return all rows in ascending display time, one object per
 * cursor row built by setResult, and null for an empty table. The activity-level search and insert
 * open and close their own database and only log failures, while the SQLiteDatabase overloads
 * throw BaseException so the caller decides what to do. A row is deleted by the same data ID,
 * staff code and display time it was inserted with.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OperationLogs {

	private static final String TAG = OperationLogs.class.getName();
	
	private static final String TABLE_NAME = "t_operation_logs";
	/**
	 * No column list is given, so the four placeholders follow the table's column order, as insert
	 * binds them.
	 */
	private static final String INSERT = 
			"INSERT INTO " + TABLE_NAME + " VALUES (?,?,?,?)"; 
	private static final String DELETE = "DELETE FROM " + TABLE_NAME 
			+ " WHERE DATA_ID = ?"
			+ " AND STAFF_CD = ?"
			+ " AND DISPLAY_TIME_IN_MILLIS = ?";
	
	/**
	 * Ascending display time, so the oldest entries come first.
	 */
	private static final String SELECT_4_TARGET = 
			"SELECT * FROM " + TABLE_NAME + " ORDER BY DISPLAY_TIME_IN_MILLIS";
	
	private long   dataId               = 0L; // データID
	private String staffCd              = null;
	private long   displayTimeInMillis  = 0L;
	private String viewName             = null;
	
	/**
	 * Failures are logged and swallowed, so a null result means either no rows or an error.
	 */
	public static List<OperationLogs> search(AppCompatActivity ac) {
		ClientDbHelper helper = new ClientDbHelper(ac);
		SQLiteDatabase db = null;
		List<OperationLogs> result = null;
		try {
			db = helper.getReadableDatabase();
			result = search(db);
		} catch (Exception e) { 
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (db != null) {try {db.close();} catch (Exception e) {}}
			try {helper.close();} catch(Exception e) {}
		}
		return result;
	}
	
	public static List<OperationLogs> search(SQLiteDatabase sdb)
			throws BaseException {
		Cursor cursor = sdb.rawQuery(SELECT_4_TARGET, null);
		List<OperationLogs> list = null;
		try {
			cursor.moveToFirst();
			// Loops getCount times after moveToFirst and advances once per row.
			for (int i = 0; i < cursor.getCount(); ++i) {
				OperationLogs result = setResult(cursor);
				if (Utils.isNull(list)) {
					list = new ArrayList<OperationLogs>();
				}
				list.add(result);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			cursor.close();;
		}
		return list;
	}
	
	/**
	 * The write runs inside a transaction: if insert throws, setTransactionSuccessful is skipped
	 * and endTransaction rolls the row back. Errors are logged, not thrown to the caller.
	 */
	public void insert(AppCompatActivity ac) {
		ClientDbHelper helper = new ClientDbHelper(ac);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// トランザクションを開始する。
			db.beginTransaction();
			this.insert(db);
			// トランザクションが正常終了したことを記録する。
			db.setTransactionSuccessful();
		} catch (Exception e){
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// トランザクションを終了する。
			if (db != null) {
				// endTransaction commits only when setTransactionSuccessful was reached; otherwise
				// it discards the insert.
				try {db.endTransaction();} catch (Exception e) {}
				try {db.close();} catch (Exception e) {}
			}
			try {helper.close();} catch(Exception e) {}
		}
	}
	
	public void insert(SQLiteDatabase sdb) throws BaseException {
		SQLiteStatement stmt = null;
		try {
			stmt = sdb.compileStatement(INSERT);
			stmt.bindLong(1, dataId);
			// bindString rejects null on Android, so staffCd and viewName must be set before
			// inserting.
			stmt.bindString(2, staffCd);
			stmt.bindLong(3, displayTimeInMillis);
			stmt.bindString(4, viewName);
			stmt.executeInsert();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (stmt != null) {
				try {stmt.close();} catch (Exception e) {}
			}
		}
	}
	
	public static void delete(SQLiteDatabase sdb, long dataId, String staffCd, long displayTimeInMillis)
				throws BaseException {
		SQLiteStatement stmt = null;
		try {
			Calendar.getInstance();
			// All three values must equal those of the stored row. A display time that differs by
			// one millisecond deletes nothing.
			stmt = sdb.compileStatement(DELETE);
			stmt.bindLong(1, dataId);
			stmt.bindString(2, staffCd);
			stmt.bindLong(3, displayTimeInMillis);
			stmt.executeUpdateDelete();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
		} finally {
			if (stmt != null) {
				try {stmt.close();} catch (Exception e) {}
			}
		}
	}
	
	private static OperationLogs setResult(Cursor cursor) throws Exception {
		OperationLogs result = null;
		// Returns null for a null or closed cursor. getColumnIndexOrThrow throws
		// IllegalArgumentException when a column is missing, and search wraps that in
		// BaseException.
		if (Utils.isNotNull(cursor) && !cursor.isClosed()) {
			result = new OperationLogs();
			result.setDataId(                   cursor.getLong(cursor.getColumnIndexOrThrow("DATA_ID")));
			result.setStaffCd(                  cursor.getString(cursor.getColumnIndexOrThrow("STAFF_CD")));
			result.setDisplayTimeInMillis(      cursor.getLong(cursor.getColumnIndexOrThrow("DISPLAY_TIME_IN_MILLIS")));
			result.setViewName(                 cursor.getString(cursor.getColumnIndexOrThrow("VIEW_NAME")));
		}
		return result;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getStaffCd() {
		return staffCd;
	}

	public void setStaffCd(String staffCd) {
		this.staffCd = staffCd;
	}

	public long getDisplayTimeInMillis() {
		return displayTimeInMillis;
	}

	public void setDisplayTimeInMillis(long displayTimeInMillis) {
		this.displayTimeInMillis = displayTimeInMillis;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
}
