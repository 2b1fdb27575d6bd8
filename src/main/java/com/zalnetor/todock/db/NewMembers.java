/*
 * Reads rows of the d_new_members table into NewMembers objects. search returns every member of
 * one GROUP_CD, searchMember returns one member by MEMBER_CD, and count returns the number of rows
 * in the table. Each method runs one query, closes its cursor in finally, and wraps read failures
 * in a BaseException with MSG_E_5004 and the table name. NewGroups calls search to fill the member
 * list of a Groups.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre>
 *  DB テーブルエンティティ クラス
 *      d_new_members
 * </pre>
 */
public class NewMembers {

	/** テーブル名 */
	private final static String TABLE_NAME = "d_new_members";

	/** ログ出力用TAG */
	private final static String TAG = NewMembers.class.getName();

	/** 組合せＣＤ */
	private String groupCd = null;

	/** 契約者コード */
	private String memberCd = null;

	/** 契約者コード番号 */
	private String memberCdN = null;

	/** 契約者名 */
	private String memberName = null;

	/** 契約者名 */
	private String memberName2 = null;

	/** 整理番号 */
	private String arrangeNo = null;

	/** ＳＥＬＥＣＴ用ＳＱＬ */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** ＳＥＬＥＣＴ用ＳＱＬ（件数取得） */
	private static final String SELECT_SQL_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME;

	/**
	 * 組合せＣＤを取得します。
	 * 
	 * @return 組合せＣＤ
	 */
	public String getGroupCd() {
		return groupCd;
	}

	/**
	 * 組合せＣＤの値を保持します。
	 * 
	 * @param groupCd
	 *            組合せＣＤの値
	 */
	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}

	/**
	 * 契約者コードを取得します。
	 * 
	 * @return 契約者コード
	 */
	public String getMemberCd() {
		return memberCd;
	}

	/**
	 * 契約者コードの値を保持します。
	 * 
	 * @param memberCd
	 *            契約者コードの値
	 */
	public void setMemberCd(String memberCd) {
		this.memberCd = memberCd;
	}

	/**
	 * 契約者コード番号を取得します。
	 * 
	 * @return 契約者コード番号
	 */
	public String getMemberCdN() {
		return memberCdN;
	}

	/**
	 * 契約者コード番号の値を保持します。
	 * 
	 * @param memberCdN
	 *            契約者コード番号の値
	 */
	public void setMemberCdN(String memberCdN) {
		this.memberCdN = memberCdN;
	}

	/**
	 * 契約者名を取得します。
	 * 
	 * @return 契約者名
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * 契約者名の値を保持します。
	 * 
	 * @param memberName
	 *            契約者名の値
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * 契約者名を取得します。
	 * 
	 * @return 契約者名
	 */
	public String getMemberName2() {
		return memberName2;
	}

	/**
	 * 契約者名の値を保持します。
	 * 
	 * @param memberName2
	 *            契約者名の値
	 */
	public void setMemberName2(String memberName2) {
		this.memberName2 = memberName2;
	}

	/**
	 * 整理番号を取得します。
	 * 
	 * @return 整理番号
	 */
	public String getArrangeNo() {
		return arrangeNo;
	}

	/**
	 * 整理番号の値を保持します。
	 * 
	 * @param arrangeNo
	 *            整理番号の値
	 */
	public void setArrangeNo(String arrangeNo) {
		this.arrangeNo = arrangeNo;
	}

	/**
	 * <pre>
	 *  d_new_membersテーブルの情報を組合せＣＤで取得します
	 *  SQLをDBに対して発行し、次の情報を取得しています。
	 *          ・取得したカーソルからそのデータを取得
	 * </pre>
	 * 
	 * @param db
	 *            SQLiteDatabase
	 * @param groupCd
	 *            組合せＣＤ
	 * @return List<NewMembers>
	 * @throws BaseException
	 */
	public static List<NewMembers> search(SQLiteDatabase db, String groupCd) throws BaseException {

		// The WHERE clause is appended to SELECT_SQL here, and groupCd is bound as a parameter.
		// The query itself is outside the try, so its own failures are not wrapped.
		Cursor cursor = db.rawQuery(SELECT_SQL + " WHERE GROUP_CD = ?", new String[] { groupCd });
		// Created lazily, so a group with no members returns null rather than an empty list.
		List<NewMembers> resultList = null;

		// 取得結果を返す。
		try {

			// データがあるかをチェック
			cursor.moveToFirst();

			// 件数分処理
			for (int i = 0; i < cursor.getCount(); i++) {

				// バインド
				if (Utils.isNull(resultList)) {

					// リストの作成
					resultList = new ArrayList<NewMembers>();
				}

				// エンティティの作成
				NewMembers newMembers = new NewMembers();

				// バインド
				newMembers.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				// Each column is copied as a String into the matching field.
				newMembers.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				newMembers.setMemberCdN(cursor.getString(cursor.getColumnIndex("MEMBER_CD_N")));
				newMembers.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
				newMembers.setMemberName2(cursor.getString(cursor.getColumnIndex("MEMBER_NAME_2")));
				newMembers.setArrangeNo(cursor.getString(cursor.getColumnIndex("ARRAGNE_NO")));
				// データを追加
				resultList.add(newMembers);
				// The row count drives the loop, so the final move past the last row leads to no
				// further read.
				cursor.moveToNext();
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

		// One object per matching row in cursor order, or null when none match.
		return resultList;
	}

	/**
	 * Looks up a member by MEMBER_CD alone. If several rows share that code, each pass overwrites
	 * the object, so the row read last is returned, and null is returned when nothing matches.
	 */
	public static NewMembers searchMember(SQLiteDatabase db, String memberCd) throws BaseException {

		// memberCd is bound as a parameter, in the same way as groupCd in search.
		Cursor cursor = db.rawQuery(SELECT_SQL + " WHERE MEMBER_CD = ?", new String[] { memberCd });
		NewMembers newMembers = null;

		// 取得結果を返す。
		try {

			// データがあるかをチェック
			cursor.moveToFirst();

			// 件数分処理
			for (int i = 0; i < cursor.getCount(); i++) {

				// エンティティの作成
				newMembers = new NewMembers();

				// バインド
				newMembers.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				newMembers.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
				newMembers.setMemberCdN(cursor.getString(cursor.getColumnIndex("MEMBER_CD_N")));
				newMembers.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
				newMembers.setMemberName2(cursor.getString(cursor.getColumnIndex("MEMBER_NAME_2")));
				newMembers.setArrangeNo(cursor.getString(cursor.getColumnIndex("ARRAGNE_NO")));

				// This advance is what lets the loop read each matching row in turn, which is why
				// the last match wins.
				cursor.moveToNext();
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

		return newMembers;
	}

	/**
	 * 
	 * <PRE>
	 *     d_new_membersテーブルの件数を取得
	 * </PRE>
	 * 
	 * @param db
	 * @return int
	 * @throws BaseException
	 */

	public static int count(SQLiteDatabase db) throws BaseException {

		// COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst succeeds
		// and getInt(0) gives 0 in that case.
		Cursor cursor = db.rawQuery(SELECT_SQL_COUNT, null);

		// The value is returned from inside try, and finally still closes the cursor before the
		// caller receives it.
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);

		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

	}

}
