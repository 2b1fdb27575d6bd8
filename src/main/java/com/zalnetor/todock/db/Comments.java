/*
 * Reads and writes instruction comments in the t_comments table, one row per data ID and group
 * code, and also serves as the row object holding those four columns. Reads return new instances
 * filled from the cursor. Writes go through the instance methods, where update looks for an
 * existing row with the private search and then either rewrites it or calls insert. The static
 * update overloads turn each CommentInfo into an instance and upsert it, either on a connection
 * the caller supplies or inside a transaction on a connection opened and closed here. Database
 * failures are reported as a BaseException carrying MSG_E_5004 and the table name.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CommentInfo;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示書コメント(t_comments)のデータベースヘルパクラス
 */
public class Comments {

    // タグ
    private static final String TAG = Comments.class.getName();

    // テーブル名
    private static final String TABLE_NAME = "t_comments";

    // SQL定義
    private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
    /**
     * The positional VALUES list assumes the table's column order matches the bind order in
     * insert: data ID, group code, comment, entry time.
     */
    private static final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " VALUES (?, ?, ?, ?)";
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ? AND GROUP_CD = ?";
    private static final String SELECT_SQL_ALL = "SELECT * FROM " + TABLE_NAME + " WHERE DATA_ID = ?";
    /**
     * Both the single-row lookup and this update key on DATA_ID together with GROUP_CD, so each
     * pair is treated as one comment.
     */
    private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME + " SET COMMENT = ?, ENTRY_TIME_IN_MILLIS = ?"
            + " WHERE DATA_ID = ? AND GROUP_CD = ?";

    // データベースへマッピングするフィールド
    private long dataId = 0;
    private String groupCd = null;
    private String comment = null;
    private long entryTimeInMillis = 0;

    /**
     * 同一データの複数コメントのリストを取得する。
     * @param db データベース
     * @param dataId データ識別ID
     * @return 複数コメントのリスト
     * @throws BaseException システム例外
     */
    public static List<Comments> search(SQLiteDatabase db, long dataId) throws BaseException {
        // Returns null rather than an empty list when dataId has no comments, because the list is
        // only created once a row is read; callers must check for null.
        Cursor c = null;
        List<Comments> list = null;
        try {
            c = db.rawQuery(SELECT_SQL_ALL, new String[] { String.valueOf(dataId) });
            // moveToFirst plus a loop bounded by getCount visits each row once; with zero rows the
            // loop body never runs.
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                if (Utils.isNull(list)) {
                    list = new ArrayList<Comments>();
                }
                Comments m = new Comments();

                m.setDataId(c.getLong(c.getColumnIndex("DATA_ID")));
                m.setGroupCd(c.getString(c.getColumnIndex("GROUP_CD")));
                m.setComment(c.getString(c.getColumnIndex("COMMENT")));
                m.setEntryTimeInMillis(c.getLong(c.getColumnIndex("ENTRY_TIME_IN_MILLIS")));

                list.add(m); // リストに追加
                c.moveToNext();
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            // The cursor is closed on success and failure alike, and a failure while closing is
            // ignored so it cannot replace the result or the exception.
            if (!Utils.isNull(c)) {
                try {
                    c.close();
                }
                catch (Exception e) {
                    // NOP
                }
            }
        }

        return list;
    }

    /**
     * グループ内指示書コメントの指定データをデータベースから取得する。
     * @param ac アクティビティ
     * @param g グローバルクラス
     * @param dataId データ識別ID
     * @param groupCd グループコード
     * @return 指示書コメントを保持したテーブルのデータクラス
     * @throws BaseException システム例外
     */
    public static Comments search(AppCompatActivity ac, Globals g, long dataId, String groupCd)
            throws BaseException {
        // Opens a connection of its own for this one lookup and closes both the database and the
        // helper before returning.
        ClientDbHelper helper = new ClientDbHelper(ac);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            return search(db, dataId, groupCd);
        }
        catch (BaseException e) {
            // The failure is logged with its message text resolved through Globals, then rethrown
            // unchanged.
            Log.e(TAG, MessageUtils.getMessage(g, e), e);
            throw e;
        }
        finally {
            try {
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
    }

    /**
     * 指示書コメントの指定データをデータベースから取得する。
     * @param db データベース
     * @param dataId データ識別ID
     * @param groupCd グループコード
     * @return 指示書コメントを保持したテーブルのデータクラス
     * @throws BaseException システム例外
     */
    private static Comments search(SQLiteDatabase db, long dataId, String groupCd) throws BaseException {
        Comments rs = null;
        // Only the first matching row is read. A fresh cursor sits before the first row, so
        // moveToNext lands on it, or returns false when nothing matches and null is returned.
        Cursor c = db.rawQuery(SELECT_SQL, new String[] { String.valueOf(dataId), groupCd });
        try {
            if (c.moveToNext()) {
                rs = new Comments();

                rs.setDataId(c.getLong(c.getColumnIndex("DATA_ID")));
                rs.setGroupCd(c.getString(c.getColumnIndex("GROUP_CD")));
                rs.setComment(c.getString(c.getColumnIndex("COMMENT")));
                rs.setEntryTimeInMillis(c.getLong(c.getColumnIndex("ENTRY_TIME_IN_MILLIS")));
            }
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            c.close();
        }

        return rs;
    }

    /**
     * 指定データのコメントﾚｺｰﾄﾞを削除する。
     * @param db データベース
     * @param dataId データ識別ID
     * @throws BaseException システム例外
     */
    public static void delete(SQLiteDatabase db, long dataId) throws BaseException {
        SQLiteStatement s = null;
        try {
            // Removes the comments of every group for this data ID in one statement; zero matching
            // rows is not an error.
            s = db.compileStatement(DELETE_SQL);
            s.bindLong(1, dataId);
            s.executeUpdateDelete();
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            if (!Utils.isNull(s)) {
                try {
                    s.close();
                }
                catch (Exception e) {
                    // NOP
                }
            }
        }
    }

    /**
     * 指示書コメントをデータベースへ登録/更新する。
     * @param ac アクティビティ
     * @param g グローバルクラス
     * @param cmtInfos コメント情報
     * @throws BaseException システム例外
     */
    public static void update(AppCompatActivity ac, Globals g, CommentInfo[] cmtInfos) throws BaseException {
        // A null array opens no database at all; an empty one commits an empty transaction.
        if (Utils.isNotNull(cmtInfos)) {
            ClientDbHelper helper = new ClientDbHelper(ac);
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                for (CommentInfo c : cmtInfos) {
                    Comments rs = new Comments();
                    // Every comment is stored under the data ID held in Globals, not one taken
                    // from the CommentInfo.
                    rs.setDataId(g.getDataId());
                    rs.setGroupCd(c.getGroupCd());
                    rs.setComment(c.getComment());
                    rs.setEntryTimeInMillis(c.getEntryTimeInMillis());
                    rs.update(db);
                }
                // The transaction is marked successful only after the last row. If any row fails,
                // endTransaction in finally rolls back every row written in this call.
                db.setTransactionSuccessful();
            }
            catch (BaseException e) {
                Log.e(TAG, MessageUtils.getMessage(g, e), e);
                throw e;
            }
            finally {
                if (!Utils.isNull(db)) {
                    // endTransaction must run before close; it commits or rolls back depending on
                    // whether setTransactionSuccessful was reached.
                    db.endTransaction();
                }
                try {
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
        }
    }

    /**
     * 指示書コメントをデータベースへ登録/更新する。
     * @param db データベース
     * @param dataId データ識別ID
     * @param cmtInfos コメント情報
     * @throws BaseException システム例外
     */
    public static void update(SQLiteDatabase db, long dataId, CommentInfo[] cmtInfos) throws BaseException {
        // Runs on the caller's connection with no transaction of its own, so atomicity is up to
        // the caller; dataId is stored as DATA_ID.
        if (Utils.isNotNull(cmtInfos)) {
            for (CommentInfo c : cmtInfos) {
                Comments rs = new Comments();
                rs.setDataId(dataId);
                rs.setGroupCd(c.getGroupCd());
                rs.setComment(c.getComment());
                rs.setEntryTimeInMillis(c.getEntryTimeInMillis());
                // If two entries share a group code, the second finds the row the first wrote and
                // overwrites it, so the last one wins.
                rs.update(db);
            }
        }
    }

    /**
     * @return dataId
     */
    public long getDataId() {
        return dataId;
    }

    /**
     * @param dataId セットする dataId
     */
    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * @return groupCd
     */
    public String getGroupCd() {
        return groupCd;
    }

    /**
     * @param groupCd セットする groupCd
     */
    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * @return comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment セットする comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return entryTimeInMillis
     */
    public long getEntryTimeInMillis() {
        return entryTimeInMillis;
    }

    /**
     * @param entryTimeInMillis セットする entryTimeInMillis
     */
    public void setEntryTimeInMillis(long entryTimeInMillis) {
        this.entryTimeInMillis = entryTimeInMillis;
    }

    /**
     * 指示書コメントを登録する。
     * @param db データベース
     * @throws BaseException システム例外
     */
    public void insert(SQLiteDatabase db) throws BaseException {
        SQLiteStatement s = null;
        try {
            // bindString rejects null, so groupCd and comment must be set; a null surfaces as a
            // BaseException.
            s = db.compileStatement(INSERT_SQL);
            s.bindLong(1, dataId);
            s.bindString(2, groupCd);
            s.bindString(3, comment);
            s.bindLong(4, entryTimeInMillis);
            s.executeInsert();
        }
        catch (Exception e) {
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            if (!Utils.isNull(s)) {
                try {
                    s.close();
                }
                catch (Exception e) {
                    // NOP
                }
            }
        }
    }

    /**
     * 指示書コメントを更新する。
     * @param db データベース
     * @throws BaseException システム例外
     */
    public void update(SQLiteDatabase db) throws BaseException {
        SQLiteStatement s = null;
        try {
            // Upsert by lookup: an existing DATA_ID and GROUP_CD row is rewritten with the new
            // comment and time, otherwise a new row is inserted. For example, saving group A twice
            // for data ID 7 leaves one row holding the second comment.
            if (Utils.isNotNull(search(db, dataId, groupCd))) {
                // UPDATE
                s = db.compileStatement(UPDATE_SQL);
                s.bindString(1, comment);
                s.bindLong(2, entryTimeInMillis);
                s.bindLong(3, dataId);
                s.bindString(4, groupCd);
                s.executeInsert();
            }
            else {
                // INSERT
                insert(db);
            }
        }
        catch (Exception e) {
            // A BaseException from search or insert is also caught here and wrapped in a second
            // BaseException with the same message key.
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        }
        finally {
            if (!Utils.isNull(s)) {
                try {
                    s.close();
                }
                catch (Exception e) {
                    // NOP
                }
            }
        }
    }
}
