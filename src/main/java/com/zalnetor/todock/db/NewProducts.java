/*
 * Reads rows of d_new_products into plain Products objects. One search selects by GROUP_CD and the
 * other by PLAN_WEEK_NO and INDEX_NO, both ordered by ROW_ID. Both pass each row to setResult and
 * return null when nothing matches. setResult requires the core columns and treats KIKAKU_NAME_A
 * as optional.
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
 *      d_new_products
 * </pre>
 */
public class NewProducts extends Products {

	/** テーブル名 */
	private final static String TABLE_NAME = "d_new_products";

	/** ログ出力用TAG */
	private final static String TAG = NewProducts.class.getName();

	/** ＳＥＬＥＣＴ用ＳＱＬ */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ? ORDER BY ROW_ID";

	/** ＳＥＬＥＣＴ用ＳＱＬ（キー検索） */
	private static final String SELECT_4_ORDERNO = "SELECT * FROM " + TABLE_NAME
			+ " WHERE PLAN_WEEK_NO = ? AND INDEX_NO = ? ORDER BY ROW_ID";

	/**
	 * 
	 * <PRE>
	 *     Ｄ／Ｂ情報を検索
	 * </PRE>
	 * 
	 * @param db
	 * @param groupCd
	 * @return List<Products>
	 * @throws BaseException
	 */

	public static List<Products> search(SQLiteDatabase db, String groupCd) throws BaseException {

		// The GROUP_CD filter and the ROW_ID order are fixed in SELECT_SQL, and groupCd fills its
		// single placeholder.
		Cursor cursor = db.rawQuery(SELECT_SQL, new String[] { groupCd });
		// Stays null until a row is read, so the caller gets null for a group without products.
		List<Products> products = null;

		// 取得結果を返す。
		try {

			// データがあるかをチェック
			cursor.moveToFirst();

			// 件数分処理
			for (int i = 0; i < cursor.getCount(); i++) {

				// バインド
				if (Utils.isNull(products)) {

					// リストの作成
					products = new ArrayList<Products>();
				}

				// データを追加
				products.add(setResult(cursor));
				cursor.moveToNext();
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

		return products;
	}

	/**
	 * 
	 * <PRE>
	 *     ＳＱＬ結果をもとに、独自商品情報エンティティに詰め込む
	 * </PRE>
	 * 
	 * @param cursor
	 * @return Products
	 * @throws Exception
	 */

	private static Products setResult(Cursor cursor) throws Exception {

		// A plain Products is created, not a NewProducts, so the lists hold base-class objects.
		Products newProducts = new Products();

		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. That
		// exception reaches the caller's catch and becomes a BaseException for the whole search.
		newProducts.setGroupCd(cursor.getString(cursor.getColumnIndexOrThrow("GROUP_CD")));
		newProducts.setPlanWeekNo(cursor.getString(cursor.getColumnIndexOrThrow("PLAN_WEEK_NO")));
		newProducts.setIndex(cursor.getString(cursor.getColumnIndexOrThrow("INDEX_NO")));
		newProducts.setKikakuName1(cursor.getString(cursor.getColumnIndexOrThrow("KIKAKU_NAME_1")));
		newProducts.setKikakuName2(cursor.getString(cursor.getColumnIndexOrThrow("KIKAKU_NAME_2")));
		newProducts.setCount(cursor.getString(cursor.getColumnIndexOrThrow("COUNT")));
		newProducts.setNote1(cursor.getString(cursor.getColumnIndexOrThrow("NOTE_1")));
		newProducts.setNote2(cursor.getString(cursor.getColumnIndexOrThrow("NOTE_2")));

		// Ａ画面で表示する企画名（列が無い場合は無視）
		try {

			// Unlike the columns above, a missing KIKAKU_NAME_A is ignored. The exception is
			// swallowed and the field keeps whatever value Products gives it by default.
			newProducts.setKikakuNameA(cursor.getString(cursor.getColumnIndexOrThrow("KIKAKU_NAME_A")));
		} catch (Exception e) {
			// NOP
		}

		return newProducts;
	}

	/**
	 * 
	 * <PRE>
	 *     Ｄ／Ｂ情報を検索
	 * </PRE>
	 * 
	 * @param db
	 * @param planWeekNo
	 * @param indexNo
	 * @return List<Products>
	 * @throws BaseException
	 */

	public static List<Products> search(SQLiteDatabase db, String planWeekNo, String indexNo) throws BaseException {

		// The bound values fill the placeholders in order: planWeekNo for PLAN_WEEK_NO, then
		// indexNo for INDEX_NO.
		Cursor cursor = db.rawQuery(SELECT_4_ORDERNO, new String[] { planWeekNo, indexNo });
		List<Products> products = null;

		// 取得結果を返す。
		try {

			// データがあるかをチェック
			cursor.moveToFirst();

			// 件数分処理
			for (int i = 0; i < cursor.getCount(); i++) {

				// バインド
				if (Utils.isNull(products)) {

					// リストの作成
					products = new ArrayList<Products>();
				}

				// データを追加
				products.add(setResult(cursor));
				// Rows arrive in ROW_ID order, so the list keeps that order.
				cursor.moveToNext();
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

		// Null when no row has this week and index pair.
		return products;
	}
}
