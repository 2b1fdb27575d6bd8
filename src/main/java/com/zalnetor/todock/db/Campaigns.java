/*
 * Reads campaign rows from d_campaigns into Campaigns objects, then filters or probes a loaded
 * list by group code in memory. The rows come either from the whole table, ordered by campaign and
 * branch, or from one group only, ordered by member first. The in-memory helpers compare GROUP_CD
 * values, so they work on lists from either database search.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * キャンペーン情報を表現するDTOクラス
 */
public class Campaigns {

	/** クラス識別子 */
	private static final String TAG = Campaigns.class.getName();

	/** テーブル */
	private static final String TABLE_NAME = "d_campaigns";

	/**
	 * ROWID as the last sort key orders rows that share campaign and branch codes by ROWID, so
	 * repeated loads return them in a stable order.
	 */
	private static final String SELECT_SQL           = "SELECT * FROM " + TABLE_NAME + " ORDER BY CAMPAIGN_CD, BRANCH_CD, ROWID";
	/**
	 * Sorting by MEMBER_CD first keeps each member's lines together within the requested group.
	 */
	private static final String SELECT_SQL_4_GROUP_CD= "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ? ORDER BY MEMBER_CD, CAMPAIGN_CD, BRANCH_CD, ROWID";

	/** グループコード */
	private String groupCd   = null;
	/** メンバーコード */
	private String memberCd   = null;
	/** 対象週 */
	private String planWeekNo   = null;
	/** 商品名 */
	private String productName   = null;
	/** 数量 */
	private int quantity    = 0;
	/** 価格 */
	private int price       = 0;

	/**
	 * キャンペーン情報を取得する<br>
	 * @param db
	 * @return キャンペーン情報
	 * @throws BaseException
	 */
	public static List<Campaigns> search(SQLiteDatabase db) throws BaseException {
		Cursor cursor = db.rawQuery(SELECT_SQL, null);
		// Null until the first row is read, so an empty table yields null rather than an empty
		// list.
		List<Campaigns> result = null;
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<Campaigns>();
				}
				Campaigns campaigns = new Campaigns();
				// Unlike the getColumnIndexOrThrow lookups in the other classes, getColumnIndex
				// returns -1 for an unknown column instead of throwing from the lookup itself.
				// PLAN_WEEK_NO is not read in this search, so planWeekNo stays null and only the
				// group search fills it.
				campaigns.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				campaigns.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				campaigns.setProductName(cursor.getString(cursor.getColumnIndex("PRODUCT_NAME")));
				campaigns.setQuantity(cursor.getInt(cursor.getColumnIndex("QUANTITY")));
				campaigns.setPrice(cursor.getInt(cursor.getColumnIndex("PRICE")));
				result.add(campaigns);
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
	 * キャンペーン情報を取得する<br>
	 * @param db
	 * @param groupCd
	 * @return キャンペーン情報
	 * @throws BaseException
	 */
	public static List<Campaigns> search(SQLiteDatabase db, String groupCd) throws BaseException {
		// groupCd is bound as the only parameter, and a group with no rows returns null.
		Cursor cursor = db.rawQuery(SELECT_SQL_4_GROUP_CD, new String[] {groupCd});
		List<Campaigns> result = null;
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<Campaigns>();
				}
				Campaigns campaigns = new Campaigns();
				campaigns.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				campaigns.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				campaigns.setPlanWeekNo(cursor.getString(cursor.getColumnIndex("PLAN_WEEK_NO")));
				campaigns.setProductName(cursor.getString(cursor.getColumnIndex("PRODUCT_NAME")));
				campaigns.setQuantity(cursor.getInt(cursor.getColumnIndex("QUANTITY")));
				campaigns.setPrice(cursor.getInt(cursor.getColumnIndex("PRICE")));
				result.add(campaigns);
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
	 * Returns true as soon as any entry's group code equals groupCd. It returns false when nothing
	 * matches or when either argument fails Utils.isNotNull. Entries must carry a non-null group
	 * code, since equals is called on it.
	 */
	public static boolean exist(List<Campaigns> campaigns, String groupCd) {
		if(Utils.isNotNull(campaigns) && Utils.isNotNull(groupCd)) {
			for (Campaigns campaign : campaigns) {
				if(campaign.getGroupCd().equals(groupCd)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the matching entries in a new list, in their input order. The list is null rather
	 * than empty when nothing matches, and the entries themselves are the same objects as in the
	 * input list.
	 */
	public static List<Campaigns> search(List<Campaigns> campaigns, String groupCd) {
		List<Campaigns> result = null;
		if(Utils.isNotNull(campaigns) && Utils.isNotNull(groupCd)) {
			for (Campaigns campaign : campaigns) {
				if(campaign.getGroupCd().equals(groupCd)) {
					if (Utils.isNull(result)) {
						result = new ArrayList<Campaigns>();
					}
					result.add(campaign);
				}
			}
		}
		return result;
	}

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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPlanWeekNo() {
		return planWeekNo;
	}

	public void setPlanWeekNo(String planWeekNo) {
		this.planWeekNo = planWeekNo;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
