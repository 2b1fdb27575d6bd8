/*
 * Reads the saved previous-round collection rows for one group from the d_past_collects table and
 * answers whether a newly entered value for a member matches what was saved. search turns each
 * matching row into a PastCollects object and returns them as a list, or null when the group has
 * no rows. That list is then passed to the static isPastCollect and isPastCollectInfo1 to
 * isPastCollectInfo4 checks. These share one lookup rule and differ only in which int field they
 * compare.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 前回の集荷情報保有クラス
public class PastCollects {
    private static final String TABLE_NAME = "d_past_collects";

    /**
     * The group code is bound as a query argument rather than concatenated, so any characters in
     * it are passed to SQLite as data.
     */
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ?";
    // ログ出力用のTAG
    private static final String TAG = PastCollects.class.getName();

    /**
     * Each instance mirrors one row of the table; the int fields stay 0 unless search copies a
     * value into them.
     */
    private String groupCd = null;
    private String memberCd = null;
    private String memberName = null;
    private int collect = 0;
    private int collectInfo1 = 0;
    private int collectInfo2 = 0;
    private int collectInfo3 = 0;
    private int collectInfo4 = 0;

    /**
     * Walks the cursor by row count and copies every column into a new object by column name, so
     * the column order of the table does not matter.
     */
    public static List<PastCollects> search(SQLiteDatabase sqliteDb, String groupCd) throws BaseException {
        Cursor cursor = sqliteDb.rawQuery(SELECT_SQL, new String[]{groupCd});
        // Stays null until the first row is read, so a group with no rows gives null rather than
        // an empty list and callers must check for null.
        List<PastCollects> pastCollects = null;

        try {
            cursor.moveToFirst();

            // On an empty cursor getCount is 0 and the body never runs, so the moveToFirst result
            // does not need checking.
            for (int i = 0; i < cursor.getCount(); i++) {

                if (pastCollects == null) {
                    pastCollects = new ArrayList<>();

                }

                PastCollects pastCollect = new PastCollects();
                pastCollect.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
                pastCollect.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
                pastCollect.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
                pastCollect.setCollect(cursor.getInt(cursor.getColumnIndex("COLLECT")));
                pastCollect.setCollectInfo1(cursor.getInt(cursor.getColumnIndex("COLLECT_INFO_1")));
                pastCollect.setCollectInfo2(cursor.getInt(cursor.getColumnIndex("COLLECT_INFO_2")));
                pastCollect.setCollectInfo3(cursor.getInt(cursor.getColumnIndex("COLLECT_INFO_3")));
                pastCollect.setCollectInfo4(cursor.getInt(cursor.getColumnIndex("COLLECT_INFO_4")));

                pastCollects.add(pastCollect);

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            // Any failure while reading rows is rethrown as a BaseException carrying the table
            // name. The query itself runs before the try, so failures there are not wrapped.
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            // Closed in finally so the cursor is released both on success and when the exception
            // above is thrown.
            cursor.close();
        }

        return pastCollects;
    }

    /**
     * 集荷個数が前回と同じ内容を判定します。
     */
    public static boolean isPastCollect(List<PastCollects> pastCollects, String memberCd, int collect) {

        // A null list, as search returns for a group with no rows, always gives false.
        if (pastCollects != null) {
            for (Iterator<PastCollects> it = pastCollects.iterator(); it.hasNext(); ) {
                PastCollects pastCollect = it.next();

                // Only the first entry whose member code matches ignoring case is considered.
                // Later entries for the same member are never looked at.
                if (pastCollect.getMemberCd().equalsIgnoreCase(memberCd)) {

                    if (pastCollect.getCollect() == collect) {
                        return true;
                    }

                    // The first matching member decides the result. For example, with entries A
                    // collect 3 and a collect 5, calling with memberCd A and collect 5 stops at A,
                    // sees 3 is not 5 and returns false.
                    break;
                }
            }
        }

        return false;
    }

    /**
     * 種別１が前回と同じ内容を判定します。
     */
    public static boolean isPastCollectInfo1(List<PastCollects> pastCollects, String memberCd, int collectInfo1) {

        // Same lookup rule as isPastCollect, comparing collectInfo1 instead of collect.
        if (pastCollects != null) {
            for (Iterator<PastCollects> it = pastCollects.iterator(); it.hasNext(); ) {
                PastCollects pastCollect = it.next();

                if (pastCollect.getMemberCd().equalsIgnoreCase(memberCd)) {

                    if (pastCollect.getCollectInfo1() == collectInfo1) {
                        return true;
                    }

                    break;
                }
            }
        }

        return false;
    }

    /**
     * 種別２が前回と同じ内容を判定します。
     */
    public static boolean isPastCollectInfo2(List<PastCollects> pastCollects, String memberCd, int collectInfo2) {

        // Same lookup rule as isPastCollect, comparing collectInfo2.
        if (pastCollects != null) {
            for (Iterator<PastCollects> it = pastCollects.iterator(); it.hasNext(); ) {
                PastCollects pastCollect = it.next();

                if (pastCollect.getMemberCd().equalsIgnoreCase(memberCd)) {

                    if (pastCollect.getCollectInfo2() == collectInfo2) {
                        return true;
                    }

                    break;
                }
            }
        }

        return false;
    }

    /**
     * 種別３が前回と同じ内容を判定します。
     */
    public static boolean isPastCollectInfo3(List<PastCollects> pastCollects, String memberCd, int collectInfo3) {

        // Same lookup rule as isPastCollect, comparing collectInfo3.
        if (pastCollects != null) {
            for (Iterator<PastCollects> it = pastCollects.iterator(); it.hasNext(); ) {
                PastCollects pastCollect = it.next();

                if (pastCollect.getMemberCd().equalsIgnoreCase(memberCd)) {

                    if (pastCollect.getCollectInfo3() == collectInfo3) {
                        return true;
                    }

                    break;
                }
            }
        }

        return false;
    }

    /**
     * 種別４が前回と同じ内容を判定します。
     */
    public static boolean isPastCollectInfo4(List<PastCollects> pastCollects, String memberCd, int collectInfo4) {

        // Same lookup rule as isPastCollect, comparing collectInfo4.
        if (pastCollects != null) {
            for (Iterator<PastCollects> it = pastCollects.iterator(); it.hasNext(); ) {
                PastCollects pastCollect = it.next();

                if (pastCollect.getMemberCd().equalsIgnoreCase(memberCd)) {

                    if (pastCollect.getCollectInfo4() == collectInfo4) {
                        return true;
                    }

                    break;
                }
            }
        }

        // Also reached when no entry has the member code.
        return false;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCollectInfo1() {
        return collectInfo1;
    }

    public void setCollectInfo1(int collectInfo1) {
        this.collectInfo1 = collectInfo1;
    }

    public int getCollectInfo2() {
        return collectInfo2;
    }

    public void setCollectInfo2(int collectInfo2) {
        this.collectInfo2 = collectInfo2;
    }

    public int getCollectInfo3() {
        return collectInfo3;
    }

    public void setCollectInfo3(int collectInfo3) {
        this.collectInfo3 = collectInfo3;
    }

    public int getCollectInfo4() {
        return collectInfo4;
    }

    public void setCollectInfo4(int collectInfo4) {
        this.collectInfo4 = collectInfo4;
    }

}
