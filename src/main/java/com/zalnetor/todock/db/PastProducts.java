/*
 * Loads the saved previous-round product rows for one group from the d_past_products table into a
 * list of PastProducts objects, in ROW_ID order. search runs one parameterised query and maps each
 * row column by column. Every field is kept as a String, including the count. Any read failure is
 * wrapped in a BaseException.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 前回の商品情報保有クラス
public class PastProducts {
    private static final String TABLE_NAME = "d_past_products";
    /**
     * ORDER BY ROW_ID fixes the list order, so callers can rely on rows coming back in the same
     * order they were stored.
     */
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ? ORDER BY ROW_ID";
    // ログ出力用のTAG
    private static final String TAG = PastProducts.class.getName();
    private String groupCd = null;
    private String planWeekNo = null;
    /**
     * Holds the INDEX_NO column value.
     */
    private String index = null;
    private String kikakuName1 = null;
    private String kikakuName2 = null;
    /**
     * The COUNT column is read with getString, so any arithmetic on it needs the caller to parse
     * it.
     */
    private String count = null;
    private String note1 = null;
    private String note2 = null;

    /**
     * Each row becomes a new object filled by column name; the returned list follows the cursor
     * order set by SELECT_SQL.
     */
    public static List<PastProducts> search(SQLiteDatabase sqliteDb, String groupCd) throws BaseException {
        Cursor cursor = sqliteDb.rawQuery(SELECT_SQL, new String[]{groupCd});
        // If the group has no rows the loop body never runs and null is returned, not an empty
        // list.
        List<PastProducts> pastProducts = null;

        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                if (Utils.isNull(pastProducts)) {
                    pastProducts = new ArrayList<>();
                }

                PastProducts pastProduct = new PastProducts();
                pastProduct.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
                pastProduct.setPlanWeekNo(cursor.getString(cursor.getColumnIndex("PLAN_WEEK_NO")));
                pastProduct.setIndex(cursor.getString(cursor.getColumnIndex("INDEX_NO")));
                pastProduct.setKikakuName1(cursor.getString(cursor.getColumnIndex("KIKAKU_NAME_1")));
                pastProduct.setKikakuName2(cursor.getString(cursor.getColumnIndex("KIKAKU_NAME_2")));
                pastProduct.setCount(cursor.getString(cursor.getColumnIndex("COUNT")));
                pastProduct.setNote1(cursor.getString(cursor.getColumnIndex("NOTE_1")));
                pastProduct.setNote2(cursor.getString(cursor.getColumnIndex("NOTE_2")));

                pastProducts.add(pastProduct);

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            // Wraps read failures with message key MSG_E_5004 and the table name; the rawQuery
            // call above sits outside this try.
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            // The cursor is closed on both the normal and the failing path.
            cursor.close();
        }

        return pastProducts;
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    public String getPlanWeekNo() {
        return planWeekNo;
    }

    public void setPlanWeekNo(String planWeekNo) {
        this.planWeekNo = planWeekNo;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getKikakuName1() {
        return kikakuName1;
    }

    public void setKikakuName1(String kikakuName1) {
        this.kikakuName1 = kikakuName1;
    }

    public String getKikakuName2() {
        return kikakuName2;
    }

    public void setKikakuName2(String kikakuName2) {
        this.kikakuName2 = kikakuName2;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

}
