/*
 * Reads saved status rows from the d_past_statuses table, either for one group or for all groups.
 * The activity-based search opens a readable database through DeliveryDbHelper, delegates to the
 * SQLiteDatabase search and closes the database afterwards. Every query path that builds an object
 * does so through setResultSet. In setResultSet, SIPPER_CNT and BOX_CNT are read tolerantly, so a
 * row still loads when either of those reads fails.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;

import java.util.ArrayList;
import java.util.List;

// 前回の状態情報保有クラス
public class PastStatuses {
    private static final String TABLE_NAME = "d_past_statuses";
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE GROUP_CD = ?";
    /**
     * Has no WHERE clause, so it is run with a null argument array.
     */
    private static final String SELECT_SQL_4_ALL = "SELECT * FROM " + TABLE_NAME;
    // ログ出力用のTAG
    private static final String TAG = PastStatuses.class.getName();
    private String groupCd = null;
    private int status = 0;
    private long deliveryFinishDate = 0L;
    private int sipperCnt = 0;
    private int boxCnt = 0;

    /**
     * Owns the database it opens: getReadableDatabase is called here and the database is closed in
     * finally once the lookup returns or fails.
     */
    public static PastStatuses search(AppCompatActivity activity, String dbName, String groupCd) throws BaseException {
        DeliveryDbHelper helper = new DeliveryDbHelper(activity, dbName);
        SQLiteDatabase db = null;

        try {
            db = helper.getReadableDatabase();

            return search(db, groupCd);
        } catch (Exception ex) {
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            // The database is null when getReadableDatabase itself threw, so close is skipped
            // then.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads every row for the group, but each pass overwrites pastStatus, so the last row the
     * cursor returns wins; null when there is no row.
     */
    public static PastStatuses search(SQLiteDatabase sqliteDb, String groupCd) throws BaseException {
        Cursor cursor = sqliteDb.rawQuery(SELECT_SQL, new String[]{groupCd});
        PastStatuses pastStatus = null;

        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                pastStatus = setResultSet(cursor);

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            cursor.close();
        }

        return pastStatus;
    }

    /**
     * Returns every status row across all groups, or null when the table is empty.
     */
    public static List<PastStatuses> search(SQLiteDatabase sqliteDb) throws BaseException {
        Cursor cursor = sqliteDb.rawQuery(SELECT_SQL_4_ALL, null);
        List<PastStatuses> pastStatuses = null;

        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                if (pastStatuses == null) {
                    pastStatuses = new ArrayList<>();
                }

                PastStatuses pastStatus = setResultSet(cursor);
                pastStatuses.add(pastStatus);

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            cursor.close();
        }

        return pastStatuses;
    }

    /**
     * Like the single-group search, the last row's STATUS is kept; 0 is returned when the group
     * has no row, so callers cannot tell a missing row from a stored 0.
     */
    public static int getStatus(SQLiteDatabase sqliteDb, String groupCd) throws BaseException {
        Cursor cursor = sqliteDb.rawQuery(SELECT_SQL, new String[]{groupCd});
        int status = 0;

        try {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                status = cursor.getInt(cursor.getColumnIndex("STATUS"));

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, ex);
        } finally {
            cursor.close();
        }

        return status;
    }

    /**
     * Builds one object from the row the cursor currently points at; the caller is responsible for
     * positioning the cursor.
     */
    private static PastStatuses setResultSet(Cursor cursor) {
        PastStatuses pastStatus = null;

        // A closed cursor yields null instead of an object.
        if (!cursor.isClosed()) {
            pastStatus = new PastStatuses();
            pastStatus.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
            pastStatus.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
            pastStatus.setDeliveryFinishDate(cursor.getLong(cursor.getColumnIndex("DELIVERY_FINISH_DATE")));
            // SIPPER_CNT and BOX_CNT are each read in their own try, so if one read fails, for
            // instance when the column is absent, only a warning is logged and that field stays 0
            // while the rest of the row still loads.
            try {
                pastStatus.setSipperCnt(cursor.getInt(cursor.getColumnIndex("SIPPER_CNT")));
            } catch (Exception ex) {
                Log.w(TAG, null, ex);
            }
            try {
                pastStatus.setBoxCnt(cursor.getInt(cursor.getColumnIndex("BOX_CNT")));
            } catch (Exception ex) {
                Log.w(TAG, null, ex);
            }
        }

        return pastStatus;
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDeliveryFinishDate() {
        return deliveryFinishDate;
    }

    public void setDeliveryFinishDate(long deliveryFinishDate) {
        this.deliveryFinishDate = deliveryFinishDate;
    }

    public int getSipperCnt() {
        return sipperCnt;
    }

    public void setSipperCnt(int sipperCnt) {
        this.sipperCnt = sipperCnt;
    }

    public int getBoxCnt() {
        return boxCnt;
    }

    public void setBoxCnt(int boxCnt) {
        this.boxCnt = boxCnt;
    }

}
