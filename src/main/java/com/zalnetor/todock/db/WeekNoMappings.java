package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekNoMappings {
    // ログ用タグ
    private static final String TAG = WeekNoMappings.class.getName();

    // ->>> CONSTANT

    /**
     * テーブル名
     */
    private static final String TABLE_NAME = " D_WEEK_NO_MAPPINGS";

    /**
     * SELECT SQL 文：指定曜日による週Ｎｏマスタを取得
     */
    private static final String SELECT_SQL = "SELECT *"
            + " FROM " + TABLE_NAME + " WHERE WEEKDAY = ? ORDER BY DELIVERY_DATE";

    // >>> END CONSTANT

    /** 週Ｎｏ */
    private String weekNo = null;
    /** 配送予定日 */
    private String deliveryDate = null;
    /** 週初日 */
    private String weekStartDate = null;
    /** 備考 */
    private String note = null;

    /**
     * 指定曜日による週Ｎｏマスタテーブルから読取り処理を行う。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param weekday 指定曜日
     * @throws BaseException simple-todockシステム例外
     */
    public static List<WeekNoMappings> search(
            SQLiteDatabase db, int weekday) throws
            BaseException {
        // Returns null, not an empty list, when no row matches the weekday.
        List<WeekNoMappings> retVal = null;

        // Rows come back sorted by DELIVERY_DATE, and the index offsets in the lookup methods
        // depend on that order. NOTE is not read, so note stays null.
        Cursor c = db.rawQuery(SELECT_SQL,
                new String[]{ String.valueOf(weekday) });
        try {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                if (Utils.isNull(retVal)) {
                    retVal = new ArrayList<>();
                }
                // オブジェクトマッピング
                WeekNoMappings map = new WeekNoMappings();
                map.setWeekNo(c.getString(c
                        .getColumnIndex("WEEK_NO")));
                map.setDeliveryDate(c.getString(c
                        .getColumnIndex("DELIVERY_DATE")));
                map.setWeekStartDate(c.getString(c
                        .getColumnIndex("WEEK_START_DATE")));

                retVal.add(map);

                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    /**
     * 週Ｎｏマッピングリストから指定「配送予定日」により、該当する週Ｎｏマッピングを取得<br>
     *
     * @param codes 週Ｎｏマッピングリスト
     * @param deliveryDate 検索基準「配送予定日」
     * @param index 該当位置からのずれ
     * @return 「weekNoMappings」オブジェクト
     */
    public static WeekNoMappings getWeekNoMapping(
            List<WeekNoMappings> codes, String deliveryDate, int index) {
        // Returns null when codes is null or when no entry matches. Only the first
        // case-insensitive match is used.
        if (Utils.isNotNull(codes)) {
            for (int i = 0; i < codes.size(); i++) {
                // An entry whose deliveryDate is null throws NullPointerException here.
                if (codes.get(i).getDeliveryDate().equalsIgnoreCase(
                        deliveryDate)
                        ) {
                    // index shifts from the match: a match at 3 with index -1 returns entry 2.
                    // Landing outside the list throws IndexOutOfBoundsException instead of
                    // returning null.
                    return codes.get(i + index);
                }
            }
        }
        return null;
    }

    /**
     * 週Ｎｏマッピングリストから指定「週Ｎｏ」により、該当する週Ｎｏマッピングを取得<br>
     *
     * @param codes 週Ｎｏマッピングリスト
     * @param weekNo 「週Ｎｏ」
     * @param index 該当位置からのずれ
     * @return 「weekNoMappings」オブジェクト
     */
    public static WeekNoMappings getWeekNoMapping4weekNo(
            List<WeekNoMappings> codes, String weekNo, int index) {
        // Same as getWeekNoMapping, but it matches on weekNo. It returns null for a null list or
        // no match, and a shifted position outside the list throws.
        if (Utils.isNotNull(codes)) {
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i).getWeekNo().equalsIgnoreCase(
                        weekNo)
                        ) {
                    return codes.get(i + index);
                }
            }
        }
        return null;
    }

    /**
     * getter weekNo
     *
     * @return the weekNo
     */
    public String getWeekNo() {
        return weekNo;
    }

    /**
     * setter weekNo
     *
     * @param weekNo the weekNo to set
     */
    public void setWeekNo(String weekNo) {
        this.weekNo = weekNo;
    }

    /**
     * getter deliveryDate
     *
     * @return the deliveryDate
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * setter deliveryDate
     *
     * @param deliveryDate the deliveryDate to set
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * getter weekStartDate
     *
     * @return the weekStartDate
     */
    public String getWeekStartDate() {
        return weekStartDate;
    }

    /**
     * setter weekStartDate
     *
     * @param weekStartDate the weekStartDate to set
     */
    public void setWeekStartDate(String weekStartDate) {
        this.weekStartDate = weekStartDate;
    }

    /**
     * getter note
     *
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * setter note
     *
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * （例）XX月XX週
     *
     * @return the weekNo
     */
    public String getWeekNoJpn() {
        String retVal = null;

        // weekNo must have at least 7 characters, or substring throws
        // StringIndexOutOfBoundsException.
        if (Utils.isNotNull(weekNo)) {
            // 月
            retVal = Utils.getInteger(weekNo.substring(4, 6), 0) + "月";
            // 週
            retVal += weekNo.substring(6, 7) + "週";
        }

        return retVal;
    }

    /**
     * 形式変換:yyyyMMdd->指定形式
     *
     * @param format 変換したい形式
     * @return 「配送予定日」
     */
    public String getDeliveryDate(String format) {
        String retVal = null;

        // The stored value must be in yyyyMMdd. format is a SimpleDateFormat pattern and uses the
        // default locale.
        if (Utils.isNotNull(this.deliveryDate)) {
            Date d = Utils.string2date(this.deliveryDate, "yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            retVal = sdf.format(d);
        }

        return retVal;
    }

    /**
     * 形式変換:yyyyMMdd->指定形式
     *
     * @param format 変換したい形式
     * @return 「週初日」
     */
    public String getWeekStartDate(String format) {
        String retVal = null;

        // Same conversion as getDeliveryDate(String): yyyyMMdd in, the caller's pattern out, and
        // null when weekStartDate is null.
        if (Utils.isNotNull(this.weekStartDate)) {
            Date d = Utils.string2date(this.weekStartDate, "yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            retVal = sdf.format(d);
        }

        return retVal;
    }
}
