/*
 * Maps rows of the SQLite table t_edit_promises to objects. Each row is identified by DATA_ID plus
 * four key parts (UKE_NO, UKE_YMD, UKE_CENTER_CD, PROM_NO), and that key also travels as a
 * dash-joined string through getKey, setKey and search4key. Static searches read rows through
 * setResult into new instances. insert and update write the current field values, and update
 * inserts instead when no row matches the key. Errors raised inside each try block are rethrown as
 * BaseException with code MSG_E_5004 and the table name. The rest of the class compares keys with
 * other objects and builds display text.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EditPromises {

	private static final String TAG = EditPromises.class.getName();

	/**
	 * Returned by getCombineText when building the text throws.
	 */
	public static final String NULL = "";

	/**
	 * Integer flag values used as defaults for cancelFlg and sendFlg, which are stored as integer
	 * columns.
	 */
	public static final int FALSE = 0;

	public static final int TRUE = 1;

	private static final String TABLE_NAME = "t_edit_promises";
	/**
	 * Text getCombineText returns, on its own, when promWeek is 0.
	 */
	public static final String CANCEL_TEXT = "お約束キャンセル";

	/**
	 * Finds one row by the full key; the placeholders are bound in the same order as the
	 * parameters of search.
	 */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND UKE_NO = ? AND UKE_YMD = ? AND UKE_CENTER_CD = ? AND PROM_NO = ?";
	/**
	 * Skips rows whose INVALID_FLG is not 0 and sorts by date, center, number, then promise
	 * number.
	 */
	private static final String SELECT_SQL_4_MEMBER = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND MEMBER_CD = ? AND INVALID_FLG = 0 ORDER BY UKE_YMD, UKE_CENTER_CD, UKE_NO, PROM_NO";
	private static final String SELECT_SQL_4_CHECK = "SELECT COUNT(*) AS CNT FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND INVALID_FLG = 0";
	private static final String SELECT_SQL_4_ALL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND INVALID_FLG = 0";
	/**
	 * Seventeen positional placeholders, so the table's column order must match the binding order
	 * in insert.
	 */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
	/**
	 * Sets the twelve non-key columns; the last five placeholders are the key, bound in the same
	 * order as in SELECT_SQL.
	 */
	private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME
			+ " SET CANCEL_FLG = ?, PROM_NAIYO = ?, PROM_YMD = ?, PROM_WEEK = ?, SEND_FLG = ?, NOTE = ?, MEMBER_CD = ?, GROUP_CD = ?, INVALID_FLG = ?,"
			+ " UPDATE_TIME_IN_MILLIS = ?, OLD_TEXT = ?, NEW_TEXT = ?" + " WHERE DATA_ID = ? AND UKE_NO = ? AND UKE_YMD = ? AND UKE_CENTER_CD = ? AND PROM_NO = ?";

	private long dataId = 0L;
	private int ukeNo = 0;
	private String ukeYmd = null;
	private String ukeCenterCd = null;
	private int promNo = 0;
	private int cancelFlg = FALSE;
	private String promNaiyo = null;
	private String promYmd = null;
	private int promWeek = 0;
	private int sendFlg = FALSE;
	private String note = null;
	private String memberCd = null;
	private String groupCd = null;
	private int invalidFlg = 0;
	private long updateTimeInMillis = 0L;

	private String oldText = null;
	private String newText = null;

	/**
	 * Not stored in the table; only exists(List) sets it, and setResult leaves it false.
	 */
	private boolean updateFlg = false;

	private static final String SEP = "-";

	private static final SimpleDateFormat SDF_INPUT = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat SDF_OUTPUT = new SimpleDateFormat("MM/dd");

	/**
	 * Splits the key on "-": "12-X-C1-3" gives ukeNo 12, ukeYmd "X", ukeCenterCd "C1" and promNo
	 * 3, parsing the numbers with Utils.getInteger and 0. Parts beyond four are ignored. Fewer
	 * than four returns null without querying. A date or center code that itself contains "-"
	 * shifts every later part.
	 */
	public static EditPromises search4key(SQLiteDatabase _db, long _dataId, String _key) throws BaseException {
		EditPromises rtnDto = null;

		String[] keys = _key.split(SEP);
		if (keys.length >= 4) {
			int ukeNo = Utils.getInteger(keys[0], 0);
			String ukeYmd = keys[1];
			String ukeCenterCd = keys[2];
			int promNo = Utils.getInteger(keys[3], 0);
			rtnDto = search(_db, _dataId, ukeNo, ukeYmd, ukeCenterCd, promNo);
		}
		return rtnDto;
	}

	/**
	 * Builds an unsaved object holding only the four key parts; dataId stays 0 and all other
	 * fields keep their defaults. Returns null when the key has fewer than four parts.
	 */
	public static EditPromises setKey(String _key) {
		EditPromises rtnDto = null;

		int ukeNo = 0;
		String ukeYmd = null;
		String ukeCenterCd = null;
		int promNo = 0;

		String[] keys = _key.split(SEP);
		if (keys.length >= 4) {
			ukeNo = Utils.getInteger(keys[0], 0);
			ukeYmd = keys[1];
			ukeCenterCd = keys[2];
			promNo = Utils.getInteger(keys[3], 0);

			// ここではNULLやNULL文字は判定しないこと
			rtnDto = new EditPromises();
			rtnDto.setUkeNo(ukeNo);
			rtnDto.setUkeYmd(ukeYmd);
			rtnDto.setUkeCenterCd(ukeCenterCd);
			rtnDto.setPromNo(promNo);
		}
		return rtnDto;
	}

	/**
	 * Unlike search4key, does not check the part count, so a key with fewer than four parts throws
	 * ArrayIndexOutOfBoundsException outside any BaseException wrapping.
	 */
	public static EditPromises search(SQLiteDatabase _db, long _dataId, String _key) throws BaseException {
		String[] keys = _key.split(SEP);
		return search(_db, _dataId, Utils.getInteger(keys[0], 0), keys[1], keys[2], Utils.getInteger(keys[3], 0));
	}

	/**
	 * Returns the first matching row, or null when none matches. The cursor is closed in finally
	 * whether or not reading succeeds.
	 */
	public static EditPromises search(SQLiteDatabase _db, long _dataId, int _ukeNo, String _ukeYmd, String _ukeCenterCd, int _promNo) throws BaseException {
		EditPromises rtnDto = null;
		Cursor cur = null;

		cur = _db.rawQuery(SELECT_SQL, new String[] { String.valueOf(_dataId), String.valueOf(_ukeNo), _ukeYmd, _ukeCenterCd, String.valueOf(_promNo) });
		try {
			// The cursor must be positioned on the first row before setResult reads it.
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				rtnDto = setResult(cur);
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			cur.close();
		}

		return rtnDto;
	}

	/**
	 * Returns null rather than an empty list when no valid row exists, so callers must check for
	 * null. The loop runs getCount times and advances with moveToNext after each row.
	 */
	public static List<EditPromises> search(SQLiteDatabase _db, long _dataId) throws BaseException {

		List<EditPromises> rtnList = null;
		EditPromises resultDto = null;
		Cursor cur = null;

		cur = _db.rawQuery(SELECT_SQL_4_ALL, new String[] { String.valueOf(_dataId) });
		try {
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				resultDto = setResult(cur);
				if (rtnList == null) {
					rtnList = new ArrayList<EditPromises>();
				}
				rtnList.add(resultDto);
				cur.moveToNext();
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			cur.close();
		}
		return rtnList;
	}

	/**
	 * Same null-for-empty rule as search(db, dataId). Only valid rows of the given member are
	 * returned, ordered as in SELECT_SQL_4_MEMBER.
	 */
	public static List<EditPromises> search4member(SQLiteDatabase _db, long _dataId, String _memberCd) throws BaseException {

		List<EditPromises> rtnList = null;
		EditPromises resultDto = null;
		Cursor cur = null;

		cur = _db.rawQuery(SELECT_SQL_4_MEMBER, new String[] { String.valueOf(_dataId), _memberCd });
		try {
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				resultDto = setResult(cur);
				if (rtnList == null) {
					rtnList = new ArrayList<EditPromises>();
				}
				rtnList.add(resultDto);
				cur.moveToNext();
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			cur.close();
		}
		return rtnList;
	}

	/**
	 * Android's bindString rejects null, so every String field must be set before insert.
	 * Otherwise the IllegalArgumentException is rethrown as BaseException.
	 */
	public void insert(SQLiteDatabase _db) throws BaseException {
		SQLiteStatement stmt = null;
		try {
			stmt = _db.compileStatement(INSERT_SQL);
			stmt.bindLong(1, dataId);
			stmt.bindLong(2, ukeNo);
			stmt.bindString(3, ukeYmd);
			stmt.bindString(4, ukeCenterCd);
			stmt.bindLong(5, promNo);
			stmt.bindLong(6, cancelFlg);
			stmt.bindString(7, promNaiyo);
			stmt.bindString(8, promYmd);
			stmt.bindLong(9, promWeek);
			stmt.bindLong(10, sendFlg);
			stmt.bindString(11, note);
			stmt.bindString(12, memberCd);
			stmt.bindString(13, groupCd);
			stmt.bindLong(14, invalidFlg);
			stmt.bindLong(15, updateTimeInMillis);
			stmt.bindString(16, oldText);
			stmt.bindString(17, newText);
			stmt.executeInsert();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			// Errors from closing are ignored so they cannot replace the exception already being
			// thrown.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Looks the key up first. If a row exists, it rewrites the non-key columns and returns the
	 * affected row count. Otherwise it inserts and returns 0, so 0 does not mean nothing was
	 * written.
	 */
	public int update(SQLiteDatabase _db) throws BaseException {
		SQLiteStatement stmt = null;
		int rtnI = 0;

		try {
			if (Utils.isNotNull(EditPromises.search(_db, dataId, ukeNo, ukeYmd, ukeCenterCd, promNo))) {
				stmt = _db.compileStatement(UPDATE_SQL);
				stmt.bindLong(1, cancelFlg);
				stmt.bindString(2, promNaiyo);
				stmt.bindString(3, promYmd);
				stmt.bindLong(4, promWeek);
				stmt.bindLong(5, sendFlg);
				stmt.bindString(6, note);
				stmt.bindString(7, memberCd);
				stmt.bindString(8, groupCd);
				stmt.bindLong(9, invalidFlg);
				stmt.bindLong(10, updateTimeInMillis);
				stmt.bindString(11, oldText);
				stmt.bindString(12, newText);

				stmt.bindLong(13, dataId);
				stmt.bindLong(14, ukeNo);
				stmt.bindString(15, ukeYmd);
				stmt.bindString(16, ukeCenterCd);
				stmt.bindLong(17, promNo);
				rtnI = stmt.executeUpdateDelete();
			} else {
				insert(_db);
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}

		return rtnI;
	}

	/**
	 * Removes every row for the dataId, including rows whose INVALID_FLG is set.
	 */
	public static void delete(SQLiteDatabase _db, long _dataId) throws BaseException {
		SQLiteStatement stmt = null;

		try {
			stmt = _db.compileStatement(DELETE_SQL);
			stmt.bindLong(1, _dataId);
			stmt.executeUpdateDelete();
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sets updateFlg to true when any list element has the same four key parts, comparing date and
	 * center code without case. It never resets the flag to false, and a null list leaves the flag
	 * unchanged. A null ukeYmd or ukeCenterCd on this object throws NullPointerException.
	 */
	public void exists(List<EditPromises> _epList) {
		if (Utils.isNotNull(_epList)) {
			for (EditPromises ep : _epList) {
				if (this.ukeNo == ep.getUkeNo() && this.ukeYmd.equalsIgnoreCase(ep.getUkeYmd()) && this.ukeCenterCd.equalsIgnoreCase(ep.getUkeCenterCd())
						&& this.promNo == ep.getPromNo()) {
					setUpdateFlg(true);
					break;
				}
			}
		}
	}

	/**
	 * Uses the same key comparison as exists(List) but returns the result instead of setting
	 * updateFlg.
	 */
	public boolean exists(CrmPromises _cp) {
		if (this.ukeNo == _cp.getUkeNo() && this.ukeYmd.equalsIgnoreCase(_cp.getUkeYmd()) && this.ukeCenterCd.equalsIgnoreCase(_cp.getUkeCenterCd())
				&& this.promNo == _cp.getPromNo()) {
			return true;
		}
		return false;
	}

	/**
	 * Produces the string that setKey and search4key parse: ukeNo 12, ukeYmd "X", ukeCenterCd
	 * "C1", promNo 3 gives "12-X-C1-3". A null part is appended as "null".
	 */
	public String getKey() {
		StringBuilder sb = new StringBuilder();
		sb.append(ukeNo);
		sb.append(SEP);
		sb.append(ukeYmd);
		sb.append(SEP);
		sb.append(ukeCenterCd);
		sb.append(SEP);
		sb.append(promNo);
		return sb.toString();
	}

	/**
	 * True when at least one row for the dataId has INVALID_FLG 0. The cursor is null-checked in
	 * finally because rawQuery sits inside the try here.
	 */
	public static boolean isExistNotInvalid(SQLiteDatabase _db, long _dataId) throws BaseException {
		boolean rtnB = false;
		Cursor cur = null;

		try {
			cur = _db.rawQuery(SELECT_SQL_4_CHECK, new String[] { String.valueOf(_dataId) });
			cur.moveToFirst();
			int cnt = cur.getInt(cur.getColumnIndex("CNT"));
			if (cnt > 0) {
				rtnB = true;
			}
		} catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return rtnB;
	}

	/**
	 * Reads the row the cursor is on, by column name, without moving the cursor. Advancing is left
	 * to the caller's loop.
	 */
	private static EditPromises setResult(Cursor _cur) {
		EditPromises resultDto = new EditPromises();

		resultDto.setDataId(_cur.getLong(_cur.getColumnIndex("DATA_ID")));
		resultDto.setUkeNo(_cur.getInt(_cur.getColumnIndex("UKE_NO")));
		resultDto.setUkeYmd(_cur.getString(_cur.getColumnIndex("UKE_YMD")));
		resultDto.setUkeCenterCd(_cur.getString(_cur.getColumnIndex("UKE_CENTER_CD")));
		resultDto.setPromNo(_cur.getInt(_cur.getColumnIndex("PROM_NO")));
		resultDto.setCancelFlg(_cur.getInt(_cur.getColumnIndex("CANCEL_FLG")));
		resultDto.setPromNaiyo(_cur.getString(_cur.getColumnIndex("PROM_NAIYO")));
		resultDto.setPromYmd(_cur.getString(_cur.getColumnIndex("PROM_YMD")));
		resultDto.setPromWeek(_cur.getInt(_cur.getColumnIndex("PROM_WEEK")));
		resultDto.setSendFlg(_cur.getInt(_cur.getColumnIndex("SEND_FLG")));
		resultDto.setNote(_cur.getString(_cur.getColumnIndex("NOTE")));
		resultDto.setMemberCd(_cur.getString(_cur.getColumnIndex("MEMBER_CD")));
		resultDto.setGroupCd(_cur.getString(_cur.getColumnIndex("GROUP_CD")));
		resultDto.setInvalidFlg(_cur.getInt(_cur.getColumnIndex("INVALID_FLG")));
		resultDto.setUpdateTimeInMillis(_cur.getLong(_cur.getColumnIndex("UPDATE_TIME_IN_MILLIS")));
		resultDto.setOldText(_cur.getString(_cur.getColumnIndex("OLD_TEXT")));
		resultDto.setNewText(_cur.getString(_cur.getColumnIndex("NEW_TEXT")));

		return resultDto;
	}

	/**
	 * When promWeek is 0, returns only CANCEL_TEXT. Otherwise builds a multi-line label from the
	 * week name, the week start formatted "M/d" and the week count, optionally followed by
	 * promNaiyo. Any exception, such as a null _wm with a non-zero week, discards the partial text
	 * and returns NULL.
	 */
	public String getCombineText(WeekNoMappings _wm, boolean _withNaiyo) {
		StringBuilder sb = null;
		String rtnS = NULL;

		// Shadows the field of the same name; the value is read once through the getter.
		int promWeek = getPromWeek();
		try {
			sb = new StringBuilder();
			if (promWeek == 0) {
				sb.append(CANCEL_TEXT);

			} else {
				sb.append("お約束終了日：");
				sb.append("\n");
				sb.append("  ");

				sb.append(_wm.getWeekNoJpn());
				sb.append("[");
				sb.append(_wm.getWeekStartDate("M/d"));
				sb.append("～");
				sb.append("] (");
				sb.append(promWeek);
				sb.append("週)");

				// A null promNaiyo is appended as the text "null".
				if (_withNaiyo) {
					sb.append("\n");
					sb.append(promNaiyo);
				}

			}
			rtnS = sb.toString();
		} catch (Exception e) {
		}
		return rtnS;
	}

	// //////////////////////////////////////////////////////////////////
	//
	// getter and setter
	//
	// //////////////////////////////////////////////////////////////////

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public int getUkeNo() {
		return ukeNo;
	}

	public void setUkeNo(int ukeNo) {
		this.ukeNo = ukeNo;
	}

	public String getUkeYmd() {
		return ukeYmd;
	}

	public void setUkeYmd(String ukeYmd) {
		this.ukeYmd = ukeYmd;
	}

	public String getUkeCenterCd() {
		return ukeCenterCd;
	}

	public void setUkeCenterCd(String ukeCenterCd) {
		this.ukeCenterCd = ukeCenterCd;
	}

	public int getPromNo() {
		return promNo;
	}

	public void setPromNo(int promNo) {
		this.promNo = promNo;
	}

	public int getCancelFlg() {
		return cancelFlg;
	}

	public void setCancelFlg(int cancelFlg) {
		this.cancelFlg = cancelFlg;
	}

	public String getPromNaiyo() {
		return promNaiyo;
	}

	public void setPromNaiyo(String promNaiyo) {
		this.promNaiyo = promNaiyo;
	}

	public String getPromYmd() {
		return promYmd;
	}

	public void setPromYmd(String promYmd) {
		this.promYmd = promYmd;
	}

	public int getPromWeek() {
		return promWeek;
	}

	public void setPromWeek(int promWeek) {
		this.promWeek = promWeek;
	}

	public int getSendFlg() {
		return sendFlg;
	}

	public void setSendFlg(int sendFlg) {
		this.sendFlg = sendFlg;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getMemberCd() {
		return memberCd;
	}

	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}

	public String getGroupCd() {
		return groupCd;
	}

	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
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

	public String getOldText() {
		return oldText;
	}

	public void setOldText(String oldText) {
		this.oldText = oldText;
	}

	public String getNewText() {
		return newText;
	}

	public void setNewText(String newText) {
		this.newText = newText;
	}

	/**
	 * False unless exists(List) found a matching key.
	 */
	public boolean isUpdateFlg() {
		return updateFlg;
	}

	public void setUpdateFlg(boolean updateFlg) {
		this.updateFlg = updateFlg;
	}

}
