package com.zalnetor.todock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * DB Helper class for <code>D_LOGISTICSES</code> table.
 */
public class Logisticses {

    /** Class name */
    private static final String TAG = Logisticses.class.getCanonicalName();

    /** Table name */
    private static final String TABLE_NAME = "D_LOGISTICSES";

    /** Select SQL string */
    private static final String SELECT_SQL = new StringBuffer()
            .append("SELECT * FROM ").append(TABLE_NAME)
            .append(" WHERE").append(" DELIVERY_DATE = ?")
            .append(" AND GROUP_CD = ?").toString();

    /** 納入日付 */
    private String deliveryDate = null;

    /** 担当部署コード */
    private String groupCd = null;

    /** 代表者名 */
    private String leaderName = null;

    /** コメント */
    private String comment = null;

    /** 発注番号 */
    private String orderNo = null;

    /**
     * Select <code>D_LOGISTICSES</code> table.
     *
     * @param ctx <code>Context</code>
     * @param deliveryDate String
     * @param groupCd String
     * @return List<Logisticses>, or null when no row matches
     * @throws BaseException when the select fails
     */
    public static List<Logisticses> search(final Context ctx, final String deliveryDate, final String groupCd) throws BaseException {
        // open database
        TodockDbHelper helper = new TodockDbHelper(ctx);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();

            // select data
            String[] param = new String[2];
            // The order must match the placeholders in SELECT_SQL: DELIVERY_DATE first, then
            // GROUP_CD.
            param[0] = deliveryDate;
            param[1] = groupCd;
            cursor = db.rawQuery(SELECT_SQL, param);
            // The loop counts rows with getCount() and steps with moveToNext(), so the cursor must
            // start on the first row. With zero rows the loop body never runs.
            cursor.moveToFirst();

            // cursor → class
            List<Logisticses> logs = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                // The list is created only when the first row arrives, so a query with no matches
                // returns null rather than an empty list. Callers must check for null.
                if (Utils.isNull(logs)) {
                    logs = new ArrayList<Logisticses>();
                }
                Logisticses log = new Logisticses();
                // Columns are looked up by name, so the column order returned by SELECT * does not
                // matter.
                log.setDeliveryDate(cursor.getString(cursor.getColumnIndex("DELIVERY_DATE")));
                log.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
                log.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
                log.setComment(cursor.getString(cursor.getColumnIndex("COMMENT")));
                log.setOrderNo(cursor.getString(cursor.getColumnIndex("ORDER_NO")));
                logs.add(log);
                cursor.moveToNext();
            }

            return logs;
        } catch (Exception e) {
            // Any failure, from opening the database through reading rows, is rethrown as
            // BaseException with message key MSG_E_5004 and the table name.
            throw new BaseException(TAG, "MSG_E_5004", new String[]{TABLE_NAME}, e);
        } finally {
            if (!Utils.isNull(cursor)) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            // db stays null when getReadableDatabase() throws, so there is nothing to close.
            if (!Utils.isNull(db)) {
                try {
                    // Close errors are swallowed so they cannot replace the returned list or the
                    // BaseException already being thrown.
                    db.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * @return the deliveryDate
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * @param deliveryDate the deliveryDate to set
     */
    public void setDeliveryDate(final String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * @return the groupCd
     */
    public String getGroupCd() {
        return groupCd;
    }

    /**
     * @param groupCd the groupCd to set
     */
    public void setGroupCd(final String groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * @return the leaderName
     */
    public String getLeaderName() {
        return leaderName;
    }

    /**
     * @param leaderName the leaderName to set
     */
    public void setLeaderName(final String leaderName) {
        this.leaderName = leaderName;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

}
