/*
 * Reads and writes rows of table t_statuses, with one object holding one row. The static search
 * methods look up a row by DATA_ID and can also load its detail rows through StatusDetails.search.
 * The delete methods work either by DATA_ID or by block and course code, and the block/course form
 * also clears the StatusDetails and StatusCollects rows for that DATA_ID. The instance methods
 * insert or update the object's own fields. Each failure is rethrown as BaseException with code
 * MSG_E_5004 and the table name.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.exception.BaseException;

import java.util.Calendar;
import java.util.List;

/**
 * One t_statuses row in memory; FLG_FALSE and FLG_TRUE are the two CHECK_FLG values callers use.
 */
public class Statuses {
    // ログ用タグ
    private static final String TAG = Statuses.class.getName();
    /** CHECK_FLGの定義：未チェック */
    public static final int FLG_FALSE = 0;
    /** CHECK_FLGの定義：チェック済み */
    public static final int FLG_TRUE = 1;

    // ->>> CONSTANT

    /**
     * テーブル名
     */
    private static final String TABLE_NAME = "t_statuses";

    /**
     * INSERT SQL 文：ステータス登録
     */
    private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " VALUES (?,?,?,?,?,?,?,?)";

    /**
     * DELETE SQL 文：ステータス削除
     */
    private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";

    /**
     * UPDATE SQL 文：ステータス更新
     */
    private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME
            + " SET CHECK_FLG = ?, CHECK_TIMESTAMP = ? WHERE DATA_ID = ?";

    /**
     * SELECT SQL 文：ステータス閲覧
     */
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ?";

    /**
     * SELECT SQL 文：過去データ取得
     */
    private static final String SELECT_SQL_FOR_PAST = "SELECT DISTINCT DATA_ID FROM "
            + TABLE_NAME + " WHERE BLOCK_CD = ? AND COURSE_CD = ?";

    // >>> END CONSTANT

    /** データID：SEQ */
    private long dataId = 0;
    /** ファイル名：送信、受信共用 */
    private String fileName = null;
    /** 週Ｎｏ */
    private String planWeekNo = null;
    /** センターコード */
    private String centerCd = null;
    /** ブロックコード */
    private String blockCd = null;
    /** コースコード */
    private String courseCd = null;
    /** チェックフラグ */
    private int checkFlg = 0;
    /** ステータス明細 */
    private List<StatusDetails> statusDetails = null;

    /**
     * ステータステーブルのみから読取り処理を行う。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param dataId データID：SEQ
     * @throws BaseException simple-todockシステム例外
     */
    public static Statuses searchOnlyStatus(SQLiteDatabase db,
            long dataId) throws BaseException {
        // Passing false leaves statusDetails null on the returned object, so callers of this
        // variant must not expect detail rows.
        return search(db, dataId, false);
    }

    /**
     * ステータステーブルから明細を含めて読取り処理を行う。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param dataId データID：SEQ
     * @throws BaseException simple-todockシステム例外
     */
    public static Statuses search(SQLiteDatabase db,
            long dataId) throws BaseException {
        // Passing true makes the private search run StatusDetails.search on the same database
        // while the status cursor is still open.
        return search(db, dataId, true);
    }

    /**
     * ステータステーブルのみから読取り処理を行う。<br>
     * @param act アクティビティ・オブジェクト
     * @param dataId データID：SEQ
     * @throws BaseException simple-todockシステム例外
     */
    public static Statuses searchOnlyStatus(AppCompatActivity act
            , long dataId) throws BaseException {
        // This overload opens its own database through ClientDbHelper instead of taking one from
        // the caller, and it closes both the database and the helper in finally, whether the read
        // succeeds or throws.
        ClientDbHelper dbHelper = new ClientDbHelper(act);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return search(db, dataId, false);
        } catch (Exception e) {
            // Any failure here, including a BaseException already thrown by search, is wrapped
            // once more in a new BaseException with the same code.
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            // db stays null if getReadableDatabase threw, hence the check; close errors are
            // swallowed so they cannot replace the result or the exception being thrown.
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            try {
                dbHelper.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * ステータステーブルから読取り処理を行う。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param dataId データID：SEQ
     * @param details ステータス明細も取得するかどうか
     * @throws BaseException simple-todockシステム例外
     */
    private static Statuses search(SQLiteDatabase db,
            long dataId, boolean details) throws BaseException {
        Statuses retVal = null;

        // The query runs before the try, so the finally that closes the cursor only takes effect
        // once a cursor exists.
        Cursor c = db.rawQuery(SELECT_SQL,
                new String[]{ String.valueOf(dataId) });
        try {
            // Only the first row is mapped; when no row has this DATA_ID the method returns null,
            // and callers must handle that.
            if (c.moveToNext()) {
                // オブジェクトマッピング
                retVal = new Statuses();
                retVal.setDataId(c.getLong(c.getColumnIndex("DATA_ID")));
                retVal.setFileName(c.getString(c
                        .getColumnIndex("FILE_NAME")));
                retVal.setPlanWeekNo(c.getString(c
                        .getColumnIndex("PLAN_WEEK_NO")));
                retVal.setCenterCd(c.getString(c
                        .getColumnIndex("CENTER_CD")));
                retVal.setBlockCd(c.getString(c
                        .getColumnIndex("BLOCK_CD")));
                retVal.setCourseCd(c.getString(c
                        .getColumnIndex("COURSE_CD")));
                retVal.setCheckFlg(c.getInt(c
                        .getColumnIndex("CHECK_FLG")));

                // Details are read before the finally closes the status cursor, using the same
                // database connection.
                if (details) {
                    retVal.setStatusDetails(StatusDetails.search(db, dataId));
                }
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            // Runs even when mapping throws, so the cursor is closed on every path after it was
            // created.
            c.close();
        }
        return retVal;
    }

    /**
     * ステータステーブルにデータ削除処理を行う。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param dataId データID：SEQ
     * @throws BaseException simple-todockシステム例外
     */
    public static void delete(SQLiteDatabase db,
            long dataId) throws BaseException {
        SQLiteStatement stmt = null;
        try {
            // The statement is compiled on each call and closed in finally.
            stmt = db.compileStatement(DELETE_SQL);

            // SQL文："DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
            stmt.bindLong(1, dataId);

            // SQL 実行！
            stmt.executeUpdateDelete();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 過去履歴データを対象とテーブルから削除<br>
     *
     * @param db SQLiteDatabaseオブジェクト
     * @param blockCd ブロックコード
     * @param courseCd コースコード
     * @throws BaseException baseException
     */
    public static void delete(SQLiteDatabase db, String blockCd, String courseCd) throws BaseException {
        Cursor c = null;

        try {
            // The two values bind in order to BLOCK_CD and then COURSE_CD.
            c = db.rawQuery(SELECT_SQL_FOR_PAST, new String[]{ blockCd, courseCd });
            // Only the first DATA_ID the query returns is processed; any further matching DATA_IDs
            // are left in place by this call.
            if (c.moveToNext()) {
                long dataId = c.getLong(c.getColumnIndex("DATA_ID"));

                // Rows are removed in a fixed order, first StatusDetails, then StatusCollects,
                // then the status row. No transaction is opened here, so if a later step fails the
                // earlier deletions stay unless the caller wraps the call in a transaction.
                StatusDetails.delete(db, dataId);

                StatusCollects.delete(db, dataId);

                // This calls the DATA_ID overload, and a BaseException it throws gets wrapped
                // again by the catch below.
                delete(db, dataId);
            }
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {

            if (c != null ) {
                try {
                    c.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * データベース登録。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @throws BaseException simple-todockシステム例外
     */
    public void insert(SQLiteDatabase db) throws BaseException {
        // Uses the current time in epoch milliseconds as CHECK_TIMESTAMP.
        Calendar c = Calendar.getInstance();
        insert(db, c.getTimeInMillis());
    }

    /**
     * データベース登録。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @param checkTimestamp チェックタイムスタンプ
     * @throws BaseException simple-todockシステム例外
     */
    public void insert(SQLiteDatabase db, long checkTimestamp) throws BaseException {
        SQLiteStatement stmt = null;
        try {
            // The SQL names no columns, so the binding order below must match the table's column
            // order: DATA_ID, FILE_NAME, PLAN_WEEK_NO, CENTER_CD, BLOCK_CD, COURSE_CD, CHECK_FLG,
            // then the timestamp.
            stmt = db.compileStatement(INSERT_SQL);
            // SQL文："INSERT INTO t_statuses VALUES (?,?,?,?,?,?,?,?) ";
            stmt.bindLong(1,  this.dataId);
            // On Android, bindString throws IllegalArgumentException for a null value, so every
            // String field must be set before insert. Otherwise the call ends in BaseException.
            stmt.bindString(2, this.fileName);
            stmt.bindString(3, this.planWeekNo);
            stmt.bindString(4, this.centerCd);
            stmt.bindString(5, this.blockCd);
            stmt.bindString(6, this.courseCd);
            stmt.bindLong(7,  this.checkFlg);
            // The timestamp is taken from the parameter, not from a field, so callers can record a
            // time other than now.
            stmt.bindLong(8, checkTimestamp);

            // SQL 実行！
            stmt.executeInsert();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * データベース更新。<br>
     * @param db {@link SQLiteDatabase}オブジェクト
     * @throws BaseException simple-todockシステム例外
     */
    public void update(SQLiteDatabase db) throws BaseException {
        // Only CHECK_FLG and CHECK_TIMESTAMP change; the other fields of this object are not
        // written.
        SQLiteStatement stmt = null;
        try {
            Calendar c = Calendar.getInstance();

            stmt = db.compileStatement(UPDATE_SQL);
            // SQL文："UPDATE " + TABLE_NAME + " SET CHECK_FLG = ?, CHECK_TIMESTAMP = ? WHERE DATA_ID = ?";
            stmt.bindLong(1, this.checkFlg);
            // Unlike insert, the timestamp here is always the current time.
            stmt.bindLong(2, c.getTimeInMillis());
            // dataId selects the row, so it must hold the key of an existing record.
            stmt.bindLong(3, this.dataId);

            // SQL 実行！
            stmt.executeInsert();
        } catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004",
                    new String[]{TABLE_NAME}, e);
        } finally {
            try {
                if (null != stmt) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // ->>> Getter, Setter

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPlanWeekNo() {
        return planWeekNo;
    }

    public void setPlanWeekNo(String planWeekNo) {
        this.planWeekNo = planWeekNo;
    }

    public String getCenterCd() {
        return centerCd;
    }

    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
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

    public int getCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(int checkFlg) {
        this.checkFlg = checkFlg;
    }

    /**
     * This is null unless the object came from search with details, or the setter below was
     * called.
     */
    public List<StatusDetails> getStatusDetails() {
        return statusDetails;
    }

    public void setStatusDetails(List<StatusDetails> statusDetails) {
        this.statusDetails = statusDetails;
    }
}
