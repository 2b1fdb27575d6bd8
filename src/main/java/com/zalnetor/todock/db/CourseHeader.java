/*
 * Reads the header row of the d_course_header table from a delivery database into a plain holder
 * object. search maps the first row's columns onto the fields through the setters and gives null
 * for an empty table. getDeliveryDate wraps search: it opens the database through DeliveryDbHelper
 * for the given file name, takes only the delivery date and closes everything before returning.
 * Both paths report read failures as a BaseException with MSG_E_5004 and the table name.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

/**
 * 地図一覧ヘッダ(d_course_header)のデータベースヘルパクラス
 */
public class CourseHeader {

    // タグ
    private static final String TAG = CourseHeader.class.getName();

    // テーブル名
    private static final String TABLE_NAME = "d_course_header";

    // SQL定義
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

    // データベースからマッピングするフィールド
    private String planWeekNo = null;
    /**
     * Like planWeekNo, every field holds its column as the string read, with no parsing or
     * checking.
     */
    private String planWeekY = null;
    private String planWeekM = null;
    private String planWeekW = null;
    private String centerCd = null;
    private String centerName = null;
    private String blockCd = null;
    private String courseCd = null;
    /**
     * Filled from the DELIV_DATE column; the field and column names differ.
     */
    private String deliveryDate = null;

    /**
     * 地図一覧ヘッダの先頭行をデータベースから取得する。
     * @param db データベース
     * @return 地図一覧ヘッダテーブルのデータ
     * @throws BaseException システム例外
     */
    public static CourseHeader search(SQLiteDatabase db) throws BaseException {
        // The caller keeps ownership of db; only the cursor opened here is closed.
        CourseHeader rs = null;
        Cursor c = db.rawQuery(SELECT_SQL, null);
        try {
            // Only the first row is mapped; any later rows in the table are ignored.
            c.moveToFirst();
            // With zero rows moveToFirst fails, so this check keeps the column reads from running
            // and null is returned.
            if (c.getCount() > 0) {
                rs = new CourseHeader();
                // getColumnIndex gives -1 for a missing column and reading index -1 fails, so a
                // header table lacking one of these columns ends up as a BaseException, not a null
                // field.
                rs.setPlanWeekNo(c.getString(c.getColumnIndex("PLAN_WEEK_NO")));
                rs.setPlanWeekY(c.getString(c.getColumnIndex("PLAN_WEEK_Y")));
                rs.setPlanWeekM(c.getString(c.getColumnIndex("PLAN_WEEK_M")));
                rs.setPlanWeekW(c.getString(c.getColumnIndex("PLAN_WEEK_W")));
                rs.setCenterCd(c.getString(c.getColumnIndex("CENTER_CD")));
                rs.setCenterName(c.getString(c.getColumnIndex("CENTER_NAME")));
                rs.setBlockCd(c.getString(c.getColumnIndex("BLOCK_CD")));
                rs.setCourseCd(c.getString(c.getColumnIndex("COURSE_CD")));
                rs.setDeliveryDate(c.getString(c.getColumnIndex("DELIV_DATE")));
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            // Closed in finally so the cursor is released even when a column read throws.
            c.close();
        }
        return rs;
    }

    /**
     * Reads the delivery date from the database chosen by deliveryFileName, using its own connection
     * that is closed before returning. Returns null when the header table is empty or its
     * DELIV_DATE is null.
     */
    public static String getDeliveryDate(AppCompatActivity ac, String deliveryFileName) throws BaseException {
        DeliveryDbHelper helper = new DeliveryDbHelper(ac, deliveryFileName);
        SQLiteDatabase db = null;
        String dlvDate = null;
        try {
            // リードモードで実行
            db = helper.getReadableDatabase();
            // A BaseException from search is rethrown as is below, so its message is not wrapped
            // twice; other failures, such as opening the file, are wrapped.
            CourseHeader courseHeader = search(db);
            if (Utils.isNotNull(courseHeader)) {
                dlvDate = courseHeader.getDeliveryDate();
            }
        }
        catch (BaseException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            // データベースをクローズ
            try {
                // The database and then the helper are closed, each in its own guarded block, so a
                // failing close neither skips the other nor replaces the outcome of the read.
                if (!Utils.isNull(db)) {
                    db.close();
                }
            }
            catch (Exception e) {
                // NOP
            }
            try {
                helper.close();
            }
            catch (Exception e) {
                // NOP
            }
        }

        return dlvDate;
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
     * @return planWeekY
     */
    public String getPlanWeekY() {
        return planWeekY;
    }

    /**
     * @param planWeekY セットする planWeekY
     */
    public void setPlanWeekY(String planWeekY) {
        this.planWeekY = planWeekY;
    }

    /**
     * @return planWeekM
     */
    public String getPlanWeekM() {
        return planWeekM;
    }

    /**
     * @param planWeekM セットする planWeekM
     */
    public void setPlanWeekM(String planWeekM) {
        this.planWeekM = planWeekM;
    }

    /**
     * @return planWeekW
     */
    public String getPlanWeekW() {
        return planWeekW;
    }

    /**
     * @param planWeekW セットする planWeekW
     */
    public void setPlanWeekW(String planWeekW) {
        this.planWeekW = planWeekW;
    }

    /**
     * @return centerCd
     */
    public String getCenterCd() {
        return centerCd;
    }

    /**
     * @param centerCd セットする centerCd
     */
    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    /**
     * @return centerName
     */
    public String getCenterName() {
        return centerName;
    }

    /**
     * @param centerName セットする centerName
     */
    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    /**
     * @return blockCd
     */
    public String getBlockCd() {
        return blockCd;
    }

    /**
     * @param blockCd セットする blockCd
     */
    public void setBlockCd(String blockCd) {
        this.blockCd = blockCd;
    }

    /**
     * @return courseCd
     */
    public String getCourseCd() {
        return courseCd;
    }

    /**
     * @param courseCd セットする courseCd
     */
    public void setCourseCd(String courseCd) {
        this.courseCd = courseCd;
    }

    /**
     * @return deliveryDate
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * @param deliveryDate セットする deliveryDate
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
