/*
 * Stores a check flag in t_checked_comments for each pair of comment data ID and group code, with
 * the constants 0 for unchecked and 1 for checked. A read returns either every group's row for one
 * data ID or the single row for one data ID and group. update first looks that row up and then
 * either updates it or inserts a new one, so callers need not know whether a row exists. delete
 * removes every group's row for a data ID at once.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * コメントチェック情報を表現するDTOクラス
 */
public class CheckedComments {

	/** クラス識別子 */
	private static final String TAG = CheckedComments.class.getName();

	/** テーブル */
	private static final String TABLE_NAME = "t_checked_comments";

	/** チェック解除 */
	public static final int CHECK_FLG_FALSE = 0;
	/** チェック済み */
	public static final int CHECK_FLG_TRUE = 1;

	/**
	 * DATA_ID and GROUP_CD together select the row, and the single-row search reads only the first
	 * match if more than one exists.
	 */
	private static final String SELECT_SQL     = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND GROUP_CD = ?";
	private static final String SELECT_SQL_ALL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
	/**
	 * The statement has no column list, so the three bound values fill the table's columns in
	 * their declared order. insert binds data ID, group code and flag in that order, and this must
	 * match the table.
	 */
	private static final String INSERT_SQL     = "INSERT INTO " + TABLE_NAME + " VALUES (?, ?, ?)";
	private static final String DELETE_SQL     = "DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
	private static final String UPDATE_SQL     = "UPDATE " + TABLE_NAME + " SET CHECK_FLG = ? WHERE DATA_ID = ? AND GROUP_CD = ?";

	/** コメントID */
	private long dataId = 0;
	/** 書き込み組合コード */
	private String groupCd = null;
	/** チェック状態 */
	private int checkFlg = 0;

	/**
	 * コメントチェック情報を取得する<br>
	 * @param db
	 * @param dataId
	 * @return コメントチェック情報
	 * @throws BaseException
	 */
	public static List<CheckedComments> search(SQLiteDatabase db, long dataId) throws BaseException {
		Cursor cursor = null;
		List<CheckedComments> result = null;
		try {
			// Unlike the other searches, this query runs inside the try, so a query failure is
			// also wrapped in a BaseException. The cursor can therefore still be null in the
			// finally block, which checks for that.
			cursor = db.rawQuery(SELECT_SQL_ALL, new String[] {String.valueOf(dataId)});
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Null until the first row is read, so a data ID with no rows returns null.
				if (Utils.isNull(result)) {
					result = new ArrayList<CheckedComments>();
				}
				CheckedComments comment = new CheckedComments();
				comment.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
				comment.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				comment.setCheckFlg(cursor.getInt(cursor.getColumnIndex("CHECK_FLG")));
				result.add(comment);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {}
			}
		}

		return result;
	}

	/**
	 * コメントチェック情報を取得する<br>
	 * @param activity
	 * @param globals
	 * @param dataId
	 * @param groupCd
	 * @return コメントチェック情報
	 * @throws BaseException
	 */
	public static CheckedComments search(AppCompatActivity activity, Globals globals, long dataId, String groupCd) throws BaseException {
		// Opens and closes its own database handle for this one lookup. A BaseException is logged
		// with the message resolved through MessageUtils and then rethrown unchanged. Close
		// failures are ignored, so they cannot hide the result or the original exception.
		ClientDbHelper dbHelper = new ClientDbHelper(activity);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			return search(db, dataId, groupCd);
		} catch (BaseException bPe) {
			Log.e(TAG, MessageUtils.getMessage(globals, bPe), bPe);
			throw bPe;
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {}
			}
			try {
				dbHelper.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * コメントチェック情報を取得する<br>
	 * @param db
	 * @param dataId
	 * @param groupCd
	 * @return コメントチェック情報
	 * @throws BaseException
	 */
	public static CheckedComments search(SQLiteDatabase db, long dataId, String groupCd) throws BaseException {
		Cursor cursor = db.rawQuery(SELECT_SQL, new String[] {String.valueOf(dataId), groupCd});
		CheckedComments result = null;
		try {
			// From the initial before-first position, moveToNext lands on the first row. With no
			// match it returns false, and the method returns null.
			if (cursor.moveToNext()) {
				result = new CheckedComments();
				result.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
				result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				result.setCheckFlg(cursor.getInt(cursor.getColumnIndex("CHECK_FLG")));
			}
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * コメントチェック情報を削除する<br>
	 * @param db
	 * @param dataId
	 * @throws BaseException
	 */
	public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
		SQLiteStatement sqliteStatement = null;
		try {
			// Removes the rows for this data ID in every group, not just in one group.
			sqliteStatement = db.compileStatement(DELETE_SQL);
			sqliteStatement.bindLong(1, dataId);
			sqliteStatement.executeUpdateDelete();

		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			if (sqliteStatement != null) {
				try {
					sqliteStatement.close();
				} catch (Exception e) {}
			}
		}
	}

	public void insert(SQLiteDatabase db) throws BaseException {
		SQLiteStatement sqliteStatement = null;
		try {
			sqliteStatement = db.compileStatement(INSERT_SQL);
			sqliteStatement.bindLong(1, this.dataId);
			// bindString rejects null, so an instance with no group code fails here, and the
			// failure surfaces as a BaseException.
			sqliteStatement.bindString(2, this.groupCd);
			sqliteStatement.bindLong(3, this.checkFlg);
			sqliteStatement.executeInsert();

		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			if (sqliteStatement != null) {
				try {
					sqliteStatement.close();
				} catch (Exception e) {}
			}
		}
	}

	public void update(SQLiteDatabase db) throws BaseException {
		SQLiteStatement sqliteStatement = null;
		try {
			// The existence check decides between updating the stored flag and inserting a new
			// row. A BaseException from search or insert is caught below and wrapped again in
			// another BaseException with the same key. The check and the write are separate
			// statements, so they are not atomic unless the caller opens a transaction.
			if(Utils.isNotNull(search(db, this.dataId, this.groupCd))) {
				sqliteStatement = db.compileStatement(UPDATE_SQL);
				sqliteStatement.bindLong(1, this.checkFlg);
				sqliteStatement.bindLong(2, this.dataId);
				sqliteStatement.bindString(3, this.groupCd);
				sqliteStatement.executeInsert();
			} else {
				insert(db);
			}

		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			if (sqliteStatement != null) {
				try {
					sqliteStatement.close();
				} catch (Exception e) {}
			}
		}
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getGroupCd() {
		return groupCd;
	}

	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}

	public int getCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(int checkFlg) {
		this.checkFlg = checkFlg;
	}

}
