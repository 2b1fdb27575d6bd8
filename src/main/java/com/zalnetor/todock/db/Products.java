/*
 * Reads product rows from the d_products table through SQLite cursors and maps each row onto a
 * Products bean, whose getters and setters carry the column values. Every search runs one raw
 * query with bound parameters and walks the cursor from the first row. It closes the cursor in a
 * finally block and wraps any failure in a BaseException carrying message key MSG_E_5004 and the
 * table name. The list-returning searches give null rather than an empty list when nothing
 * matches, and two of them also append rows obtained from NewProducts.search. isNorinseRrice tests
 * the bean's two name fields against a caller-supplied regular expression.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Products {
    /**
     * Table name passed into BaseException messages; the SQL strings spell it out literally, so
     * renaming the table means editing both.
     */
    private static final String TABLE_NAME = "d_products";

    /**
     * Fully qualified class name, used as the tag of every BaseException thrown here.
     */
    private static final String TAG = Products.class.getName();

    private static final String SELECT_4_DETAIL =
            "SELECT * FROM d_products WHERE GROUP_CD = ? AND ROW_ID = ?";
            
    private static final String SELECT_SQL =
            "SELECT * FROM d_products WHERE GROUP_CD = ? ORDER BY ROW_ID";
            
    /**
     * Template for MessageFormat: {0} and {1} receive comma-separated ? placeholder lists built at
     * run time, and {2} receives a fixed quoted literal that COUNT must not equal. Rows are
     * grouped per plan week, index number, notes and KIKAKU_NAME_A, and COUNT is cast to a number
     * and summed into STOCK.
     */
    private static final String SELECT_SQL_4_NO_STOCK =
            "SELECT PLAN_WEEK_NO, INDEX_NO, NOTE_1, NOTE_2, KIKAKU_NAME_A, SUM(CAST(COUNT AS DECIMAL)) AS STOCK " +
            "FROM d_products " +
            "WHERE GROUP_CD IN ({0}) AND INDEX_NO NOT IN ({1}) AND COUNT != {2} GROUP BY PLAN_WEEK_NO, INDEX_NO, NOTE_1, NOTE_2, KIKAKU_NAME_A " +
            "ORDER BY INDEX_NO";

    private static final String SELECT_SQL_4_ORDER_NO =
            "SELECT * FROM d_products WHERE PLAN_WEEK_NO = ? AND INDEX_NO = ?";

    /**
     * Fields mirror d_products columns; setResult fills all of them, while the stock query fills
     * only plan week, index, notes, count (the summed stock) and KIKAKU_NAME_A, leaving the rest
     * null.
     */
    private String groupCd = null;
    private int rowId = 0;
    private String planWeekNo = null;
    private String index = null;
    private String kikakuName1 = null;
    private String kikakuName2 = null;
    private String count = null;
    private String note1 = null;
    private String note2 = null;
    private String janCd = null;
    private String tempDiv = null;
    private String shipDiv = null;
    private String kikakuNameA = null;

    /**
     * Returns every row for one group code in ROW_ID order, or null when the group has none.
     */
    public static List<Products> search(SQLiteDatabase db, String groupCd) throws BaseException {
        List<Products> list = null;
        Cursor cursor = db.rawQuery(SELECT_SQL, new String[] {
                            groupCd });
        try {
            cursor.moveToFirst();
            // The loop runs getCount() times and moves the cursor once after each mapped row, so
            // every row is visited exactly once.
            for (int i = 0; i < cursor.getCount(); i++) {
                Products info = setResult(cursor);
                if(Utils.isNull(list)) {
                    list = new ArrayList<Products>();
                }
                list.add(info);
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG,
                        "MSG_E_5004",
                        new String[] { TABLE_NAME }, e);
        }
        finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Sums stock per product across several group codes, leaving out the given index numbers, then
     * appends NewProducts rows for each group. The bound arguments hold the group codes first and
     * the index numbers after, matching the order of the placeholders in the SQL.
     */
    public static List<Products> search(SQLiteDatabase db, List<String> groupCdList, String[] indexNoArray) throws BaseException {
        List<Products> list = null;

        // IN 句の値はプレースホルダでバインドする
        List<String> args = new ArrayList<>();

        StringBuilder groupCds = new StringBuilder();
        // Example: groups A and B give "?,?" and args [A, B]; with index numbers ["1"] the next
        // loop adds "?" and args become [A, B, 1].
        for (int i = 0; i < groupCdList.size(); i++) {
            if (i != 0) {
                groupCds.append(',');
            }
            groupCds.append('?');
            args.add(String.valueOf(groupCdList.get(i)));
        }

        StringBuilder indexNos = new StringBuilder();
        for (int i = 0; i < indexNoArray.length; i++) {
            if (i != 0) {
                indexNos.append(',');
            }
            indexNos.append('?');
            args.add(String.valueOf(indexNoArray[i]));
        }

        // MessageFormat only inserts the placeholder lists and the literal; the values themselves
        // travel in the args array, whose order must match the ? order of {0} followed by {1}.
        Cursor cursor = db.rawQuery(
                MessageFormat.format(SELECT_SQL_4_NO_STOCK, groupCds.toString(), indexNos.toString(),
                        "'  T'") , args.toArray(new String[0]));
        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                if(Utils.isNull(list)) {
                    list = new ArrayList<>();
                }

                Products products = new Products();
                products.setPlanWeekNo(cursor.getString(
                        cursor.getColumnIndexOrThrow("PLAN_WEEK_NO")));
                products.setIndex(cursor.getString(
                        cursor.getColumnIndexOrThrow("INDEX_NO")));
                products.setNote1(cursor.getString(
                        cursor.getColumnIndexOrThrow("NOTE_1")));
                products.setNote2(cursor.getString(
                        cursor.getColumnIndexOrThrow("NOTE_2")));
                // STOCK is the SUM alias, so count holds the group total rather than one row's
                // COUNT.
                products.setCount(cursor.getString(
                        cursor.getColumnIndexOrThrow("STOCK")));
                // When KIKAKU_NAME_A is absent, getColumnIndexOrThrow throws; the catch leaves the
                // field null instead of failing the whole search.
                try {
                    products.setKikakuNameA(cursor.getString(
                            cursor.getColumnIndexOrThrow("KIKAKU_NAME_A")));
                } catch (Exception e) {
                    // 何もしない
                }
                list.add(products);
                cursor.moveToNext();
            }
            // NewProducts rows are appended after the summed rows as returned, not merged into
            // them; any whose index equals one of the excluded index numbers is skipped by the
            // labelled continue.
            for (String groupCd : groupCdList) {
                List<Products> newProductList = NewProducts.search(db, groupCd);
                if (Utils.isNotNull(newProductList)) {
                    productsLoop:
                    for (Products newProducts : newProductList) {
                        for (String indexNo : indexNoArray) {
                            if (newProducts.getIndex().equals(indexNo)) {
                                continue productsLoop;
                            }
                        }
                        // list can still be null here when the stock query returned no rows.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(newProducts);
                    }
                }
            }
        }
        catch (Exception e) {
            // Covers failures from both queries and from row mapping; the finally block still
            // closes the cursor.
            throw new BaseException(TAG,
                    "MSG_E_5004",
                    new String[] { TABLE_NAME }, e);
        }
        finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Finds rows by plan week number and index number, then appends the matching NewProducts rows;
     * the result is null only when both sources give nothing.
     */
    public static List<Products> search(SQLiteDatabase db, String planWeekNo, String indexNo) throws BaseException {
        List<Products> list = null;
        Cursor cursor = db.rawQuery(SELECT_SQL_4_ORDER_NO, new String[] {
                planWeekNo, indexNo });
        try {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Products info = setResult(cursor);
                if(Utils.isNull(list)) {
                    list = new ArrayList<Products>();
                }
                list.add(info);
                cursor.moveToNext();
            }

            // NewProducts からも該当する商品情報を検索して追加します。
            List<Products> newProductsList = NewProducts.search(db, planWeekNo, indexNo);
            if (Utils.isNotNull(newProductsList)) {
                for (Products newProducts : newProductsList) {
                    if(list == null) {
                        list = new ArrayList<Products>();
                    }
                    list.add(newProducts);
                }
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG,
                        "MSG_E_5004",
                        new String[] { TABLE_NAME }, e);
        }
        finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Looks up a row by group code and ROW_ID, with rowId bound as its decimal string; only the
     * first matching row is mapped, and null is returned when none matches.
     */
    public static Products search(SQLiteDatabase db, String groupCd, int rowId) throws BaseException {
        Cursor cursor = db.rawQuery(SELECT_4_DETAIL, new String[] {
                groupCd, String.valueOf(rowId) });
        Products products;
        try {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                products = setResult(cursor);
            }
            else {
                products = null;
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG,
                        "MSG_E_5004",
                        new String[] { TABLE_NAME }, e);
        }
        finally {
            cursor.close();
        }
        return products;
    }

    /**
     * Maps the cursor's current row, so the caller must have positioned it first. Required columns
     * use getColumnIndexOrThrow, so a query lacking one throws here and the caller turns that into
     * a BaseException. A null cursor gives null.
     */
    private static Products setResult( Cursor cursor ) throws Exception {
        Products products = null;

        if (Utils.isNotNull(cursor)) {
            products = new Products();

            products.setGroupCd(cursor.getString(
                    cursor.getColumnIndexOrThrow("GROUP_CD")));
            products.setRowId(cursor.getInt(
                    cursor.getColumnIndexOrThrow("ROW_ID")));
            products.setPlanWeekNo(cursor.getString(
                    cursor.getColumnIndexOrThrow("PLAN_WEEK_NO")));
            products.setIndex(cursor
                    .getString(cursor.getColumnIndexOrThrow("INDEX_NO")));
            products.setKikakuName1(cursor.getString(
                    cursor.getColumnIndexOrThrow("KIKAKU_NAME_1")));
            products.setKikakuName2(cursor.getString(
                    cursor.getColumnIndexOrThrow("KIKAKU_NAME_2")));
            products.setCount(cursor.getString(
                    cursor.getColumnIndexOrThrow("COUNT")));
            products.setNote1(cursor.getString(
                    cursor.getColumnIndexOrThrow("NOTE_1")));
            products.setNote2(cursor.getString(
                    cursor.getColumnIndexOrThrow("NOTE_2")));
            // The four trailing columns are optional: each is read in its own try, so one absent
            // column leaves only that field null.
            try {
                products.setJanCd(cursor.getString(
                        cursor.getColumnIndexOrThrow("JAN_CD")));
            } catch (Exception e) {
                // 何もしない
            }
            try {
                products.setTempDiv(cursor.getString(
                        cursor.getColumnIndexOrThrow("TEMP_DIV")));
            } catch (Exception e) {
                // 何もしない
            }
            try {
                products.setShipDiv(cursor.getString(
                        cursor.getColumnIndexOrThrow("SHIP_DIV")));
            } catch (Exception e) {
                // 何もしない
            }
            try {
                products.setKikakuNameA(cursor.getString(
                        cursor.getColumnIndexOrThrow("KIKAKU_NAME_A")));
            } catch (Exception e) {
                // 何もしない
            }
        }

        return products;
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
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

    public String getJanCd() {
        return janCd;
    }

    public void setJanCd(String janCd) {
        this.janCd = janCd;
    }

    public String getTempDiv() {
        return tempDiv;
    }

    public void setTempDiv(String tempDiv) {
        this.tempDiv = tempDiv;
    }

    public String getShipDiv() {
        return shipDiv;
    }

    public void setShipDiv(String shipDiv) {
        this.shipDiv = shipDiv;
    }

    public String getKikakuNameA() {
        return kikakuNameA;
    }

    public void setKikakuNameA(String kikakuNameA) {
        this.kikakuNameA = kikakuNameA;
    }

    /**
     * 企画名1・企画名2を連結した文字列が、指定の正規表現に（大文字小文字を区別せず）一致するかを判定します。
     */
    public boolean isNorinseRrice(String pouchRiceListString) {
        // Each name is passed through Utils.nullif with "" as fallback before joining, so
        // kikakuName1 "ab" and kikakuName2 "cd" give "abcd".
        String kikakuName =  Utils.nullif(this.kikakuName1, "") + Utils.nullif(this.kikakuName2, "");

        if (Utils.isNotNull(kikakuName)) {
            if (Utils.isNotNull(pouchRiceListString)) {
                // The pattern is compiled on every call; with CASE_INSENSITIVE and find(), a match
                // anywhere in the joined name counts, e.g. pattern "BC" against "abcd" returns
                // true. An invalid pattern throws PatternSyntaxException to the caller.
                Pattern pattern = Pattern.compile(pouchRiceListString, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(kikakuName);
                return matcher.find();
            }
        }

        // Reached when either the joined name or the pattern string fails Utils.isNotNull.
        return false;
    }
}
