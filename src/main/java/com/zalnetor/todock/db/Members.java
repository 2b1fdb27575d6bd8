package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.db.option.MemberSort;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of d_members. Lookups and counts also include NewMembers.
 */
public class Members {
	
	private static final String TAG = Members.class.getName();
	private static final String TABLE_NAME = "d_members";
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ?"
			+ " ORDER BY MEMBER_CD";
	private static final String SELECT_SQL_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME;
	private static final String SELECT_SQL_KEY = "SELECT * FROM " + TABLE_NAME + " WHERE MEMBER_CD = ?";
	
	/** {@link #groupCd} グループコード */
	private String groupCd = null;
	
	/** {@link #memberCd} 宿泊者コード */
	private String memberCd = null;
	
	/** {@link #memberCdN} 枝番号 */
	private String memberCdN = null;
	
	/** {@link #memberName} 宿泊者名 */
	private String memberName = null;
	
	/** {@link #memberName2} （予備） */
	private String memberName2 = null;
	
	/** {@link #arrangeNo} 手配番号 */
	private String arrangeNo = null;
	
	/** {@link #entry} 入電 */
	private String entry = null;
	
	/** {@link #memberDiv} 区分 */
	private String memberDiv = null;
	
	/** {@link #nouse} 使用しない項目 */
	private String nouse = null;
	
	/** {@link #stage} 入電済み */
	private String stage = null;

	/** {@link #support} 支援員付き */
	private String support = null;

	/** {@link #repeat} リピーター */
	private String repeat = null;
	
	/** {@link #mutual} 退会申し込み */
	private String mutual = null;
	
	/** {@link #oil} 燃料 */
	private String oil = null;
	
	/** {@link #note1} 特記1 */
	private String note1 = null;
	
	/** {@link #note2} 特記2 */
	private String note2 = null;
	
	/** {@link #sortKey} 並び順 */
	private int sortKey = 0;
	
	/**
	 * コンストラクタ
	 */
	public Members () {
		
	}
	
	/**
	 * SELECTを実行します。
	 * 全件取得なのでメモリを食います。
	 * 
	 * @param pDatabase データベース
	 * @param pGroupCd グループコード
	 * @return 結果
	 */
	public static List<Members> search(final SQLiteDatabase pDatabase, final String pGroupCd) throws BaseException {
		
		// Stays null when the group has no members.
		List<Members> result = null;
		Cursor cursor = pDatabase.rawQuery(SELECT_SQL, new String[] { pGroupCd });
		
		try {
			
			cursor.moveToFirst();
			
			for (int n=0; n<cursor.getCount(); n++) {
				
				if (Utils.isNull(result)) {
					result = new ArrayList<Members>();
				}
				
				// setResult uses getColumnIndexOrThrow, so any missing column except SORT_KEY
				// fails the whole search as MSG_E_5004.
				Members members = setResult(cursor);
				result.add(members);
				
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		}
		finally {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * 該当のユーザーを取得します。
	 * 
	 * @param pDatabase データベース
	 * @param pMemberCd 会員コード
	 * @return 結果
	 * @throws BaseException
	 */
	public static Members searchMember(final SQLiteDatabase pDatabase, final String pMemberCd) throws BaseException {
		
		Members result = null;
		Cursor cursor = pDatabase.rawQuery(SELECT_SQL_KEY, new String[] { pMemberCd });
		
		try {
			
			cursor.moveToFirst();
			
			// If several rows share the member code, the last one read is returned.
			for (int n=0; n<cursor.getCount(); n++) {
				result = setResult(cursor);
				cursor.moveToNext();
			}
			
			// NewMembers is consulted only when d_members had no row. Only six fields are copied,
			// so the other fields stay null and sortKey stays 0.
			if (Utils.isNull(result)) {
				NewMembers newMember = NewMembers.searchMember(pDatabase, pMemberCd);
				if (Utils.isNotNull(newMember)) {
					result = new Members();
					result.setGroupCd(newMember.getGroupCd());
					result.setMemberCd(newMember.getMemberCd());
					result.setMemberCdN(newMember.getMemberCdN());
					result.setMemberName(newMember.getMemberName());
					result.setMemberName2(newMember.getMemberName2());
					result.setArrangeNo(newMember.getArrangeNo());
				}
			}
		}
		catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		}
		finally {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * 宿泊者数を取得します。
	 * 
	 * @param pDatabase データベース
	 * @return 宿泊者数
	 * @throws BaseException
	 */
	public static int count(final SQLiteDatabase pDatabase) throws BaseException {
		
		int cnt = 0;
		Cursor cursor = pDatabase.rawQuery(SELECT_SQL_COUNT, null);
		
		try {
			
			cursor.moveToFirst();
			// COUNT(*) always yields exactly one row, so column 0 is readable even when the table
			// is empty.
			cnt = cursor.getInt(0);
			
			// newの人も集計する
			// The result is the d_members total plus the NewMembers total.
			cnt += NewMembers.count(pDatabase);
		}
		catch (Exception e) {
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		}
		finally {
			cursor.close();
		}
		
		return cnt;
	}
	
	/**
	 * 並び順が未設定のメンバーに並び順を設定し、ソートします。
	 * 
	 * @param pMembersList メンバーリスト（ベース）
	 * @param pAdditionalsList 追加情報リスト
	 * @return 並び替え後のメンバーリスト
	 */
	public static List<Members> sort(final List<Members> pMembersList, final List<Additionals> pAdditionalsList) {
		
		// A null list is returned as null. The list is changed and sorted in place, and the same
		// instance is returned.
		if (Utils.isNotNull(pMembersList)) {
			
			for (int i=0; i<pMembersList.size(); i++) {
				
				Members members = pMembersList.get(i);
				
				// Only members with sortKey 0 get a generated key. The key is written back to the
				// object, so a later call keeps it.
				if (members.getSortKey() == 0) {
					Additionals additionals = Additionals.search(pAdditionalsList, members.getMemberCd());
					
					// Monitored members go in the 9100000 band and all others in the 9000000 band,
					// offset by list index. For example, index 3 becomes 9100003 or 9000003. This
					// keeps the input order within a band, and the bands do not overlap while the
					// list has fewer than 100000 entries.
					if (Utils.isNotNull(additionals) && additionals.isMonitoring()) {
						members.setSortKey(9100000 + i);
					}
					else {
						members.setSortKey(9000000 + i);
					}
				}
			}
			
			Collections.sort(pMembersList, new MemberSort());
		}
		
		return pMembersList;
	}
	
	/**
	 * Cursorより{@link Members}に値を設定します。
	 * cursorがnullの場合は、nullを返却する
	 * 
	 * @param pCursor カーソルオブジェクト
	 * @return {@link Members}
	 * @throws Exception 例外
	 */
	private static Members setResult(final Cursor pCursor) throws Exception {
		
		// A null cursor returns null. Otherwise the cursor must already be on a row.
		Members result = null;
		
		if (Utils.isNotNull(pCursor)) {
			result = new Members();
			result.setGroupCd(pCursor.getString(pCursor.getColumnIndexOrThrow("GROUP_CD")));
			result.setMemberCd(pCursor.getString(pCursor.getColumnIndexOrThrow("MEMBER_CD")));
			result.setMemberCdN(pCursor.getString(pCursor.getColumnIndexOrThrow("MEMBER_CD_N")));
			result.setMemberName(pCursor.getString(pCursor.getColumnIndexOrThrow("MEMBER_NAME")));
			result.setMemberName2(pCursor.getString(pCursor.getColumnIndexOrThrow("MEMBER_NAME_2")));
			result.setArrangeNo(pCursor.getString(pCursor.getColumnIndexOrThrow("ARRANGE_NO")));
			result.setEntry(pCursor.getString(pCursor.getColumnIndexOrThrow("ENTRY")));
			result.setMemberDiv(pCursor.getString(pCursor.getColumnIndexOrThrow("MEMBER_DIV")));
			result.setNouse(pCursor.getString(pCursor.getColumnIndexOrThrow("NOUSE")));
			result.setStage(pCursor.getString(pCursor.getColumnIndexOrThrow("STAGE")));
			result.setSupport(pCursor.getString(pCursor.getColumnIndexOrThrow("SUPPORT")));
			result.setRepeat(pCursor.getString(pCursor.getColumnIndexOrThrow("REPEAT")));
			result.setMutual(pCursor.getString(pCursor.getColumnIndexOrThrow("MUTUAL")));
			result.setOil(pCursor.getString(pCursor.getColumnIndexOrThrow("OIL")));
			result.setNote1(pCursor.getString(pCursor.getColumnIndexOrThrow("NOTE_1")));
			result.setNote2(pCursor.getString(pCursor.getColumnIndexOrThrow("NOTE_2")));
			// SORT_KEY is optional. When it is absent the key stays 0, which sort() treats as
			// unset.
			try {
				result.setSortKey(
						pCursor.getInt(pCursor.getColumnIndexOrThrow("SORT_KEY")));
			}
			catch (Exception e) {
				// SORT_KEY列が無い場合は並び順を0のままにする
			}
		}
		
		return result;
	}
	
	/** グループコード の取得 */
	public String getGroupCd() {
		return groupCd;
	}
	/** グループコード の設定 */
	public void setGroupCd(final String pGroupCd) {
		this.groupCd = pGroupCd;
	}
	
	/** 宿泊者コード の取得 */
	public String getMemberCd() {
		return memberCd;
	}
	/** 宿泊者コード の設定 */
	public void setMemberCd(final String pMemberCd) {
		this.memberCd = pMemberCd;
	}
	
	/** 枝番号 の取得 */
	public String getMemberCdN() {
		return memberCdN;
	}
	/** 枝番号 の設定 */
	public void setMemberCdN(final String pMemberCdN) {
		this.memberCdN = pMemberCdN;
	}
	
	/** 宿泊者名 の取得 */
	public String getMemberName() {
		return memberName;
	}
	/** 宿泊者名 の設定 */
	public void setMemberName(final String pMemberName) {
		this.memberName = pMemberName;
	}
	
	/** （予備） の取得 */
	public String getMemberName2() {
		return memberName2;
	}
	/** （予備） の設定 */
	public void setMemberName2(final String pMemberName2) {
		this.memberName2 = pMemberName2;
	}
	
	/** 手配番号 の取得 */
	public String getArrangeNo() {
		return arrangeNo;
	}
	/** 手配番号 の設定 */
	public void setArrangeNo(final String pArrangeNo) {
		this.arrangeNo = pArrangeNo;
	}
	
	/** 入電 の取得 */
	public String getEntry() {
		return entry;
	}
	/** 入電 の設定 */
	public void setEntry(final String pEntry) {
		this.entry = pEntry;
	}
	
	/** 区分 の取得 */
	public String getMemberDiv() {
		return memberDiv;
	}
	/** 区分 の設定 */
	public void setMemberDiv(final String pMemberDiv) {
		this.memberDiv = pMemberDiv;
	}
	
	/** 使用しない項目 の取得 */
	public String getNouse() {
		return nouse;
	}
	/** 使用しない項目 の設定 */
	public void setNouse(final String pNouse) {
		this.nouse = pNouse;
	}
	
	/** 入電済み の取得 */
	public String getStage() {
		return stage;
	}
	/** 入電済み の設定 */
	public void setStage(final String pStage) {
		this.stage = pStage;
	}

	/** 支援員付き の取得 */
	public String getSupport() {
		return support;
	}
	/** 支援員付き の設定 */
	public void setSupport(final String pSupport) {
		this.support = pSupport;
	}
	
	/** リピーター の取得 */
	public String getRepeat() {
		return repeat;
	}
	/** リピーター の設定 */
	public void setRepeat(final String pRepeat) {
		this.repeat = pRepeat;
	}
	
	/** 退会申し込み の取得 */
	public String getMutual() {
		return mutual;
	}
	/** 退会申し込み の設定 */
	public void setMutual(final String pMutual) {
		this.mutual = pMutual;
	}
	
	/** 燃料 の取得 */
	public String getOil() {
		return oil;
	}
	/** 燃料 の設定 */
	public void setOil(final String pOil) {
		this.oil = pOil;
	}
	
	/** 特記1 の取得 */
	public String getNote1() {
		return note1;
	}
	/** 特記1 の設定 */
	public void setNote1(final String pNote1) {
		this.note1 = pNote1;
	}
	
	/** 特記2 の取得 */
	public String getNote2() {
		return note2;
	}
	/** 特記2 の設定 */
	public void setNote2(final String pNote2) {
		this.note2 = pNote2;
	}
	
	/** 並び順 の取得 */
	public int getSortKey() {
		return sortKey;
	}
	/** 並び順 の設定 */
	public void setSortKey(final int pSortKey) {
		this.sortKey = pSortKey;
	}
	
}
