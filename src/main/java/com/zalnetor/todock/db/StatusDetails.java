/*
 * Maps rows of the t_status_details table to objects and runs the SQL against it. Static methods
 * read rows by data ID, or by data ID plus group code, check for locked or started rows, and
 * delete all rows of one data ID; instance methods insert or update the row that the object's
 * fields describe. Overloads taking an activity or context open a ClientDbHelper, do the work on a
 * readable database and close both in finally, while the SQLiteDatabase overloads leave opening,
 * closing and transactions to the caller. Failures are rethrown as BaseException with MSG_E_5004,
 * except in search4groupCds, which logs them and returns what it has.
 */
package com.zalnetor.todock.db;

import android.content.Context;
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
import java.util.Calendar;
import java.util.List;

/**
 * 状態明細管理テーブル
 */
public class StatusDetails {
	/**
     * TAG
     */
    private static final String TAG = StatusDetails.class.getName();

    /**
     * Every SQL constant and every error message argument below is built from this name, so
     * changing it changes all of them together.
     */
    private static final String TABLE_NAME = "t_status_details";

    /** TRUE */
    public static final int TRUE = 1;

    /** FALSE */
    public static final int FALSE = 0;

    /** 状態コード */
    public static final int STATUS_0 = 0;

    /** 状態コード */
    public static final int STATUS_1 = 1;

    /** 状態コード */
    public static final int STATUS_2 = 2;

    /** 状態コード */
    public static final int STATUS_3 = 3;

    /** 状態コード */
    public static final int STATUS_4 = 4;

    /** 状態コード */
    public static final int STATUS_5 = 5;

    /** 状態コード */
    public static final int STATUS_6 = 6;

    /** 検索SQL */
    private static final String SELECT_SQL_DELIV_START =
    		"SELECT COUNT(*) AS CNT FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND STATUS_CD >= ?";

    /**
     * Newest UPDATE_TIMESTAMP comes first, so the single-row search returns the most recently
     * updated row when several rows share a data ID and group code.
     */
    private static final String SELECT_SQL_KEY =
    		"SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND GROUP_CD = ? ORDER BY UPDATE_TIMESTAMP DESC";

    /** 検索SQL */
    private static final String SELECT_SQL =
    		"SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? ORDER BY SEQ";

    /** ロック確認SQL */
    private static final String SELECT_SQL_LOCK =
    		"SELECT COUNT(*) AS CNT FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND LOCK_FLG = ?";

    /** 登録SQL */
    private static final String INSERT_SQL =
    		"INSERT INTO " + TABLE_NAME + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /** UPDATE SQL */
    private static final String UPDATE_SQL =
    		"UPDATE " + TABLE_NAME + " SET STATUS_CD = ?, MEMO = ?, UPLOAD_FLG = ?, PRODUCT_CHECK_FLG = ?,"
    		+ " PROMISE_CHECK_FLG = ?, SIPPER_CNT = ?, BOX_CNT = ?, UPDATE_TIMESTAMP = ?"
    		+ " WHERE DATA_ID = ? AND GROUP_CD = ?";

    /** UPDATE SQL ロック更新 */
    private static final String UPDATE_SQL_LOCK =
    		"UPDATE " + TABLE_NAME + " SET LOCK_FLG = ?"
    				+ " WHERE DATA_ID = ? AND GROUP_CD = ?";

    /** DELETE SQL */
    private static final String DELETE_SQL =
    		"DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";

	/** データID */
    private long dataId = 0;

	/** 配送先グループコード */
    private String groupCd = null;

	/** 配送順 */
    private int seq = 0;

	/** 状態コード */
	private int statusCd = 0;

	/** メモ */
    private String memo = null;

	/** アップロード済みフラグ */
    private int uploadFlg = 0;

	/** 製品チェックフラグ */
    private int productCheckFlg = 0;

	/** 約束チェックフラグ */
    private int promiseCheckFlg = 0;

	/** 更新日時 */
    private long updateTimestamp = 0;

	/** カナ氏名 */
    private String kanaName = null;

	/** 代表者名 */
    private String leaderName = null;

	/** 配送時間帯 */
    private String deliveryTime = null;

	/** ロックフラグ */
    private int lockFlg = 0;

	/** ソートキー */
    private int sortKey = -1;

	/** SIPPER数 */
    private int sipperCnt = 0;

	/** ケース数 */
    private int boxCnt = 0;

    /**
     * 状態明細管理を検索する。
     * @param db
     * @param deliveryId
     * @return
     * @throws BaseException
     */
    public static List<StatusDetails> search(SQLiteDatabase db, long deliveryId)throws BaseException {
    	// rawQuery runs before the try, so an exception it throws reaches the caller unwrapped
    	// rather than as a BaseException, and there is no cursor to close.
    	Cursor cursor = db.rawQuery(SELECT_SQL, new String[] {String.valueOf(deliveryId)});
    	try{
    		// Positions on the first row; the loop then reads exactly getCount() rows, advancing
    		// with moveToNext at the end of each pass.
    		cursor.moveToFirst();
    		// The list is created only on the first row, so a data ID with no rows yields null,
    		// not an empty list, and callers must check for null.
    		List<StatusDetails> resultList = null;
    		for(int i=0; i<cursor.getCount(); i++) {
				if(Utils.isNull(resultList)) {
					resultList = new ArrayList<StatusDetails>();
				}
				StatusDetails result = new StatusDetails();
				// Columns are looked up by name, so the SELECT * column order does not matter when
				// reading, unlike insert, which binds by position.
				result.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
				result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				result.setSeq(cursor.getInt(cursor.getColumnIndex("SEQ")));
				result.setStatusCd(cursor.getInt(cursor.getColumnIndex("STATUS_CD")));
				result.setMemo(cursor.getString(cursor.getColumnIndex("MEMO")));
				result.setUploadFlg(cursor.getInt(cursor.getColumnIndex("UPLOAD_FLG")));
				result.setProductCheckFlg(cursor.getInt(cursor.getColumnIndex("PRODUCT_CHECK_FLG")));
				result.setPromiseCheckFlg(cursor.getInt(cursor.getColumnIndex("PROMISE_CHECK_FLG")));
				result.setUpdateTimestamp(cursor.getLong(cursor.getColumnIndex("UPDATE_TIMESTAMP")));
				result.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
				result.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
				result.setDeliveryTime(cursor.getString(cursor.getColumnIndex("DELIVERY_TIME")));
				result.setLockFlg(cursor.getInt(cursor.getColumnIndex("LOCK_FLG")));
				result.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
				result.setSipperCnt(cursor.getInt(cursor.getColumnIndex("SIPPER_CNT")));
				result.setBoxCnt(cursor.getInt(cursor.getColumnIndex("BOX_CNT")));
				resultList.add(result);
	    		cursor.moveToNext();
    		}
    		return resultList;
    	}catch(Exception e){
    		// Any failure while reading, such as a missing column, is wrapped with the table name
    		// as the message argument.
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		// Runs on success and on failure, so the cursor never outlives the call.
    		cursor.close();
    	}
    }

    /**
     * Opens its own readable database for one lookup and returns the newest row for the data ID
     * and group code, or null when none exists.
     */
    public static StatusDetails search(AppCompatActivity activity, long deliveryId, String groupCd) throws BaseException {
    	ClientDbHelper dbHelper = new ClientDbHelper(activity);
    	SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    		return search(db, deliveryId, groupCd);
    	}catch(BaseException e){
    		throw e;
    	}finally{
    		// Close errors are swallowed so they cannot hide the returned value or the exception
    		// already in flight.
    		try { if (db != null) { db.close(); } } catch (Exception e2) {}
    		try { if (dbHelper != null) { dbHelper.close(); } } catch (Exception e2) {}
    	}
    }

    /**
     * Same open-delegate-close pattern as the single-row overload, returning all rows for the data
     * ID in SEQ order, or null when there are none.
     */
    public static List<StatusDetails> search(AppCompatActivity activity, long deliveryId) throws BaseException {
    	ClientDbHelper dbHelper = new ClientDbHelper(activity);
    	SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    		return search(db, deliveryId);
    	}catch(BaseException e){
    		throw e;
    	}finally{
    		try { if (db != null) { db.close(); } } catch (Exception e2) {}
    		try { if (dbHelper != null) { dbHelper.close(); } } catch (Exception e2) {}
    	}
    }

    /**
     * 状態明細管理を検索する。
     * @param db
     * @param deliveryId
     * @param groupCd
     * @return
     * @throws BaseException
     */
    public static StatusDetails search(SQLiteDatabase db, long deliveryId, String groupCd)throws BaseException {
    	// Stays null when the query finds no row, and that null is what the caller receives.
    	StatusDetails result = null;
    	Cursor cursor = db.rawQuery(SELECT_SQL_KEY, new String[] {String.valueOf(deliveryId), groupCd});
    	try{
	    	// On a fresh cursor moveToNext lands on the first row; only that row, the newest by
	    	// UPDATE_TIMESTAMP, is read and the rest are ignored.
	    	if (cursor.moveToNext()) {
				result = new StatusDetails();
				result.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
				result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				result.setSeq(cursor.getInt(cursor.getColumnIndex("SEQ")));
				result.setStatusCd(cursor.getInt(cursor.getColumnIndex("STATUS_CD")));
				result.setMemo(cursor.getString(cursor.getColumnIndex("MEMO")));
				result.setUploadFlg(cursor.getInt(cursor.getColumnIndex("UPLOAD_FLG")));
				result.setProductCheckFlg(cursor.getInt(cursor.getColumnIndex("PRODUCT_CHECK_FLG")));
				result.setPromiseCheckFlg(cursor.getInt(cursor.getColumnIndex("PROMISE_CHECK_FLG")));
				result.setUpdateTimestamp(cursor.getLong(cursor.getColumnIndex("UPDATE_TIMESTAMP")));
				result.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
				result.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
				result.setDeliveryTime(cursor.getString(cursor.getColumnIndex("DELIVERY_TIME")));
				result.setLockFlg(cursor.getInt(cursor.getColumnIndex("LOCK_FLG")));
				result.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
				result.setSipperCnt(cursor.getInt(cursor.getColumnIndex("SIPPER_CNT")));
				result.setBoxCnt(cursor.getInt(cursor.getColumnIndex("BOX_CNT")));
	    	}
    		return result;
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		cursor.close();
    	}
    }

    /**
     * 一覧表示対象の状態にある配送先グループコードを取得する。
     * @param context
     * @param globals
     * @return
     */
    public static List<String> search4groupCds(Context context, Globals globals) {
    	// Reads all rows for globals.getDataId() and keeps the group code of each row whose status
    	// code has a LIST_STATUS code entry with value4 equal to "1". For example, rows with
    	// statuses 1 and 2, where only the entry for "2" has value4 "1", give a list holding the
    	// second row's group code.
    	ClientDbHelper dbHelper = new ClientDbHelper(context);
    	SQLiteDatabase db = null;
    	List<String> resultList = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    		// Rows come back in SEQ order, so the resulting group codes keep that order and may
    		// repeat if several rows share a group code.
    		List<StatusDetails> statusDetails = search(db, globals.getDataId());
    		if (Utils.isNotNull(statusDetails)) {
    			for(StatusDetails statusDetail : statusDetails) {
	    			// The integer status code is turned into a string because that is the key form
	    			// the code lookup takes.
	    			CodeInfo listCodeInfo = CodeInfo.search(globals.getCodeInfos(), "LIST_STATUS", String.valueOf(statusDetail.getStatusCd()));
	    			if (Utils.isNotNull(listCodeInfo) && "1".equals(listCodeInfo.getValue4())) {
	    				if(Utils.isNull(resultList)) {
	    					resultList = new ArrayList<String>();
	    				}
	    				resultList.add(statusDetail.getGroupCd());
	    			}
    			}
    		}
    		// Null when no row qualifies or the data ID has no rows.
    		return resultList;
    	}catch(Exception e){
    		// Errors are only logged, so the method returns whatever had been gathered before the
    		// failure, which may be a partial list or null.
    		Log.e(TAG, MessageUtils.getMessage(globals, "MSG_E_5004", new String[]{TABLE_NAME}),e);
    	}finally{
    		try { if (db != null) { db.close(); } } catch (Exception e2) {}
    		try { if (dbHelper != null) { dbHelper.close(); } } catch (Exception e2) {}
    	}
		return resultList;
    }

    /**
     * ロック状態確認
     * @param activity
     * @param dataId
     * @return
     * @throws BaseException
     */
    public static boolean isLock(AppCompatActivity activity, long dataId) throws BaseException {
    	ClientDbHelper dbHelper = new ClientDbHelper(activity);
    	SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    		return isLock(db, dataId);
    	}catch(BaseException e){
    		throw e;
    	}finally{
    		try { if (db != null) { db.close(); } } catch (Exception e2) {}
    		try { if (dbHelper != null) { dbHelper.close(); } } catch (Exception e2) {}
    	}

    }

    /**
     * ロック状態確認
     * @param db
     * @param dataId
     * @return
     * @throws BaseException
     */
    public static boolean isLock(SQLiteDatabase db, long dataId)throws BaseException {
    	// COUNT(*) always yields one row, so the loop inspects a single count. The result is true
    	// when any row of the data ID has LOCK_FLG equal to TRUE (1). For example, two groups with
    	// one of them locked gives CNT 1, so true.
    	boolean result = false;
    	Cursor cursor = db.rawQuery(SELECT_SQL_LOCK, new String[] {String.valueOf(dataId), String.valueOf(TRUE)});
    	try{
    		cursor.moveToFirst();
    		for(int i=0; i<cursor.getCount(); i++) {
    			if(cursor.getInt(cursor.getColumnIndex("CNT")) > 0) {
    				result  = true;
    				break;
    			}
	    		cursor.moveToNext();
    		}
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		// Close errors are ignored so they cannot replace the result or a wrapped exception.
    		try {cursor.close();} catch (Exception e2) {}
    	}
    	return result;
    }

    /**
     * Opens its own readable database, delegates to the database overload and closes both in
     * finally.
     */
    public static boolean isDelivStart(AppCompatActivity activity, long dataId) throws BaseException {
    	ClientDbHelper dbHelper = new ClientDbHelper(activity);
    	SQLiteDatabase db = null;
    	try{
    		db = dbHelper.getReadableDatabase();
    		return isDelivStart(db, dataId);
    	}catch(BaseException e){
    		throw e;
    	}finally{
    		try { if (db != null) { db.close(); } } catch (Exception e2) {}
    		try { if (dbHelper != null) { dbHelper.close(); } } catch (Exception e2) {}
    	}

    }

    /**
     * True when any row of the data ID has a status code of STATUS_3 (3) or higher. For example,
     * statuses 1, 2 and 4 give CNT 1, so true; statuses 0, 1 and 2 give CNT 0, so false.
     */
    public static boolean isDelivStart(SQLiteDatabase db, long dataId)throws BaseException {
    	boolean result = false;
    	Cursor cursor = db.rawQuery(SELECT_SQL_DELIV_START, new String[] {String.valueOf(dataId), String.valueOf(StatusDetails.STATUS_3)});
    	try{
    		cursor.moveToFirst();
    		for(int i=0; i<cursor.getCount(); i++) {
    			if(cursor.getInt(cursor.getColumnIndex("CNT")) > 0) {
    				result  = true;
    				break;
    			}
	    		cursor.moveToNext();
    		}
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		try {cursor.close();} catch (Exception e2) {}
    	}
    	return result;
    }

    /**
     * Removes the rows of every group under the data ID in one statement; deleting zero rows is
     * not an error, and the count is not returned.
     */
    public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
    	SQLiteStatement deleteStatement = null;
    	try{
    		deleteStatement = db.compileStatement(DELETE_SQL);
    		deleteStatement.bindLong(1, dataId);
    		deleteStatement.executeUpdateDelete();
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		try { if (deleteStatement != null) { deleteStatement.close(); } } catch (Exception e) {}
    	}
    }

    /**
     * Inserts one row from the fields. When updateTimestamp is 0 it is filled with the current
     * time and kept in the field, so a later update on the same object reuses that value.
     */
    public void insert(SQLiteDatabase db) throws BaseException {
		Calendar now = Calendar.getInstance();
		if (updateTimestamp == 0) {
			updateTimestamp = now.getTimeInMillis();
		}
    	SQLiteStatement insertStatement = null;
    	try{
    		// The sixteen positional bindings below must follow the table's column order, because
    		// INSERT_SQL names no columns.
    		insertStatement = db.compileStatement(INSERT_SQL);
    		insertStatement.bindLong(1, dataId);
    		// Android's bindString throws on null, so a null groupCd fails here and surfaces as a
    		// BaseException.
    		insertStatement.bindString(2, groupCd);
    		insertStatement.bindLong(3, seq);
    		insertStatement.bindLong(4, statusCd);
    		// The text fields that may be unset go through Utils.nullif with an empty-string
    		// fallback before binding; groupCd does not.
    		insertStatement.bindString(5, Utils.nullif(memo, ""));
    		insertStatement.bindLong(6, uploadFlg);
    		insertStatement.bindLong(7, productCheckFlg);
    		insertStatement.bindLong(8, promiseCheckFlg);
    		insertStatement.bindLong(9, updateTimestamp);
    		insertStatement.bindString(10, Utils.nullif(kanaName, ""));
    		insertStatement.bindString(11, Utils.nullif(leaderName, ""));
    		insertStatement.bindString(12, Utils.nullif(deliveryTime, ""));
    		insertStatement.bindLong(13, lockFlg);
    		// sortKey is stored as -1 when the caller never set it, since that is the field's
    		// starting value.
    		insertStatement.bindLong(14, sortKey);
    		insertStatement.bindLong(15, sipperCnt);
    		insertStatement.bindLong(16, boxCnt);
    		insertStatement.executeInsert();
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		try { if (insertStatement != null) { insertStatement.close(); } } catch (Exception e) {}
    	}
    }

    /**
     * Updates the row keyed by dataId and groupCd and returns the number of rows changed, so 0
     * means no such row exists. Seq, names, delivery time, lock flag and sort key are not written.
     */
    public int update(SQLiteDatabase db) throws BaseException {
		// An object loaded by search already carries its stored timestamp, so unless the caller
		// resets it to 0 or sets a new time, the old timestamp is written back.
		if (updateTimestamp == 0) {
			Calendar now = Calendar.getInstance();
			updateTimestamp = now.getTimeInMillis();
		}
    	SQLiteStatement updateStatement = null;
    	try{
    		updateStatement = db.compileStatement(UPDATE_SQL);
    		updateStatement.bindLong(1, statusCd);
    		updateStatement.bindString(2, Utils.nullif(memo, ""));
    		updateStatement.bindLong(3, uploadFlg);
    		updateStatement.bindLong(4, productCheckFlg);
    		updateStatement.bindLong(5, promiseCheckFlg);
    		updateStatement.bindLong(6, sipperCnt);
    		updateStatement.bindLong(7, boxCnt);
    		updateStatement.bindLong(8, updateTimestamp);
    		updateStatement.bindLong(9, dataId);
    		updateStatement.bindString(10, groupCd);
    		return updateStatement.executeUpdateDelete();
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		try { if (updateStatement != null) { updateStatement.close(); } } catch (Exception e) {}
    	}
    }

    /**
     * Writes only LOCK_FLG for the row keyed by dataId and groupCd and returns the rows changed.
     * Every other column, UPDATE_TIMESTAMP included, keeps its stored value even if the field gets
     * filled in here.
     */
    public int update4lock(SQLiteDatabase db) throws BaseException {
		if (updateTimestamp == 0) {
			Calendar now = Calendar.getInstance();
			updateTimestamp = now.getTimeInMillis();
		}
    	SQLiteStatement updateStatement = null;
    	try{
    		updateStatement = db.compileStatement(UPDATE_SQL_LOCK);
    		updateStatement.bindLong(1, lockFlg);
    		updateStatement.bindLong(2, dataId);
    		updateStatement.bindString(3, groupCd);
    		return updateStatement.executeUpdateDelete();
    	}catch(Exception e){
    		throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
    	}finally{
    		try { if (updateStatement != null) { updateStatement.close(); } } catch (Exception e) {}
    	}
    }

	/**
	 * Accessors hold no logic: search fills every field through the setters, while insert and
	 * update read the fields directly.
	 */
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

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getStatusCd() {
		return statusCd;
	}

	public void setStatusCd(int statusCd) {
		this.statusCd = statusCd;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getUploadFlg() {
		return uploadFlg;
	}

	public void setUploadFlg(int uploadFlg) {
		this.uploadFlg = uploadFlg;
	}

	public int getProductCheckFlg() {
		return productCheckFlg;
	}

	public void setProductCheckFlg(int productCheckFlg) {
		this.productCheckFlg = productCheckFlg;
	}

	public int getPromiseCheckFlg() {
		return promiseCheckFlg;
	}

	public void setPromiseCheckFlg(int promiseCheckFlg) {
		this.promiseCheckFlg = promiseCheckFlg;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getKanaName() {
		return kanaName;
	}

	public void setKanaName(String kanaName) {
		this.kanaName = kanaName;
	}

	public int getLockFlg() {
		return lockFlg;
	}

	public void setLockFlg(int lockFlg) {
		this.lockFlg = lockFlg;
	}

	/**
	 * The value search reads from SORT_KEY replaces the -1 starting value, so -1 survives only on
	 * objects built by hand.
	 */
	public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public int getSipperCnt() {
		return sipperCnt;
	}

	public void setSipperCnt(int sipperCnt) {
		this.sipperCnt = sipperCnt;
	}

	public int getBoxCnt() {
		return boxCnt;
	}

	public void setBoxCnt(int boxCnt) {
		this.boxCnt = boxCnt;
	}

}
