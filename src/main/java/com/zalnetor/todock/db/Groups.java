/*
 * Reads group rows from the d_groups table into Groups objects, filling columns the table may lack
 * with fallback values. Groups from NewGroups with a sort key of zero or more are added to these
 * results. The list query optionally attaches Members and Products looked up by group code, merges
 * in the new groups and re-sorts with GroupSort. The key lookup returns a matching new group in
 * place of the d_groups row. Each query closes its cursor in a finally block and wraps any failure
 * in a BaseException carrying MSG_E_5004 and the table name.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.db.option.GroupSort;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance is one group's row; members and products stay null unless the loading method
 * fetched them.
 */
public class Groups {
	
	private static final String TAG = Groups.class.getName();
	private static final String TABLE_NAME = "d_groups";
	/**
	 * Casting SEQ to INTEGER orders rows numerically, so "10" comes after "9" instead of before it
	 * as it would in a text sort.
	 */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " ORDER BY CAST(SEQ AS INTEGER)";
	private static final String SELECT_SQL_KEY = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ?";
	
	/** {@link #seq} シーケンス */
	private String seq = null;
	
	/** {@link #groupCd} グループコード */
	private String groupCd = null;
	
	/** {@link #kanaName} 読み仮名 */
	private String kanaName = null;
	
	/** {@link #leaderName} 代表者名 */
	private String leaderName = null;
	
	/** {@link #memo1} メモ1 */
	private String memo1 = null;
	
	/** {@link #memo2} メモ2 */
	private String memo2 = null;
	
	/** {@link #memo3} メモ3 */
	private String memo3 = null;
	
	/** {@link #deliveryTime} 配送時間区分 */
	private String deliveryTime = null;
	
	/** {@link #consignee} 宅急便委託区分 */
	private String consignee = null;
	
	/** {@link #autolock} オートロック対応区分 */
	private String autolock = null;
	
	/** {@link #returnTimeFrom} 宅配便配達可能開始時間 */
	private String returnTimeFrom = null;
	
	/** {@link #returnTimeTo} 宅配便配達可能終了時間 */
	private String returnTimeTo = null;
	
	/** {@link #consigneePlace} 委託場所 */
	private String consigneePlace = null;
	
	/** {@link #anbsenceTimeFrom} 連絡不能時間帯開始時間 */
	private String anbsenceTimeFrom = null;
	
	/** {@link #anbsenceTimeTo} 連絡不能時間帯終了時間 */
	private String anbsenceTimeTo = null;
	
	/** {@link #note} 特記 */
	private String note = null;
	
	/** {@link #singleLivingDiv} 一人暮らし区分 */
	private String singleLivingDiv = null;
	
	/** {@link #lastDeliveryTime} 最終配達日時 */
	private String lastDeliveryTime = null;
	
	/** {@link #sortKey} 並び順 */
	private int sortKey = 0;
	
	/** {@link #address} 住所 */
	private String address = null;
	/** {@link #latitude} 緯度 */
	private String latitude = null;
	/** {@link #longitude} 経度 */
	private String longitude = null;
	
	/** 構成員 */
	private List<Members> members = null;
	
	/** 受注 */
	private List<Products> products = null;
	
	/**
	 * コンストラクタ
	 */
	public Groups () {
		
	}
	
	/**
	 * SELECTを実行します。
	 * 
	 * @param pDatabase データベース
	 * @return 結果
	 */
	public static List<Groups> searchOnlyGroup(final SQLiteDatabase pDatabase) throws BaseException {
		
		return search(pDatabase, false);
	}
	
	/**
	 * 取引先もmember、orderに含まれるSELECTを実行します。
	 * 全件取得なのでメモリを食います。
	 * 
	 * @param pDatabase データベース
	 * @return 結果
	 */
	public static List<Groups> search(final SQLiteDatabase pDatabase) throws BaseException {
		
		return search(pDatabase, true);
	}
	
	/**
	 * SELECTを実行します。
	 * 全件取得なのでメモリを食います。
	 * 
	 * @param pDatabase データベース
	 * @param pCntFlg 構成員・受注も取得するかどうか
	 * @return 結果
	 */
	private static List<Groups> search(final SQLiteDatabase pDatabase, final boolean pCntFlg) throws BaseException {
		
		// Left null when the table has no rows and no new group qualifies, so callers receive null
		// rather than an empty list.
		List<Groups> result = null;
		Cursor cursor = pDatabase.rawQuery(SELECT_SQL, null);
		
		try {
			
			cursor.moveToFirst();
			
			// Walks the rows by count after moveToFirst, advancing once per pass with moveToNext
			// at the end of the body.
			for (int n=0; n<cursor.getCount(); n++) {
				
				if (Utils.isNull(result)) {
					result = new ArrayList<Groups>();
				}
				
				Groups groups = new Groups();
				
				groups.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
				groups.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				groups.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
				groups.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
				groups.setMemo1(cursor.getString(cursor.getColumnIndex("MEMO_1")));
				groups.setMemo2(cursor.getString(cursor.getColumnIndex("MEMO_2")));
				groups.setMemo3(cursor.getString(cursor.getColumnIndex("MEMO_3")));
				groups.setDeliveryTime(cursor.getString(cursor.getColumnIndex("DELIVERY_TIME")));
				groups.setConsignee(cursor.getString(cursor.getColumnIndex("CONSIGNEE")));
				groups.setAutolock(cursor.getString(cursor.getColumnIndex("AUTOLOCK")));
				groups.setReturnTimeFrom(cursor.getString(cursor.getColumnIndex("RETURN_TIME_F")));
				groups.setReturnTimeTo(cursor.getString(cursor.getColumnIndex("RETURN_TIME_T")));
				groups.setConsigneePlace(cursor.getString(cursor.getColumnIndex("CONSIGNEE_PLACE")));
				groups.setAnbsenceTimeFrom(cursor.getString(cursor.getColumnIndex("ABSENCE_TIME_F")));
				groups.setAnbsenceTimeTo(cursor.getString(cursor.getColumnIndex("ABSENCE_TIME_T")));
				groups.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));
				
				// Both values are read together; if either read fails, for instance because the
				// table lacks the column and getColumnIndex gives -1, both fall back: the living
				// flag to "0" and the delivery time to null.
				try {
					groups.setSingleLivingDiv(cursor.getString(cursor.getColumnIndex("SINGLE_LIVING_DIV")));
					groups.setLastDeliveryTime(cursor.getString(cursor.getColumnIndex("LAST_DELIVERY_TIME")));
				}
				catch (Exception e) {
					groups.setSingleLivingDiv("0");
					groups.setLastDeliveryTime(null);
				}
				
				try {
					groups.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
				}
				catch (Exception e) {
					// Falls back to SEQ times ten, using Utils.getInteger with 0 as its default,
					// so a SEQ of 7 gives a sort key of 70.
					groups.setSortKey(Utils.getInteger(groups.getSeq(), 0) * 10);
				}
				
				// Address and coordinates are all-or-nothing, so one failing read clears all
				// three.
				try {
					groups.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
					groups.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
					groups.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
				}
				catch (Exception e) {
					groups.setAddress(null);
					groups.setLatitude(null);
					groups.setLongitude(null);
				}
				
				// When the flag is set, each group row costs two more queries, one for Members and
				// one for Products by group code.
				if (pCntFlg) {
					groups.setMembers(Members.search(pDatabase, groups.getGroupCd()));
					groups.setProducts(Products.search(pDatabase, groups.getGroupCd()));
				}
				
				result.add(groups);
				
				cursor.moveToNext();
			}
			
			// New groups are loaded with the same flag, so they carry members and products exactly
			// when the d_groups rows do.
			List<Groups> newGroups = searchNewGroups(pDatabase, pCntFlg);
			if (Utils.isNotNull(newGroups)) {
				// 新グループを結合し、SortKeyで再ソートする
				if (Utils.isNull(result)) {
					result = new ArrayList<Groups>();
				}
				result.addAll(newGroups);
				// The re-sort runs only when new groups were merged; otherwise the result keeps
				// the SEQ order from the query.
				Collections.sort(result, new GroupSort());
			}
		}
		catch (Exception e) {
			// Failures from Members, Products and NewGroups land here too and are reported under
			// the d_groups table name.
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		}
		finally {
			// Runs on success and on failure, so the cursor is released even when a BaseException
			// is thrown.
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * グループ情報を取得します。
	 * 
	 * @param pDatabase データベース
	 * @param pPrimaryKey グループコード
	 * @return 結果
	 * @throws BaseException
	 */
	public static Groups search(final SQLiteDatabase pDatabase, final String pPrimaryKey) throws BaseException {
		
		Groups result = null;
		
		Cursor cursor = pDatabase.rawQuery(SELECT_SQL_KEY, new String[] { pPrimaryKey });
		
		try {
			
			cursor.moveToFirst();
			
			// Only the first matching row is read; with no match the result stays null unless a
			// new group matches below.
			if (cursor.getCount() > 0) {
				result = new Groups();
				
				result.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
				result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				result.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
				result.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
				result.setMemo1(cursor.getString(cursor.getColumnIndex("MEMO_1")));
				result.setMemo2(cursor.getString(cursor.getColumnIndex("MEMO_2")));
				result.setMemo3(cursor.getString(cursor.getColumnIndex("MEMO_3")));
				result.setDeliveryTime(cursor.getString(cursor.getColumnIndex("DELIVERY_TIME")));
				result.setConsignee(cursor.getString(cursor.getColumnIndex("CONSIGNEE")));
				result.setAutolock(cursor.getString(cursor.getColumnIndex("AUTOLOCK")));
				result.setReturnTimeFrom(cursor.getString(cursor.getColumnIndex("RETURN_TIME_F")));
				result.setReturnTimeTo(cursor.getString(cursor.getColumnIndex("RETURN_TIME_T")));
				result.setConsigneePlace(cursor.getString(cursor.getColumnIndex("CONSIGNEE_PLACE")));
				result.setAnbsenceTimeFrom(cursor.getString(cursor.getColumnIndex("ABSENCE_TIME_F")));
				result.setAnbsenceTimeTo(cursor.getString(cursor.getColumnIndex("ABSENCE_TIME_T")));
				result.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));
				
				try {
					result.setSingleLivingDiv(cursor.getString(cursor.getColumnIndex("SINGLE_LIVING_DIV")));
					result.setLastDeliveryTime(cursor.getString(cursor.getColumnIndex("LAST_DELIVERY_TIME")));
				}
				catch (Exception e) {
					result.setSingleLivingDiv("0");
					result.setLastDeliveryTime(null);
				}
				
				try {
					result.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
				}
				catch (Exception e) {
					result.setSortKey(Utils.getInteger(result.getSeq(), 0) * 10);
				}
				
				try {
					result.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
					result.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
					result.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
				}
				catch (Exception e) {
					result.setAddress(null);
					result.setLatitude(null);
					result.setLongitude(null);
				}
				// Unlike the flag-driven list query, this lookup always loads members and products
				// for the row it found.
				result.setMembers(Members.search(pDatabase, result.getGroupCd()));
				result.setProducts(Products.search(pDatabase, result.getGroupCd()));
			}
			
			// All qualifying new groups are loaded with members and products, not only the one
			// that matches the key.
			List<Groups> newGroups = searchNewGroups(pDatabase, true);
			if (Utils.isNotNull(newGroups)) {
				Iterator<Groups> iterator = newGroups.iterator();
				while (iterator.hasNext()) {
					Groups searchGroups = iterator.next();
					// Compares ignoring case, whereas the in-memory lookup below uses exact
					// equals, so "a01" matches "A01" here but not there.
					if (searchGroups.getGroupCd().equalsIgnoreCase(pPrimaryKey)) {
						// 新DBにあったらそっちを返す
						result = searchGroups;
						// The first match wins, and it replaces any row found in d_groups.
						break;
					}
				}
			}
		}
		catch (Exception e) {
			// Wraps failures from the key query, from the member and product loads and from
			// NewGroups alike.
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		}
		finally {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * グループ情報を取得します。
	 * 
	 * @param pGroupsList グループリスト
	 * @param pGroupCd グループコード
	 * @return 結果
	 */
	public static Groups search(final List<Groups> pGroupsList, final String pGroupCd) {
		
		// Linear scan that returns the first group whose code equals the key exactly; a null list
		// or no match gives null.
		if (Utils.isNotNull(pGroupsList)) {
			for (Groups groups : pGroupsList) {
				if (groups.getGroupCd().equals(pGroupCd)) {
					return groups;
				}
			}
		}
		
		return null;
	}
	
	/** シーケンス の取得 */
	public String getSeq() {
		return seq;
	}
	/** シーケンス の設定 */
	public void setSeq(final String pSeq) {
		this.seq = pSeq;
	}
	
	/** グループコード の取得 */
	public String getGroupCd() {
		return groupCd;
	}
	/** グループコード の設定 */
	public void setGroupCd(final String pGroupCd) {
		this.groupCd = pGroupCd;
	}
	
	/** 読み仮名 の取得 */
	public String getKanaName() {
		return kanaName;
	}
	/** 読み仮名 の設定 */
	public void setKanaName(final String pKanaName) {
		this.kanaName = pKanaName;
	}
	
	/** 代表者名 の取得 */
	public String getLeaderName() {
		return leaderName;
	}
	/** 代表者名 の設定 */
	public void setLeaderName(final String pLeaderName) {
		this.leaderName = pLeaderName;
	}
	
	/** メモ1 の取得 */
	public String getMemo1() {
		return memo1;
	}
	/** メモ1 の設定 */
	public void setMemo1(final String pMemo1) {
		this.memo1 = pMemo1;
	}
	
	/** メモ2 の取得 */
	public String getMemo2() {
		return memo2;
	}
	/** メモ2 の設定 */
	public void setMemo2(final String pMemo2) {
		this.memo2 = pMemo2;
	}
	
	/** メモ3 の取得 */
	public String getMemo3() {
		return memo3;
	}
	/** メモ3 の設定 */
	public void setMemo3(final String pMemo3) {
		this.memo3 = pMemo3;
	}
	
	/** 配送時間区分 の取得 */
	public String getDeliveryTime() {
		return deliveryTime;
	}
	/** 配送時間区分 の設定 */
	public void setDeliveryTime(final String pDeliveryTime) {
		this.deliveryTime = pDeliveryTime;
	}
	
	/** 宅急便委託区分 の取得 */
	public String getConsignee() {
		return consignee;
	}
	/** 宅急便委託区分 の設定 */
	public void setConsignee(final String pConsignee) {
		this.consignee = pConsignee;
	}
	
	/** オートロック対応区分 の取得 */
	public String getAutolock() {
		return autolock;
	}
	/** オートロック対応区分 の設定 */
	public void setAutolock(final String pAutolock) {
		this.autolock = pAutolock;
	}
	
	/** 宅配便配達可能開始時間 の取得 */
	public String getReturnTimeFrom() {
		return returnTimeFrom;
	}
	/** 宅配便配達可能開始時間 の設定 */
	public void setReturnTimeFrom(final String pReturnTimeFrom) {
		this.returnTimeFrom = pReturnTimeFrom;
	}
	
	/** 宅配便配達可能終了時間 の取得 */
	public String getReturnTimeTo() {
		return returnTimeTo;
	}
	/** 宅配便配達可能終了時間 の設定 */
	public void setReturnTimeTo(final String pReturnTimeTo) {
		this.returnTimeTo = pReturnTimeTo;
	}
	
	/** 委託場所 の取得 */
	public String getConsigneePlace() {
		return consigneePlace;
	}
	/** 委託場所 の設定 */
	public void setConsigneePlace(final String pConsigneePlace) {
		this.consigneePlace = pConsigneePlace;
	}
	
	/** 連絡不能時間帯開始時間 の取得 */
	public String getAnbsenceTimeFrom() {
		return anbsenceTimeFrom;
	}
	/** 連絡不能時間帯開始時間 の設定 */
	public void setAnbsenceTimeFrom(final String pAnbsenceTimeFrom) {
		this.anbsenceTimeFrom = pAnbsenceTimeFrom;
	}
	
	/** 連絡不能時間帯終了時間 の取得 */
	public String getAnbsenceTimeTo() {
		return anbsenceTimeTo;
	}
	/** 連絡不能時間帯終了時間 の設定 */
	public void setAnbsenceTimeTo(final String pAnbsenceTimeTo) {
		this.anbsenceTimeTo = pAnbsenceTimeTo;
	}
	
	/** 特記 の取得 */
	public String getNote() {
		return note;
	}
	/** 特記 の設定 */
	public void setNote(final String pNote) {
		this.note = pNote;
	}
	
	/** 構成員 の取得 */
	public List<Members> getMembers() {
		return members;
	}
	/** 構成員 の設定 */
	public void setMembers(final List<Members> pMembers) {
		this.members = pMembers;
	}
	
	/** 受注 の取得 */
	public List<Products> getProducts() {
		return products;
	}
	/** 受注 の設定 */
	public void setProducts(final List<Products> pProducts) {
		this.products = pProducts;
	}
	
	/** 一人暮らし区分 の取得 */
	public String getSingleLivingDiv() {
		// "0" when the table lacks the living-flag column, otherwise the stored value, which may
		// be null.
		return singleLivingDiv;
	}
	/** 一人暮らし区分 の設定 */
	public void setSingleLivingDiv(final String pSingleLivingDiv) {
		this.singleLivingDiv = pSingleLivingDiv;
	}
	
	/** 最終配達日時 の取得 */
	public String getLastDeliveryTime() {
		// Null both when the column is absent and when the stored value is null.
		return lastDeliveryTime;
	}
	/** 最終配達日時 の設定 */
	public void setLastDeliveryTime(final String pLastDeliveryTime) {
		this.lastDeliveryTime = pLastDeliveryTime;
	}

	/** 住所 の取得 */
	public String getAddress() {
		return address;
	}
	/** 住所 の設定 */
	public void setAddress(String address) {
		this.address = address;
	}

	/** 緯度 の取得 */
	public String getLatitude() {
		return latitude;
	}
	/** 緯度 の設定 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/** 経度 の取得 */
	public String getLongitude() {
		return longitude;
	}
	/** 経度 の設定 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/** 並び順 の取得 */
	public int getSortKey() {
		// Holds SORT_KEY when readable, otherwise SEQ times ten; for merged new groups it is
		// whatever NewGroups.search set.
		return sortKey;
	}
	/** 並び順 の設定 */
	public void setSortKey(final int pSortKey) {
		this.sortKey = pSortKey;
	}
	
	/**
	 * 並び順が0以上の新グループを取得します。
	 */
	private static List<Groups> searchNewGroups(final SQLiteDatabase pDatabase, final boolean pCntFlg)
			throws BaseException {
		
		// Stays null when NewGroups has no entries or none has a sort key of zero or more.
		List<Groups> result = null;
		List<NewGroups> groups = NewGroups.search(pDatabase);
		
		if (Utils.isNotNull(groups)) {
			for (NewGroups subGroups : groups) {
				// Negative sort keys exclude a new group from every result here: -1 is skipped
				// while 0 is kept.
				if (subGroups.getSortKey() < 0) {
					continue;
				}
				
				// The flag passes through unchanged, so member and product loading matches what
				// the caller requested.
				Groups addGroups = NewGroups.search(pDatabase, subGroups, pCntFlg);
				
				if (Utils.isNull(result)) {
					result = new ArrayList<Groups>();
				}
				result.add(addGroups);
			}
		}
		
		return result;
	}
}
