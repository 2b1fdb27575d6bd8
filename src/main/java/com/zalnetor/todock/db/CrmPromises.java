/*
 * Loads customer promise records from the d_crm_promises table of the delivery database file into
 * CrmPromises objects, filters them by group or member, and formats their text for display. The
 * static search methods read the whole table, ordered, and then filter in memory; the keyed lookup
 * instead queries a single record by its four UKE/PROM columns. getKey and search(db, key) use the
 * same hyphen-joined format, so a key built by one can be parsed by the other. onUpdate adds the
 * same five columns as the version-3 step of DeliveryDbHelper.onUpgrade, but only when the helper
 * reports version 3.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CrmPromises {
	
	private static final String TAG = CrmPromises.class.getName();
	
	private static final String TABLE_NAME = "d_crm_promises";
	/**
	 * Separator used both to build the key in getKey and to split it in search(db, key), so the
	 * two must stay in step.
	 */
	private static final String SEP="-";
	
	/**
	 * Returned by getCombineText in place of the week text whenever promiseWeek is zero or
	 * negative.
	 */
	public static final String CANCEL_TEXT = "お約束キャンセル";
	
	private static final SimpleDateFormat SDF_OUTPUT = new SimpleDateFormat("MM/dd");

	private String groupCd = null;
	private String memberCd = null;
	private String memberName = null;
	private String promiseDate = null;
	private String promiseText = null;
	/**
	 * Week count relative to promiseDate: 1 means no shift, n shifts by n-1 weeks, and zero or
	 * less is shown as a cancellation.
	 */
	private int promiseWeek = 0;
	/**
	 * ukeNo, ukeYmd, ukeCenterCd and promNo together form the lookup key used by getKey and the
	 * keyed search.
	 */
	private int ukeNo = 0;
	private String ukeYmd = null;
	private String ukeCenterCd = null;
	private int promNo = 0;
	
	//------------------------------------------------------------
	// SELECT
	//------------------------------------------------------------
	public static List<CrmPromises> search(AppCompatActivity activity, Globals globals) throws BaseException{
		// The helper is opened on the file named by globals, and both the database and the helper
		// are closed in finally even when the query fails.
		DeliveryDbHelper dbHelper = new DeliveryDbHelper(activity, globals.getDelivFileName());
		SQLiteDatabase db = null;
		
		try{
			// Opening through SQLiteOpenHelper runs DeliveryDbHelper.onUpgrade first if the file's
			// stored version is older than the helper's.
			db = dbHelper.getReadableDatabase();
			return CrmPromises.search(db);
			
		} catch (Exception e){
			// Every failure, including a failure to open the file, is rethrown as a BaseException
			// with message code MSG_E_5004 and the table name.
			throw new BaseException(TAG, "MSG_E_5004",new String[]{TABLE_NAME}, e );
			
		} finally {
			try{
				if(Utils.isNotNull(db)){
					db.close();
				}
			} catch (Exception ignore){}
			try{
				if(Utils.isNotNull(dbHelper)){
					dbHelper.close();
				}
			} catch (Exception ignore){}
		}
	}
	
	public static List<CrmPromises> search(SQLiteDatabase db) throws BaseException{
		List<CrmPromises> result = null;
		CrmPromises promiseRec = null;
		
		// The ordering groups rows by member first, so callers see each member's promises together
		// and in key order.
		final String sql = "SELECT * FROM "
				+ TABLE_NAME
				+ " ORDER BY "
				+ "MEMBER_CD, UKE_YMD, UKE_CENTER_CD, UKE_NO, PROM_NO";
		Cursor cursor = db.rawQuery(sql, null);
		try{
			cursor.moveToFirst();
			for (int i=0; i<cursor.getCount(); i++){
				// The list is created only when there is at least one row, so an empty table
				// yields null rather than an empty list and callers must check for null.
				if (Utils.isNull(result)){
					result = new ArrayList<CrmPromises>();
				}
				
				promiseRec = new CrmPromises();
				promiseRec.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				promiseRec.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				promiseRec.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
				promiseRec.setPromiseDate(cursor.getString(cursor.getColumnIndex("PROMISE_DATE")));
				promiseRec.setPromiseText(cursor.getString(cursor.getColumnIndex("PROMISE_TEXT")));
				promiseRec.setPromiseWeek(cursor.getInt(cursor.getColumnIndex("PROMISE_WEEK")));
				promiseRec.setUkeNo(cursor.getInt(cursor.getColumnIndex("UKE_NO")));
				promiseRec.setUkeYmd(cursor.getString(cursor.getColumnIndex("UKE_YMD")));
				promiseRec.setUkeCenterCd(cursor.getString(cursor.getColumnIndex("UKE_CENTER_CD")));
				promiseRec.setPromNo(cursor.getInt(cursor.getColumnIndex("PROM_NO")));
				result.add(promiseRec);
				
				cursor.moveToNext();
			}
			
		} catch (Exception e){
			// 例外
			throw new BaseException(TAG, "MSG_E_5004",new String[]{TABLE_NAME}, e );
		} finally {
			// 関連リソースの解放
			cursor.close();
			cursor = null;
		}
		
		return result;
	}
	
	
	/**
	 * Filters an already loaded list in memory by exact group code; returns null when the list or
	 * code is null or nothing matches.
	 */
	public static List<CrmPromises> search(List<CrmPromises> promiseList, String groupCd){
		List<CrmPromises> result = null;
		
		// 基本チェック
		if ((!Utils.isNotNull(promiseList)) || (!Utils.isNotNull(groupCd))){
			return result;
		}
		
		CrmPromises promiseRec = null;
		for (Iterator<CrmPromises> it=promiseList.iterator(); it.hasNext(); ){
			promiseRec = it.next();
			
			if (promiseRec.getGroupCd().equals(groupCd)){
				if (Utils.isNull(result)){
					result = new ArrayList<CrmPromises>();
				}
				
				result.add(promiseRec);
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the whole table through search(db) and then keeps the rows whose group code matches;
	 * returns null on an empty table, a null code or no match.
	 */
	public static List<CrmPromises> search4group(SQLiteDatabase db, String groupCd) throws BaseException{
		List<CrmPromises> result = null;
		
		List<CrmPromises> promiseList = CrmPromises.search(db);
		
		// 基本チェック
		if ((!Utils.isNotNull(promiseList)) || (!Utils.isNotNull(groupCd))){
			return result;
		}
		
		CrmPromises promiseRec = null;
		for (Iterator<CrmPromises> it=promiseList.iterator(); it.hasNext(); ){
			promiseRec = it.next();
			
			if (promiseRec.getGroupCd().equals(groupCd)){
				if (Utils.isNull(result)){
					result = new ArrayList<CrmPromises>();
				}
				
				result.add(promiseRec);
			}
		}
		
		return result;
	}

	/**
	 * Same as search4group but matches on member code, so the result keeps the member-first
	 * ordering of search(db).
	 */
	public static List<CrmPromises> search4member(SQLiteDatabase db, String memberCd) throws BaseException{
		List<CrmPromises> result = null;
		
		List<CrmPromises> promiseList = CrmPromises.search(db);
		
		// 基本チェック
		if ((!Utils.isNotNull(promiseList)) || (!Utils.isNotNull(memberCd))){
			return result;
		}
		
		CrmPromises promiseRec = null;
		for (Iterator<CrmPromises> it=promiseList.iterator(); it.hasNext(); ){
			promiseRec = it.next();
			
			if (promiseRec.getMemberCd().equals(memberCd)){
				if (Utils.isNull(result)){
					result = new ArrayList<CrmPromises>();
				}
				
				result.add(promiseRec);
			}
		}
		
		return result;
	}
	
	private static final String SELECT_SQL_4_KEY = "SELECT * FROM "
			+ TABLE_NAME
			+ " WHERE UKE_NO = ?"
			+ " AND UKE_YMD = ?"
			+ " AND UKE_CENTER_CD = ?"
			+ " AND PROM_NO = ?";
	public static CrmPromises search(SQLiteDatabase db,
			int ukeNo, String ukeYmd, String ukeCenterCd, int promNo) throws BaseException{
		CrmPromises result = null;
		// The parameter order must match the four placeholders in SELECT_SQL_4_KEY, with the two
		// numbers passed as strings.
		String[] params = {String.valueOf(ukeNo), ukeYmd, ukeCenterCd, String.valueOf(promNo)};
		Cursor cursor = db.rawQuery(SELECT_SQL_4_KEY, params);
		try{
			cursor.moveToFirst();
			// Each row overwrites result, so if several rows share the key the last one is
			// returned, and if none do the result is null.
			for (int i=0; i<cursor.getCount(); i++){				
				result = new CrmPromises();
				result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				result.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				result.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
				result.setPromiseDate(cursor.getString(cursor.getColumnIndex("PROMISE_DATE")));
				result.setPromiseText(cursor.getString(cursor.getColumnIndex("PROMISE_TEXT")));
				result.setPromiseWeek(cursor.getInt(cursor.getColumnIndex("PROMISE_WEEK")));
				result.setUkeNo(cursor.getInt(cursor.getColumnIndex("UKE_NO")));
				result.setUkeYmd(cursor.getString(cursor.getColumnIndex("UKE_YMD")));
				result.setUkeCenterCd(cursor.getString(cursor.getColumnIndex("UKE_CENTER_CD")));
				result.setPromNo(cursor.getInt(cursor.getColumnIndex("PROM_NO")));

				cursor.moveToNext();
			}
			
		} catch (Exception e){
			// 例外
			throw new BaseException(TAG, "MSG_E_5004",new String[]{TABLE_NAME}, e );
		} finally {
			// 関連リソースの解放
			cursor.close();
		}

		return result;
	}
	
	public static CrmPromises search(SQLiteDatabase db, String key) throws BaseException{
		// The key must hold four hyphen-separated parts as written by getKey, for example
		// 12-A-C1-3 gives ukeNo 12, ukeYmd A, ukeCenterCd C1 and promNo 3, and no part may itself
		// contain a hyphen.
		String[] strAry = key.split(SEP);
		return search(db,
				Utils.getInteger(strAry[0], 0),
				strAry[1], strAry[2],
				Utils.getInteger(strAry[3], 0));
	}
	
	
	/**
	 * Returns true only when some record for the member also has a non-null ukeCenterCd; a record
	 * without that column value does not count.
	 */
	public static boolean exists(List<CrmPromises> list, String memberCd){
		// 基本チェック
		if ((!Utils.isNotNull(list)) || (!Utils.isNotNull(memberCd))){
			return false;
		}
		
		for (Iterator<CrmPromises> it=list.iterator(); it.hasNext(); ){
			CrmPromises rec = it.next();
			if (rec.getMemberCd().equals(memberCd)){
				if (Utils.isNotNull(rec.getUkeCenterCd())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	//------------------------------------------------------------
	// UPDATE
	//------------------------------------------------------------
	public static void onUpdate(AppCompatActivity activity, Globals globals) throws BaseException{
		// Uses a writable connection because the column additions below change the schema.
		DeliveryDbHelper dbHelper = new DeliveryDbHelper(activity, globals.getDelivFileName());
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			// Only a helper reporting version 3 is examined; any other version returns without
			// opening the database.
			if (dbHelper.getVersion() != 3){
				return;
			}
			
			db = dbHelper.getWritableDatabase();
			// The LIMIT 1 query is only used to read the column list, which the cursor reports
			// even when the table has no rows.
			final String sql = "SELECT * FROM d_crm_promises LIMIT 1";
			cursor = db.rawQuery(sql, null);
			int index = cursor.getColumnIndex("UKE_CENTER_CD");
			// A missing UKE_CENTER_CD column is taken to mean that all five version-3 columns are
			// missing, so they are added together.
			if (index == -1){
				db.execSQL("ALTER TABLE d_crm_promises ADD COLUMN PROMISE_WEEK INTEGER");
				db.execSQL("ALTER TABLE d_crm_promises ADD COLUMN UKE_NO INTEGER");
				db.execSQL("ALTER TABLE d_crm_promises ADD COLUMN UKE_YMD TEXT");
				db.execSQL("ALTER TABLE d_crm_promises ADD COLUMN UKE_CENTER_CD TEXT");
				db.execSQL("ALTER TABLE d_crm_promises ADD COLUMN PROM_NO INTEGER");
			}
			
		} catch (Exception e){
			throw new BaseException(TAG, "MSG_E_5004",new String[]{TABLE_NAME}, e );
		} finally {
			if(Utils.isNotNull(cursor)){
				try{
					cursor.close();
				} catch (Exception ignore){} 
			}
			if(Utils.isNotNull(db)){
				try{
					db.close();
				} catch (Exception ignore){}
			}
			if(Utils.isNotNull(dbHelper)){
				try{
					dbHelper.close();
				} catch (Exception ignore){}
			}
		}
	}
	
	//------------------------------------------------------------
	// 計算
	//------------------------------------------------------------
	public String getKey(){
		// For example ukeNo 12, ukeYmd A, ukeCenterCd C1 and promNo 3 give 12-A-C1-3; a null
		// string field is appended as the text null.
		StringBuilder strBuf = new StringBuilder()
				.append(this.ukeNo).append(SEP)
				.append(this.ukeYmd).append(SEP)
				.append(this.ukeCenterCd).append(SEP)
				.append(this.promNo);
		return strBuf.toString();
	}
	
	
	/**
	 * Parses promiseDate as yyyyMMdd into the caller's Calendar, which is modified, and returns
	 * null if the date cannot be parsed.
	 */
	public Date getCalcFinishDate(Calendar cal){
		try {
			long timeMillis = Utils.string2timeInMillis(this.promiseDate, "yyyyMMdd");
			cal.setTimeInMillis(timeMillis);
			// promiseWeek 3 adds (3-1)*7 = 14 days; a promiseWeek of 1 or less leaves the promise
			// date unchanged.
			if (this.promiseWeek-1 > 0){
				cal.add(Calendar.DATE, (this.promiseWeek - 1) * 7 );
			}
			
			return cal.getTime();
			
		} catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Returns CANCEL_TEXT for a cancelled promise, otherwise a week label built from the mapping
	 * list; any exception during formatting yields an empty string.
	 */
	public String getCombineText(List<WeekNoMappings> lst_weekNoMappings, String deliveryDate, boolean withPromiseText, boolean isFinishDate){
		String str_res = "";
		
		try {
			StringBuilder strBuf = new StringBuilder();
			if (this.promiseWeek <= 0){
				strBuf.append(CrmPromises.CANCEL_TEXT);
				
			} else {
				if (isFinishDate){
					strBuf.append("お約束終了日：");
					strBuf.append("\n  ");
				}
				
				// The mapping is looked up at offset promiseWeek-1 from deliveryDate, so
				// promiseWeek 3 selects the week two steps ahead and prints 2 in the parentheses.
				WeekNoMappings weekNoMapping = WeekNoMappings.getWeekNoMapping(lst_weekNoMappings, deliveryDate, this.promiseWeek-1);
				strBuf.append(weekNoMapping.getWeekNoJpn()).append("[")
				.append(weekNoMapping.getWeekStartDate("M/d"))
				.append("～] (")
				.append(this.promiseWeek-1)
				.append("週)");
				
				// The promise text goes on its own line after the week label; a null promiseText
				// is appended as the text null.
				if (withPromiseText) {
					strBuf.append("\n");
					strBuf.append(this.promiseText);
				}
			}

			str_res = strBuf.toString();

		} catch (Exception e){
		}
		
		return str_res;
	}
	
	//------------------------------------------------------------
	// Get/Set
	//------------------------------------------------------------
	public String getGroupCd() {
		return groupCd;
	}
	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}
	public String getMemberCd() {
		return memberCd;
	}
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getPromiseDate() {
		return promiseDate;
	}
	public void setPromiseDate(String promiseDate) {
		this.promiseDate = promiseDate;
	}
	public String getPromiseText() {
		return promiseText;
	}
	public void setPromiseText(String promiseText) {
		this.promiseText = promiseText;
	}
	public int getPromiseWeek() {
		return promiseWeek;
	}
	public void setPromiseWeek(int promiseWeek) {
		this.promiseWeek = promiseWeek;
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
}
