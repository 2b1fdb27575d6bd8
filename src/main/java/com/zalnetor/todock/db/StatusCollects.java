/*
 * Maps rows of one SQLite table to mutable objects and back, with one field per column. The two
 * search methods run a query by data id, optionally narrowed by group code, and walk the cursor,
 * building one object per row through setResult. insert binds this object's fields by position
 * into a 14-placeholder INSERT. The two delete overloads remove rows by data id, one also
 * filtering by group code, and summary counts rows per collect code. Exceptions caught inside each
 * method's try block are rethrown as BaseException with the same message key and the table name,
 * and the caller owns the open database.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 集荷状況テーブル
 */
public class StatusCollects {
	/** TAG */
	private static final String TAG = StatusCollects.class.getName();

	/** テーブル名 */
	private static final String TABLE_NAME = "t_status_collects";

	/** 「チェックなし」フラグ */
	public static final int CHECK_FALSE = 0;

	/** 「チェックあり」フラグ */
	public static final int CHECK_TRUE = 1;

	/** SQL（挿入） */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME
			  + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/** SQL（削除） */
	private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME
			  + " WHERE DATA_ID = ?";

	/** SQL（検索） */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME
			  + " WHERE DATA_ID = ? AND GROUP_CD = ?";

	/** SQL（全検索） */
	private static final String SELECT_SQL_ALL = "SELECT * FROM " + TABLE_NAME
			  + " WHERE DATA_ID = ?";

	/** SQL（集計） */
	private static final String SELECT_SQL_4_SUMMARY = "SELECT "
			  + "COLLECT_CD, COUNT(*) AS CNT FROM "
			  + TABLE_NAME
			  + " WHERE "
			  + "DATA_ID"
			  + " = ? GROUP BY 1"
			  + " ORDER BY 1";

	/** データID */
	private long dataId = 0;

	/** 作業グループコード */
	private String groupCd = null;

	/** 更新タイムスタンプ */
	private long updateTimestamp = 0;

	/** メンバーコード */
	private String memberCd = null;

	/** メンバー名 */
	private String memberName = null;

	/** 整理No */
	private String arrangeNo = null;

	/** 集荷コード */
	private int collectCd = 0;

	/** 集荷情報1 */
	private int collectInfo1 = 0;

	/** 集荷情報2 */
	private int collectInfo2 = 0;

	/** 集荷情報3 */
	private int collectInfo3 = 0;

	/** 集荷情報4 */
	private int collectInfo4 = 0;

	/** 集荷情報5 */
	private int collectInfo5 = 0;

	/** 廃油回収数 */
	private int wasteOilCnt = 0;

	/** 表示順 */
	private int sortKey = 0;

	/**
	 * 囲い込み：データID
	 *
	 * @return データID
	 */
	public long getDataId() {
		return dataId;
	}

	/**
	 * 囲い込み：データID
	 *
	 * @param dataId データID
	 */
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	/**
	 * 囲い込み：作業グループコード
	 *
	 * @return 作業グループコード
	 */
	public String getGroupCd() {
		return groupCd;
	}

	/**
	 * 囲い込み：作業グループコード
	 *
	 * @param groupCd 作業グループコード
	 */
	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}

	/**
	 * 囲い込み：更新タイムスタンプ
	 *
	 * @return 更新タイムスタンプ
	 */
	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	/**
	 * 囲い込み：更新タイムスタンプ
	 *
	 * @param updateTimestamp 更新タイムスタンプ
	 */
	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	/**
	 * 囲い込み：メンバーコード
	 *
	 * @return メンバーコード
	 */
	public String getMemberCd() {
		return memberCd;
	}

	/**
	 * 囲い込み：メンバーコード
	 *
	 * @param memberCd メンバーコード
	 */
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}

	/**
	 * 囲い込み：整理No
	 *
	 * @return 整理No
	 */
	public String getArrangeNo() {
		return arrangeNo;
	}

	/**
	 * 囲い込み：整理No
	 *
	 * @param arrangeNo 整理No
	 */
	public void setArrangeNo(String arrangeNo) {
		this.arrangeNo = arrangeNo;
	}

	/**
	 * 囲い込み：メンバー名
	 *
	 * @return メンバー名
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * 囲い込み：メンバー名
	 *
	 * @param memberName メンバー名
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * 囲い込み：集荷コード
	 *
	 * @return 集荷コード
	 */
	public int getCollectCd() {
		return collectCd;
	}

	/**
	 * 囲い込み：集荷コード
	 *
	 * @param collectCd 集荷コード
	 */
	public void setCollectCd(int collectCd) {
		this.collectCd = collectCd;
	}

	/**
	 * 囲い込み：集荷情報1
	 *
	 * @return 集荷情報1
	 */
	public int getCollectInfo1() {
		return collectInfo1;
	}

	/**
	 * 囲い込み：集荷情報1
	 *
	 * @param collectInfo1 集荷情報1
	 */
	public void setCollectInfo1(int collectInfo1) {
		this.collectInfo1 = collectInfo1;
	}

	/**
	 * 囲い込み：集荷情報2
	 *
	 * @return 集荷情報2
	 */
	public int getCollectInfo2() {
		return collectInfo2;
	}

	/**
	 * 囲い込み：集荷情報2
	 *
	 * @param collectInfo2 集荷情報2
	 */
	public void setCollectInfo2(int collectInfo2) {
		this.collectInfo2 = collectInfo2;
	}

	/**
	 * 囲い込み：集荷情報3
	 *
	 * @return 集荷情報3
	 */
	public int getCollectInfo3() {
		return collectInfo3;
	}

	/**
	 * 囲い込み：集荷情報3
	 *
	 * @param collectInfo3 集荷情報3
	 */
	public void setCollectInfo3(int collectInfo3) {
		this.collectInfo3 = collectInfo3;
	}

	/**
	 * 囲い込み：集荷情報4
	 *
	 * @return 集荷情報4
	 */
	public int getCollectInfo4() {
		return collectInfo4;
	}

	/**
	 * 囲い込み：集荷情報4
	 *
	 * @param collectInfo4 集荷情報4
	 */
	public void setCollectInfo4(int collectInfo4) {
		this.collectInfo4 = collectInfo4;
	}

	/**
	 * 囲い込み：集荷情報5
	 *
	 * @return 集荷情報5
	 */
	public int getCollectInfo5() {
		return collectInfo5;
	}

	/**
	 * 囲い込み：集荷情報5
	 *
	 * @param collectInfo5 集荷情報5
	 */
	public void setCollectInfo5(int collectInfo5) {
		this.collectInfo5 = collectInfo5;
	}

	/**
	 * 囲い込み：廃油回収数
	 *
	 * @return 廃油回収数
	 */
	public int getWasteOilCnt() {
		return wasteOilCnt;
	}

	/**
	 * 囲い込み：廃油回収数
	 *
	 * @param wasteOilCnt 廃油回収数
	 */
	public void setWasteOilCnt(int wasteOilCnt) {
		this.wasteOilCnt = wasteOilCnt;
	}

	/**
	 * 囲い込み：表示順
	 *
	 * @return 表示順
	 */
	public int getSortKey() {
		// Stays 0 for rows read from a table without a SORT_KEY column, because setResult ignores
		// the lookup failure for that column.
		return sortKey;
	}

	/**
	 * 囲い込み：表示順
	 *
	 * @param sortKey 表示順
	 */
	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * 検索
	 *
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @param groupCd 作業グループコード
	 * @return 検索結果
	 * @throws BaseException エラー時スローされる
	 */
	public static List<StatusCollects> search(SQLiteDatabase db, long dataId, String groupCd)
			  throws BaseException {

		// This query runs before the try block, so a failure here propagates unwrapped rather than
		// as BaseException, and the finally block only ever sees a cursor that was actually
		// obtained.
		Cursor cursor = db.rawQuery(SELECT_SQL, new String[]{String.valueOf(dataId), groupCd});

		try {
			// The loop is driven by getCount rather than the boolean from moveToNext. On an empty
			// cursor moveToFirst fails and the loop body runs zero times.
			cursor.moveToFirst();
			// The list is created lazily on the first row, so a query with no matches returns
			// null, not an empty list. Callers must check for null, while three matching rows give
			// a list of three.
			List<StatusCollects> result = null;
			for (int idx = 0; idx < cursor.getCount(); idx++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<StatusCollects>();
				}
				result.add(setResult(cursor));
				cursor.moveToNext();
			}
			return result;
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 検索結果を取得
	 *
	 * @param cursor Cursor
	 * @return 検索結果
	 * @throws Exception エラー時スローされる
	 */
	private static StatusCollects setResult(Cursor cursor) throws Exception {
		StatusCollects status = null;
		// A null cursor yields a null object instead of an exception.
		if (Utils.isNotNull(cursor)) {
			status = new StatusCollects();
			status.setDataId(cursor.getLong(cursor.getColumnIndexOrThrow("DATA_ID")));
			status.setGroupCd(cursor.getString(cursor.getColumnIndexOrThrow("GROUP_CD")));
			status.setUpdateTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("UPDATE_TIMESTAMP")));
			status.setMemberCd(cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_CD")));
			status.setMemberName(cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_NAME")));
			status.setArrangeNo(cursor.getString(cursor.getColumnIndexOrThrow("ARRANGE_NO")));
			status.setCollectCd(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_CD")));
			status.setCollectInfo1(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_INFO_1")));
			status.setCollectInfo2(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_INFO_2")));
			status.setCollectInfo3(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_INFO_3")));
			status.setCollectInfo4(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_INFO_4")));
			status.setWasteOilCnt(cursor.getInt(cursor.getColumnIndexOrThrow("WASTE_OIL_CNT")));
			// COLLECT_INFO_5 and SORT_KEY are read in their own try blocks after the required
			// columns. getColumnIndexOrThrow throws when a column is absent, and the field then
			// keeps its default of 0 while the rest of the row is still returned.
			try {
				status.setCollectInfo5(cursor.getInt(cursor.getColumnIndexOrThrow("COLLECT_INFO_5")));
			} catch (Exception e) {
				// 列が無いときも考慮して、例外は無視する
				;
			}

			try {
				status.setSortKey(cursor.getInt(cursor.getColumnIndexOrThrow("SORT_KEY")));
			} catch (Exception e) {
				// 列が無いときも考慮して、例外は無視する
				;
			}

		}
		return status;
	}

	/**
	 * 挿入
	 *
	 * @param db SQLiteDatabase
	 * @throws BaseException エラー時スローされる
	 */
	public void insert(SQLiteDatabase db) throws BaseException {
		SQLiteStatement sql = null;
		try {
			sql = db.compileStatement(INSERT_SQL);
			// The INSERT names no columns, so each index must match the table's column order
			// exactly. Position 12 takes wasteOilCnt and 13 takes collectInfo5, which differs from
			// the field order, so the table must list its columns in the same sequence. On
			// Android, bindString rejects null, so a null groupCd, memberCd, memberName or
			// arrangeNo ends up as BaseException.
			sql.bindLong(1, dataId);
			sql.bindString(2, groupCd);
			sql.bindLong(3, updateTimestamp);
			sql.bindString(4, memberCd);
			sql.bindString(5, memberName);
			sql.bindString(6, arrangeNo);
			sql.bindLong(7, collectCd);
			sql.bindLong(8, collectInfo1);
			sql.bindLong(9, collectInfo2);
			sql.bindLong(10, collectInfo3);
			sql.bindLong(11, collectInfo4);
			sql.bindLong(12, wasteOilCnt);
			sql.bindLong(13, collectInfo5);
			sql.bindLong(14, sortKey);
			// The row id returned by executeInsert is discarded.
			sql.executeInsert();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			// Close failures are swallowed so they cannot replace a successful result or the
			// BaseException already being thrown.
			if (sql != null) {
				try {
					sql.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}

	/**
	 * 削除
	 *
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @param groupCd 作業グループコード
	 * @return 削除件数
	 * @throws BaseException エラー時スローされる
	 */
	public static int delete(SQLiteDatabase db, long dataId, String groupCd)
			  throws BaseException {
		SQLiteStatement sql = null;
		try {
			// Appends the group condition to the shared delete text, so placeholder 1 is the data
			// id and 2 is the group code. The returned count is 0 when nothing matched, for
			// example 2 when two rows share that data id and group.
			sql = db.compileStatement(DELETE_SQL + " AND GROUP_CD = ?");
			sql.bindLong(1, dataId);
			sql.bindString(2, groupCd);
			return sql.executeUpdateDelete();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			if (sql != null) {
				try {
					sql.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}

	/**
	 * 削除（DATA_ID）
	 *
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @throws BaseException エラー時スローされる
	 */
	public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
		SQLiteStatement sql = null;
		try {
			// Removes every row for the data id regardless of group code, and the affected count
			// is not returned.
			sql = db.compileStatement(DELETE_SQL);
			sql.bindLong(1, dataId);
			sql.executeUpdateDelete();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			if (sql != null) {
				try {
					sql.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}

	/**
	 * 全検索
	 *
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @return 検索結果
	 * @throws BaseException エラー時スローされる
	 */
	public static List<StatusCollects> search(SQLiteDatabase db, long dataId)
			  throws BaseException {

		Cursor cursor = null;
		try {
			// Unlike the two-argument search, the query runs inside the try block, so its failure
			// is wrapped. The cursor is null-checked before closing because the exception can
			// occur before assignment.
			cursor = db.rawQuery(SELECT_SQL_ALL, new String[]{String.valueOf(dataId)});
			cursor.moveToFirst();
			List<StatusCollects> result = null;
			// Rows are mapped the same way as in the filtered search, including the null result
			// when no row matches.
			for (int idx = 0; idx < cursor.getCount(); idx++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<StatusCollects>();
				}
				result.add(setResult(cursor));
				cursor.moveToNext();
			}
			return result;
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 集計処理
	 *
	 * @param db SQLiteDatabase
	 * @param dataId データID
	 * @return 集計結果
	 * @throws BaseException エラー時スローされる
	 */
	public static List<String[]> summary(SQLiteDatabase db, long dataId)
			  throws BaseException {
		// The formatter uses the default locale, so grouping separators follow the device. In a
		// comma-grouping locale, 1250 is formatted as "1,250".
		NumberFormat formatter = NumberFormat.getNumberInstance();

		Cursor cursor = null;
		try {
			// GROUP BY 1 and ORDER BY 1 refer to the first selected column, COLLECT_CD, so one row
			// per distinct code comes back in ascending order.
			cursor = db.rawQuery(SELECT_SQL_4_SUMMARY, new String[]{String.valueOf(dataId)});

			cursor.moveToFirst();
			List<String[]> result = null;
			for (int idx = 0; idx < cursor.getCount(); idx++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<String[]>();
				}
				// Each entry is a pair of collect code text and formatted row count. For codes 1
				// with 3 rows and 2 with 1250 rows, the list is {"1","3"} then {"2","1,250"} in a
				// comma-grouping locale.
				result.add(new String[]{cursor.getString(cursor.getColumnIndexOrThrow("COLLECT_CD")),
										formatter.format(cursor.getInt(cursor.getColumnIndexOrThrow("CNT")))});
				cursor.moveToNext();
			}
			// As with the searches, no matching rows leaves the result null.
			return result;
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
