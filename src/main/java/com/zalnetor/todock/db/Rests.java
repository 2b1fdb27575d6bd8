/*
 * Stores and reads rest records in t_rests, one Rests bean per row keyed by data ID and REST_SEQ.
 * The reads return either a list ordered by sequence or a single record, with null when nothing
 * matches. insert writes all ten fields of the bean, and update changes only the finish time and
 * update timestamp of the row matched by the bean's key fields. Each method closes its cursor or
 * statement in finally and rethrows failures as BaseException, with key MSG_E_5004 everywhere
 * except update, which uses MSG_E_5016. The one-argument insert and update stamp the row with the
 * current time in milliseconds.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Rests {
    private static final String TABLE_NAME="t_rests";

    private static final String TAG = Rests.class.getName();

    private static final String SELECT_SQL =
            "SELECT * FROM t_rests WHERE DATA_ID = ? ORDER BY REST_SEQ";

    private static final String SELECT_SQL_KEY =
            "SELECT * FROM t_rests WHERE DATA_ID = ? AND REST_SEQ = ?";

    /**
     * There is no column list, so the ten ? must follow the table's column order; insert binds the
     * fields in that same order.
     */
    private static final String INSERT_SQL =
            "INSERT INTO t_rests VALUES (?,?,?,?,?,?,?,?,?,?)";

    /**
     * Only the finish time and the timestamp change; the other six fields form the WHERE clause,
     * so they must match the stored row exactly or no row is updated.
     */
    private static final String UPDATE_SQL =
            "UPDATE t_rests SET REST_FINISH_TIME = ?, UPDATE_TIMESTAMP = ?" +
                                " WHERE DATA_ID = ? AND BLOCK_CD = ? AND COURSE_CD = ? AND DELIVERY_DATE = ? AND STAFF_CD = ? AND REST_SEQ = ?";

    /**
     * Fields map one-to-one onto the ten t_rests columns, in INSERT order.
     */
    private long dataId = 0;
    private String blockCd = null;
    private String courseCd = null;
    private String deliveryDate = null;
    private String staffCd = null;
    private int restSeq = 0;
    private int restPlanTimeDiv = 0;
    private long restStartTime = 0;
    private long restFinishTime = 0;
    private long updateTimestamp = 0;


    /**
     * Returns all rests for a data ID in REST_SEQ order, or null when there are none.
     */
    public static List<Rests> search(SQLiteDatabase db, long dataId)
                                 throws BaseException {
        Cursor cursor = db.rawQuery(SELECT_SQL,
                            new String[] {String.valueOf(dataId)});
        List<Rests> list = null;
        try {
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++ ) {
                Rests rests = setResult(cursor);
                if(list == null) {
                    list = new ArrayList<Rests>();
                }
                list.add(rests);
                cursor.moveToNext();
            }
        }
        catch(Exception e) {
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
     * Fetches the rest with the given data ID and sequence number, or null when absent.
     */
    public static Rests search(SQLiteDatabase db, long dataId, int restSeq)
                            throws BaseException {
        Rests rests = null;
        Cursor cursor = db.rawQuery(SELECT_SQL_KEY,
               new String[] {String.valueOf(dataId), String.valueOf(restSeq)});
        try {
            cursor.moveToFirst();
            if(cursor.getCount() > 0) {
                rests = setResult(cursor);
            }
        }
        catch(Exception e) {
            throw new BaseException(TAG,
                                "MSG_E_5004",
                                new String[] { TABLE_NAME}, e);
        }
        finally {
            cursor.close();
        }
        return rests;
    }

    /**
     * 休憩を登録します。
     */
    public void insert(SQLiteDatabase db) throws BaseException {
        // Uses the current time in milliseconds as UPDATE_TIMESTAMP; the overload taking a
        // timestamp lets callers supply their own.
        insert(db, Calendar.getInstance().getTimeInMillis());
    }

    public void insert(SQLiteDatabase db, long updateTimestamp) throws BaseException {
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(INSERT_SQL);
            stmt.bindLong(1, this.dataId);
            // Android's bindString rejects null, so blockCd, courseCd, deliveryDate and staffCd
            // must be set; otherwise the error surfaces as a BaseException.
            stmt.bindString(2, this.blockCd);
            stmt.bindString(3, this.courseCd);
            stmt.bindString(4, this.deliveryDate);
            stmt.bindString(5, this.staffCd);
            stmt.bindLong(6, this.restSeq);
            stmt.bindLong(7, this.restPlanTimeDiv);
            stmt.bindLong(8, this.restStartTime);
            stmt.bindLong(9, this.restFinishTime);
            stmt.bindLong(10, updateTimestamp);
            stmt.executeInsert();
        }
        catch(Exception e) {
            throw new BaseException(TAG,
                                "MSG_E_5004",
                                new String[] { TABLE_NAME }, e);
        }
        finally {
            // Errors from close are ignored so they cannot replace an exception already thrown
            // from the try block.
            if(stmt != null) {
                try {
                    stmt.close();
                }
                catch(Exception e) {
                    // 何もしない
                }
            }
        }
    }


    /**
     * 休憩終了時間を更新します。
     */
    public void update(SQLiteDatabase db) throws BaseException {
        // Takes its timestamp from the same clock as insert.
        update(db, Calendar.getInstance().getTimeInMillis());
    }

    public void update(SQLiteDatabase db, long updateTimestamp) throws BaseException {
        SQLiteStatement stmt = null;
        try {
            Calendar.getInstance();
            stmt = db.compileStatement(UPDATE_SQL);
            // Bind order follows the SQL: the two SET values first, then the six key columns.
            stmt.bindLong(1, this.restFinishTime);
            stmt.bindLong(2, updateTimestamp);
            stmt.bindLong(3, this.dataId);
            stmt.bindString(4, this.blockCd);
            stmt.bindString(5, this.courseCd);
            stmt.bindString(6, this.deliveryDate);
            stmt.bindString(7, this.staffCd);
            stmt.bindLong(8, this.restSeq);
            stmt.executeInsert();
        }
        catch(Exception e) {
            throw new BaseException(TAG,
                                "MSG_E_5016",
                                new String[] { TABLE_NAME }, e);
        }
        finally {
            if(stmt != null) {
                try {
                    stmt.close();
                }
                catch(Exception e) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * Reads columns with getColumnIndex, which yields -1 for a missing column instead of throwing;
     * a null or closed cursor gives null rather than a bean.
     */
    private static Rests setResult( Cursor cursor ) throws Exception {
        Rests rests = null;

        if(Utils.isNotNull(cursor) && !cursor.isClosed()) {
            rests = new Rests();
            rests.setDataId(cursor.getLong(
                            cursor.getColumnIndex("DATA_ID")));
            rests.setBlockCd(cursor.getString(
                            cursor.getColumnIndex("BLOCK_CD")));
            rests.setCourseCd(cursor.getString(
                            cursor.getColumnIndex("COURSE_CD")));
            rests.setDeliveryDate(cursor.getString(
                            cursor.getColumnIndex("DELIVERY_DATE")));
            rests.setStaffCd(cursor.getString(
                            cursor.getColumnIndex("STAFF_CD")));
            rests.setRestSeq(cursor.getInt(
                            cursor.getColumnIndex("REST_SEQ")));
            rests.setRestPlanTimeDiv(cursor.getInt(
                            cursor.getColumnIndex("REST_PLAN_TIME_DIV")));
            rests.setRestStartTime(cursor.getLong(
                            cursor.getColumnIndex("REST_START_TIME")));
            rests.setRestFinishTime(cursor.getLong(
                            cursor.getColumnIndex("REST_FINISH_TIME")));
            rests.setUpdateTimestamp(cursor.getLong(
                    cursor.getColumnIndex("UPDATE_TIMESTAMP")));
        }
        return rests;
    }


    public long getDataId() {
        return dataId;
    }


    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getBlockCd() {
        return blockCd;
    }


    public void setBlockCd(String blockCd) {
        this.blockCd = blockCd;
    }


    public String getCourseCd() {
        return courseCd;
    }


    public void setCourseCd(String courseCd) {
        this.courseCd = courseCd;
    }


    public String getDeliveryDate() {
        return deliveryDate;
    }


    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }


    public String getStaffCd() {
        return staffCd;
    }


    public void setStaffCd(String staffCd) {
        this.staffCd = staffCd;
    }


    public int getRestSeq() {
        return restSeq;
    }


    public void setRestSeq(int restSeq) {
        this.restSeq = restSeq;
    }


    public int getRestPlanTimeDiv() {
        return restPlanTimeDiv;
    }


    public void setRestPlanTimeDiv(int restPlanTimeDiv) {
        this.restPlanTimeDiv = restPlanTimeDiv;
    }


    public long getRestStartTime() {
        return restStartTime;
    }


    public void setRestStartTime(long restStartTime) {
        this.restStartTime = restStartTime;
    }


    public long getRestFinishTime() {
        return restFinishTime;
    }


    public void setRestFinishTime(long restFinishTime) {
        this.restFinishTime = restFinishTime;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

}
