/*
 * Loads per-member participation rows from d_additoinals into Additionals objects, and can then
 * find one member in a list that is already loaded. The rows come either from the whole table or
 * only from members whose D_MEMBERS row carries a given group code. Both database searches map
 * rows the same way: text columns are copied unchanged, and a flag column becomes true only when
 * its text equals "1". A caller can load once with either search and then resolve members in
 * memory.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活動参加情報を表現するDTOクラス
 */
public class Additionals {

	/** クラス識別子 */
	private static final String TAG = Additionals.class.getName();

	/** テーブル */
	private static final String TABLE_NAME = "d_additoinals";

	private static final String SELECT_SQL           = "SELECT * FROM " + TABLE_NAME;
	/**
	 * Joins group membership to this table on MEMBER_CD and keeps only the rows whose membership
	 * has the bound group code. Projecting A.* gives the same column names as the unfiltered
	 * query, so one mapping serves both.
	 */
	private static final String SELECT_SQL_4_GROUP   = "SELECT A.* FROM D_MEMBERS AS G JOIN " + TABLE_NAME + " AS A ON G.MEMBER_CD = A.MEMBER_CD WHERE G.GROUP_CD = ?";

	/** メンバーコード */
	private String memberCd      = null;
	/** 残高ポイント */
	private String balancePoint  = null;
	/** 買取あり */
	private boolean mutualFlg    = false;
	/** カタログなし */
	private boolean noCatalog    = false;
	/** 資源収集あり */
	private boolean resourceCollect    = false;
	/** 参加年数 */
	private String age        = null;
	/** 見守り */
	private boolean monitoring    = false;

	/**
	 * 参加情報を取得する<br>
	 * @param db
	 * @return 参加情報
	 * @throws BaseException
	 */
	public static List<Additionals> search(SQLiteDatabase db) throws BaseException {
		// The query runs before the try, so a failure here reaches the caller as the raw SQLite
		// exception rather than a BaseException, and no cursor needs closing.
		Cursor cursor = db.rawQuery(SELECT_SQL, null);
		// Stays null until the first row is read, so a query with zero rows returns null, not an
		// empty list, and callers must check for null.
		List<Additionals> result = null;
		try {
			cursor.moveToFirst();
			// The row count, not the result of moveToNext, bounds the loop: moveToFirst positions
			// on row 0, and each pass advances one row at its end.
			for (int i = 0; i < cursor.getCount(); i++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<Additionals>();
				}
				Additionals additionals = new Additionals();
				additionals.setMemberCd(cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_CD")));
				additionals.setBalancePoint(cursor.getString(cursor.getColumnIndexOrThrow("BALANCE_POINT")));
				// IS_MUTUAL has no local fallback. A missing column or a NULL value makes this
				// line throw, and the outer catch turns that into a BaseException that discards
				// every row read so far. For example, "1" gives true, while "0" or "Y" gives
				// false.
				if (cursor.getString(cursor.getColumnIndexOrThrow("IS_MUTUAL")).equalsIgnoreCase("1")) {
					additionals.setMutualFlg(true);
				} else {
					additionals.setMutualFlg(false);
				}
                // Unlike IS_MUTUAL, this flag and the two flags below it are optional. A missing
                // column (getColumnIndexOrThrow throws) or a NULL value is logged as a warning and
                // read as false, and the row is still kept.
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_NOCATALOG")).equalsIgnoreCase("1")) {
					    additionals.setNoCatalog(true);
				    } else {
					    additionals.setNoCatalog(false);
				    }
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setNoCatalog(false);
                }
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_RESOURCE_COLLECT")).equalsIgnoreCase("1")) {
					    additionals.setResourceCollect(true);
    				} else {
    					additionals.setResourceCollect(false);
    				}
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setResourceCollect(false);
                }
                additionals.setAge(cursor.getString(cursor.getColumnIndexOrThrow("AGE")));
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_MONITORING")).equalsIgnoreCase("1")) {
					    additionals.setMonitoring(true);
                    } else {
					    additionals.setMonitoring(false);
				    }
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setMonitoring(false);
                }
                result.add(additionals);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			// Any failure while mapping rows is wrapped with message key MSG_E_5004 and the table
			// name as its argument, and the finally block still closes the cursor.
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 参加情報を取得する<br>
	 * @param db
	 * @param groupCd
	 * @return 参加情報
	 * @throws BaseException
	 */
	public static List<Additionals> search(SQLiteDatabase db, String groupCd) throws BaseException {
		// Maps rows exactly as the unfiltered search does, with groupCd bound as the single
		// parameter. Any change to the column mapping must be made in both searches to keep them
		// in step.
		Cursor cursor = db.rawQuery(SELECT_SQL_4_GROUP, new String[] {groupCd});
		List<Additionals> result = null;
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<Additionals>();
				}
				Additionals additionals = new Additionals();
				additionals.setMemberCd(cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_CD")));
				additionals.setBalancePoint(cursor.getString(cursor.getColumnIndexOrThrow("BALANCE_POINT")));
				if (cursor.getString(cursor.getColumnIndexOrThrow("IS_MUTUAL")).equalsIgnoreCase("1")) {
					additionals.setMutualFlg(true);
				} else {
					additionals.setMutualFlg(false);
				}
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_NOCATALOG")).equalsIgnoreCase("1")) {
					    additionals.setNoCatalog(true);
                    } else {
					    additionals.setNoCatalog(false);
				    }
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setNoCatalog(false);
                }
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_RESOURCE_COLLECT")).equalsIgnoreCase("1")) {
					    additionals.setResourceCollect(true);
                    } else {
					    additionals.setResourceCollect(false);
    				}
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setResourceCollect(false);
                }
                additionals.setAge(cursor.getString(cursor.getColumnIndexOrThrow("AGE")));
                try {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("IS_MONITORING")).equalsIgnoreCase("1")) {
					    additionals.setMonitoring(true);
                    } else {
					    additionals.setMonitoring(false);
				    }
                } catch (Exception ex) {
                	 Log.w(TAG, null, ex);
                	 additionals.setMonitoring(false);
                }
                result.add(additionals);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, ex);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the first entry whose member code equals memberCd. It returns null when nothing
	 * matches or when either argument fails the Utils.isNotNull check. Entries need a non-null
	 * member code, since equals is called on it.
	 */
	public static Additionals search(List<Additionals> additionals, String memberCd) {
		if(Utils.isNotNull(additionals) && Utils.isNotNull(memberCd)) {
			for (Additionals additional : additionals) {
				if(additional.getMemberCd().equals(memberCd)) {
					return additional;
				}
			}
		}
		return null;
	}

	public String getMemberCd() {
		return memberCd;
	}
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}
	public String getBalancePoint() {
		return balancePoint;
	}
	public void setBalancePoint(String balancePoint) {
		this.balancePoint = balancePoint;
	}
	public boolean isMutualFlg() {
		return mutualFlg;
	}
	public void setMutualFlg(boolean mutualFlg) {
		this.mutualFlg = mutualFlg;
	}
	public boolean isNoCatalog() {
		return noCatalog;
	}
	public void setNoCatalog(boolean noCatalog) {
		this.noCatalog = noCatalog;
	}
	public boolean isResourceCollect() {
		return resourceCollect;
	}
	public void setResourceCollect(boolean resourceCollect) {
		this.resourceCollect = resourceCollect;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public boolean isMonitoring() {
		return monitoring;
	}
	public void setMonitoring(boolean monitoring) {
		this.monitoring = monitoring;
	}

}
