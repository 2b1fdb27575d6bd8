/*
 * Maps rows of the t_escalations table to Escalations objects and writes them back through SQLite.
 * The static search methods run a query bound to one data id, walk the cursor, and build each
 * object through setResult. The instance methods insert and update bind the fields to compiled
 * statements, and delete removes every row of a data id. exist and isFinished open and close their
 * own database through ServiceDbHelper, so they need only an activity; the other methods use a
 * database that the caller opens and closes. Check status moves among the three CHECK_STATUS
 * values, and setCheckTimeInMillis files a time under the current one.
 */
package com.zalnetor.todock.db.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Escalations {
    /**
     * Serves both as the log tag and as the source passed to every BaseException.
     */
    private static final String TAG = Escalations.class.getName();

    /**
     * Stored in CHECK_STATUS; each value also picks the checkTimeInMillisN setter of the same
     * number, so statuses 1 to 3 map to slots 1 to 3.
     */
    public static final int CHECK_STATUS_NO_CHECK = 1;
    public static final int CHECK_STATUS_CHECK = 2;
    public static final int CHECK_STATUS_FINISH = 3;

    /**
     * Stored in FIX_FLG; search4nofix selects the rows holding FIX_FLG_FALSE.
     */
    public static final int FIX_FLG_FALSE = 0;
    public static final int FIX_FLG_TRUE = 1;

    private static final String TABLE_NAME = "t_escalations";
    /**
     * The column order here fixes the parameter indexes bound in insert, from 1 for DATA_ID up to
     * 15 for UPDATE_TIME_IN_MILLIS.
     */
    private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + "(DATA_ID, ESCALATION_NO, COURSE_SEQ, GROUP_CD, MEMBER_CD, "
            + "MEMBER_NAME, COMMENT, ENTRY_TIME_IN_MILLIS, CHECK_STATUS, CHECK_TIME_IN_MILLIS_1, "
            + "CHECK_TIME_IN_MILLIS_2, CHECK_TIME_IN_MILLIS_3, CHECK_TIME_IN_MILLIS_4, FIX_FLG, "
            + "UPDATE_TIME_IN_MILLIS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Only the status, the four check times, the fix flag and the update time change; parameters 8
     * and 9 are the key pair DATA_ID and ESCALATION_NO.
     */
    private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME + " SET CHECK_STATUS = ?, CHECK_TIME_IN_MILLIS_1 = ?, CHECK_TIME_IN_MILLIS_2 = ?, "
            + "CHECK_TIME_IN_MILLIS_3 = ?, CHECK_TIME_IN_MILLIS_4 = ?, FIX_FLG = ?, UPDATE_TIME_IN_MILLIS = ? "
            + "WHERE DATA_ID = ? AND ESCALATION_NO = ?";
    private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
    /**
     * Newest entry comes first; rows with equal entry times sort by COURSE_SEQ as a number, so "2"
     * comes before "10", which a text sort would reverse.
     */
    private static final String SELECT_SQL_4_ALL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? "
            + "ORDER BY ENTRY_TIME_IN_MILLIS DESC, CAST(COURSE_SEQ AS INTEGER)";
    /**
     * This query has no ORDER BY, so row order is whatever SQLite returns.
     */
    private static final String SELECT_SQL_4_NOFIX = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND FIX_FLG = ?";
    private static final String SELECT_SQL_4_KEY = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND ESCALATION_NO = ?";
    private static final String SELECT_SQL_4_STATUS = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND CHECK_STATUS = ? "
            + "ORDER BY ENTRY_TIME_IN_MILLIS DESC, CAST(COURSE_SEQ AS INTEGER)";

    private long dataId = 0;
    private String escalationNo = null;
    private String courseSeq = null;
    private String groupCd = null;
    private String memberCd = null;
    private String memberName = null;
    private String comment = null;
    private long entryTimeInMillis = 0;
    /**
     * A new object starts unchecked and unfixed until a setter or setResult changes it.
     */
    private int checkStatus = CHECK_STATUS_NO_CHECK;
    private long checkTimeInMillis1 = 0;
    private long checkTimeInMillis2 = 0;
    private long checkTimeInMillis3 = 0;
    private long checkTimeInMillis4 = 0;
    private int fixFlg = FIX_FLG_FALSE;

    /**
     * Returns every row of the data id, or null rather than an empty list when there are none;
     * exist relies on that null. Any query or mapping error is wrapped in a BaseException carrying
     * the table name, and the cursor is closed in every case.
     */
    public static List<Escalations> search(SQLiteDatabase db, long dataId) throws BaseException {
        List<Escalations> result = null;
        Cursor resultSet = null;

        try {
            resultSet = db.rawQuery(SELECT_SQL_4_ALL, new String[] {String.valueOf(dataId)});
            // moveToFirst followed by a count-bounded loop with moveToNext visits each row once;
            // for zero rows the loop body never runs and result stays null.
            resultSet.moveToFirst();
            for (int i = 0; i < resultSet.getCount(); i++) {
                if (Utils.isNull(result)) {
                    result = new ArrayList<Escalations>();
                }
                result.add(setResult(resultSet));
                resultSet.moveToNext();
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(resultSet)) {
                resultSet.close();
            }
        }

        return result;
    }

    /**
     * Works like the search by data id but keeps only rows whose CHECK_STATUS equals checkStatus,
     * sorted the same way; returns null when none match.
     */
    public static List<Escalations> search(SQLiteDatabase db, long dataId, int checkStatus) throws BaseException {
        List<Escalations> result = null;
        Cursor resultSet = null;

        try {
            resultSet = db.rawQuery(SELECT_SQL_4_STATUS, new String[] {String.valueOf(dataId), String.valueOf(checkStatus)});
            resultSet.moveToFirst();
            for (int i = 0; i < resultSet.getCount(); i++) {
                if (Utils.isNull(result)) {
                    result = new ArrayList<Escalations>();
                }
                result.add(setResult(resultSet));
                resultSet.moveToNext();
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(resultSet)) {
                resultSet.close();
            }
        }

        return result;
    }

    /**
     * Returns the rows whose FIX_FLG is FIX_FLG_FALSE, or null when there are none.
     */
    public static List<Escalations> search4nofix(SQLiteDatabase db, long dataId) throws BaseException {
        List<Escalations> result = null;
        Cursor resultSet = null;

        try {
            resultSet = db.rawQuery(SELECT_SQL_4_NOFIX, new String[] {String.valueOf(dataId), String.valueOf(FIX_FLG_FALSE)});
            resultSet.moveToFirst();
            for (int i = 0; i < resultSet.getCount(); i++) {
                if (Utils.isNull(result)) {
                    result = new ArrayList<Escalations>();
                }
                result.add(setResult(resultSet));
                resultSet.moveToNext();
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(resultSet)) {
                resultSet.close();
            }
        }

        return result;
    }

    /**
     * Looks up one row by the key pair and returns null when it is absent; if several rows match,
     * only the first is mapped.
     */
    public static Escalations search(SQLiteDatabase db, long dataId, String escalationNo) throws BaseException {
        Escalations result = null;
        Cursor resultSet = null;

        try {
            resultSet = db.rawQuery(SELECT_SQL_4_KEY, new String[] {String.valueOf(dataId), escalationNo});
            resultSet.moveToFirst();
            if (resultSet.getCount() > 0) {
                result = setResult(resultSet);
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(resultSet)) {
                resultSet.close();
            }
        }

        return result;
    }

    /**
     * Builds one object from the cursor's current row, reading columns by name, so the column
     * order in the table does not matter. UPDATE_TIME_IN_MILLIS is not read, and the method
     * returns null if the cursor is closed.
     */
    private static Escalations setResult(Cursor cursor) throws Exception {
        Escalations result = null;

        if (!cursor.isClosed()) {
            result = new Escalations();
            result.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
            result.setEscalationNo(cursor.getString(cursor.getColumnIndex("ESCALATION_NO")));
            result.setCourseSeq(cursor.getString(cursor.getColumnIndex("COURSE_SEQ")));
            result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
            result.setMemberCd(cursor.getString(cursor.getColumnIndex("MEMBER_CD")));
            result.setMemberName(cursor.getString(cursor.getColumnIndex("MEMBER_NAME")));
            result.setComment(cursor.getString(cursor.getColumnIndex("COMMENT")));
            result.setEntryTimeInMillis(cursor.getLong(cursor.getColumnIndex("ENTRY_TIME_IN_MILLIS")));
            result.setCheckStatus(cursor.getInt(cursor.getColumnIndex("CHECK_STATUS")));
            result.setCheckTimeInMillis1(cursor.getLong(cursor.getColumnIndex("CHECK_TIME_IN_MILLIS_1")));
            result.setCheckTimeInMillis2(cursor.getLong(cursor.getColumnIndex("CHECK_TIME_IN_MILLIS_2")));
            result.setCheckTimeInMillis3(cursor.getLong(cursor.getColumnIndex("CHECK_TIME_IN_MILLIS_3")));
            result.setCheckTimeInMillis4(cursor.getLong(cursor.getColumnIndex("CHECK_TIME_IN_MILLIS_4")));
            result.setFixFlg(cursor.getInt(cursor.getColumnIndex("FIX_FLG")));
        }

        return result;
    }

    /**
     * Returns true when the data id has at least one row; errors are logged and yield false
     * instead of being thrown.
     */
    public static boolean exist(AppCompatActivity activity, long dataId) {
        ServiceDbHelper helper = new ServiceDbHelper(activity);
        SQLiteDatabase db = null;
        boolean result = false;

        try {
            db = helper.getReadableDatabase();
            // search returns null for zero rows, so a non-null check is enough to decide.
            result = Utils.isNotNull(Escalations.search(db, dataId));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    // NOP.
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
                // NOP.
            }
        }

        return result;
    }

    /**
     * Returns true when every row of the data id has CHECK_STATUS_FINISH, and also when there are
     * no rows at all. The loop stops at the first row in any other status, and errors are logged
     * rather than thrown.
     */
    public static boolean isFinished(AppCompatActivity activity, long dataId) {
        ServiceDbHelper helper = new ServiceDbHelper(activity);
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = helper.getReadableDatabase();
            List<Escalations> list = Escalations.search(db, dataId);
            if (Utils.isNotNull(list)) {
                for (Escalations escalation : list) {
                    if (escalation.getCheckStatus() != Escalations.CHECK_STATUS_FINISH) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    // NOP.
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
                // NOP.
            }
        }

        return result;
    }

    /**
     * Writes this object as a new row, stamping UPDATE_TIME_IN_MILLIS with the given time.
     * Android's bindString rejects null, so every string field must be set first, or the call
     * fails with BaseException.
     */
    public int insert(SQLiteDatabase db, long updateTimeInMillis) throws BaseException {
        SQLiteStatement statement = null;
        int result = 0;

        try {
            statement = db.compileStatement(INSERT_SQL);
            statement.bindLong(1, getDataId());
            statement.bindString(2, getEscalationNo());
            statement.bindString(3, getCourseSeq());
            statement.bindString(4, getGroupCd());
            statement.bindString(5, getMemberCd());
            statement.bindString(6, getMemberName());
            statement.bindString(7, getComment());
            statement.bindLong(8, getEntryTimeInMillis());
            statement.bindLong(9, getCheckStatus());
            statement.bindLong(10, getCheckTimeInMillis1());
            statement.bindLong(11, getCheckTimeInMillis2());
            statement.bindLong(12, getCheckTimeInMillis3());
            statement.bindLong(13, getCheckTimeInMillis4());
            statement.bindLong(14, getFixFlg());
            statement.bindLong(15, updateTimeInMillis);

            result = statement.executeUpdateDelete();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(statement)) {
                statement.close();
            }
        }

        return result;
    }

    /**
     * Writes the changeable columns of the row with this data id and escalation number. It returns
     * how many rows changed, which is 0 when no row has that key; the same null rule for
     * bindString applies to escalationNo.
     */
    public int update(SQLiteDatabase db, long updateTimeInMillis) throws BaseException {
        SQLiteStatement statement = null;
        int result = 0;

        try {
            statement = db.compileStatement(UPDATE_SQL);
            statement.bindLong(1, getCheckStatus());
            statement.bindLong(2, getCheckTimeInMillis1());
            statement.bindLong(3, getCheckTimeInMillis2());
            statement.bindLong(4, getCheckTimeInMillis3());
            statement.bindLong(5, getCheckTimeInMillis4());
            statement.bindLong(6, getFixFlg());
            statement.bindLong(7, updateTimeInMillis);
            statement.bindLong(8, getDataId());
            statement.bindString(9, getEscalationNo());

            result = statement.executeUpdateDelete();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (Utils.isNotNull(statement)) {
                statement.close();
            }
        }

        return result;
    }

    /**
     * Removes all escalation rows for the data id in one statement; a failure when closing the
     * statement is ignored.
     */
    public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
        SQLiteStatement statement = null;

        try {
            statement = db.compileStatement(DELETE_SQL);
            statement.bindLong(1, dataId);

            statement.executeUpdateDelete();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    // NOP.
                }
            }
        }
    }

    // Stores the time in the checkTimeInMillisN slot matching the current check status.
    public void setCheckTimeInMillis(long checkTimeInMillis) {
        try {
            // Builds the setter name from the status, so with CHECK_STATUS_CHECK (2) this calls
            // setCheckTimeInMillis2, and the status must be set before calling. A status with no
            // matching setter makes getMethod throw; that exception is swallowed, so the time is
            // dropped without notice.
            this.getClass()
                    .getMethod(String.format("setCheckTimeInMillis%d", this.getCheckStatus()), Long.TYPE)
                    .invoke(this, checkTimeInMillis);
        } catch (Exception e) {
            // NOP.
        }
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getEscalationNo() {
        return escalationNo;
    }

    public void setEscalationNo(String escalationNo) {
        this.escalationNo = escalationNo;
    }

    public String getCourseSeq() {
        return courseSeq;
    }

    public void setCourseSeq(String courseSeq) {
        this.courseSeq = courseSeq;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEntryTimeInMillis() {
        return entryTimeInMillis;
    }

    public void setEntryTimeInMillis(long entryTimeInMillis) {
        this.entryTimeInMillis = entryTimeInMillis;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public long getCheckTimeInMillis1() {
        return checkTimeInMillis1;
    }

    public void setCheckTimeInMillis1(long checkTimeInMillis1) {
        this.checkTimeInMillis1 = checkTimeInMillis1;
    }

    public long getCheckTimeInMillis2() {
        return checkTimeInMillis2;
    }

    public void setCheckTimeInMillis2(long checkTimeInMillis2) {
        this.checkTimeInMillis2 = checkTimeInMillis2;
    }

    public long getCheckTimeInMillis3() {
        return checkTimeInMillis3;
    }

    public void setCheckTimeInMillis3(long checkTimeInMillis3) {
        this.checkTimeInMillis3 = checkTimeInMillis3;
    }

    public long getCheckTimeInMillis4() {
        return checkTimeInMillis4;
    }

    public void setCheckTimeInMillis4(long checkTimeInMillis4) {
        this.checkTimeInMillis4 = checkTimeInMillis4;
    }

    public int getFixFlg() {
        return fixFlg;
    }

    public void setFixFlg(int fixFlg) {
        this.fixFlg = fixFlg;
    }
}
