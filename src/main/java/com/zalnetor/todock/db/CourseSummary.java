/*
 * Loads every row of the d_course_summary table into a list of holder objects whose fields are all
 * strings. The five required columns are read with getColumnIndexOrThrow, so a missing one aborts
 * the whole read as a BaseException. NAME_A, NOTE_1 and NOTE_2 are optional; a missing one is
 * absorbed for each row, so tables without them still load.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地図一覧サマリ(d_course_summary)のデータベースヘルパクラス
 */
public class CourseSummary {

    // タグ
    private static final String TAG = CourseSummary.class.getName();

    // テーブル名
    private static final String TABLE_NAME = "d_course_summary";

    // SQL定義
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " ORDER BY ROW_ID";

    // データベースからマッピングするフィールド
    private String planWeekNo = null;
    /**
     * Holds the INDEX_NO column.
     */
    private String index = null;
    private String name1 = null;
    private String name2 = null;
    /**
     * COUNT is kept as a string, not a number.
     */
    private String count = null;
    private String nameA = null;
    private String note1 = null;
    private String note2 = null;

    /**
     * 地図一覧サマリに存在する全行をデータベースから取得する。
     * @param db データベース
     * @return 全行の地図一覧サマリのリスト
     * @throws BaseException システム例外
     */
    public static List<CourseSummary> search(SQLiteDatabase db) throws BaseException {
        // Stays null, not empty, when the table has no rows, since the list is created only when
        // the first row is read.
        List<CourseSummary> list = null;
        // ORDER BY ROW_ID makes the list follow ROW_ID order rather than storage order.
        Cursor c = db.rawQuery(SELECT_SQL, null);
        try {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                if (Utils.isNull(list)) {
                    list = new ArrayList<CourseSummary>();
                }
                CourseSummary m = new CourseSummary();

                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which the outer catch turns into a BaseException, and no partial list is
                // returned.
                m.setPlanWeekNo(c.getString(c.getColumnIndexOrThrow("PLAN_WEEK_NO")));
                m.setIndex(c.getString(c.getColumnIndexOrThrow("INDEX_NO")));
                m.setName1(c.getString(c.getColumnIndexOrThrow("NAME_1")));
                m.setName2(c.getString(c.getColumnIndexOrThrow("NAME_2")));
                m.setCount(c.getString(c.getColumnIndexOrThrow("COUNT")));
                try {
                    // When NAME_A is absent, nameA stays null for that row.
                    m.setNameA(c.getString(c.getColumnIndexOrThrow("NAME_A")));
                }
                catch (Exception e) {
                    // NAME_Aの列が無い場合は無視する。
                }

                // NOTE_1の列が無い場合はNAME_2の値を使う。
                m.setNote1(c.getString(c.getColumnIndexOrThrow("NAME_2")));
                // The fallback only covers a missing column: if NOTE_1 exists but holds NULL,
                // note1 ends up null rather than the NAME_2 value. For example, NAME_2 "B" with no
                // NOTE_1 column gives note1 "B".
                try {
                    m.setNote1(c.getString(c.getColumnIndexOrThrow("NOTE_1")));
                }
                catch (Exception e) {
                    // NOTE_1の列が無い場合は無視する。
                }
                // A missing NOTE_2 leaves note2 null; it has no fallback.
                try {
                    m.setNote2(c.getString(c.getColumnIndexOrThrow("NOTE_2")));
                }
                catch (Exception e) {
                    // NOTE_2の列が無い場合は無視する。
                }

                list.add(m);
                c.moveToNext();
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            // The cursor is closed here whether or not mapping failed, while db stays open for the
            // caller.
            c.close();
        }
        return list;
    }

    /**
     * @return planWeekNo
     */
    public String getPlanWeekNo() {
        return planWeekNo;
    }

    /**
     * @param planWeekNo セットする planWeekNo
     */
    public void setPlanWeekNo(String planWeekNo) {
        this.planWeekNo = planWeekNo;
    }

    /**
     * @return index
     */
    public String getIndex() {
        return index;
    }

    /**
     * @param index セットする index
     */
    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * @return name1
     */
    public String getName1() {
        return name1;
    }

    /**
     * @param name1 セットする name1
     */
    public void setName1(String name1) {
        this.name1 = name1;
    }

    /**
     * @return name2
     */
    public String getName2() {
        return name2;
    }

    /**
     * @param name2 セットする name2
     */
    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * @return count
     */
    public String getCount() {
        return count;
    }

    /**
     * @param count セットする count
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * @return nameA
     */
    public String getNameA() {
        return nameA;
    }

    /**
     * @param nameA セットする nameA
     */
    public void setNameA(String nameA) {
        this.nameA = nameA;
    }

    /**
     * @return note1
     */
    public String getNote1() {
        return note1;
    }

    /**
     * @param note1 セットする note1
     */
    public void setNote1(String note1) {
        this.note1 = note1;
    }

    /**
     * @return note2
     */
    public String getNote2() {
        return note2;
    }

    /**
     * @param note2 セットする note2
     */
    public void setNote2(String note2) {
        this.note2 = note2;
    }
}
