/*
 * Uploads the status of one delivery group and the rows still waiting to be uploaded, then reports
 * the outcome in a dialog. getStatusInfos reads t_status_details joined with t_statuses, plus each
 * row's collect entries, into StatusInfo objects. update sets the upload flag on each row that was
 * sent. onPostExecute builds the dialog from the result status. Its Next button returns the group
 * index to the calling activity through onClick. When built with a saved detail and saved
 * collects, the task can write those back through rollback, which runs in its own transaction.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CollectInfo;
import com.zalnetor.todock.info.StatusInfo;
import com.zalnetor.todock.response.RegistStatusResponseBean;
import com.zalnetor.todock.ui.listener.OnClickListenerForTimeout;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectTask extends AbstractRegistRequestTask {
    private static final String TAG = CollectTask.class.getName();

    /**
     * Placeholders in order: data id, group code, upload flag value. The query returns the named
     * group's row plus every row of that data id whose flag equals the third value.
     */
    private static final String SELECT_SQL = "SELECT ts.DATA_ID, ts.PLAN_WEEK_NO, ts.CENTER_CD, ts.BLOCK_CD, ts.COURSE_CD"
            + ", tsd.GROUP_CD, tsd.SEQ, tsd.STATUS_CD, tsd.MEMO, tsd.UPDATE_TIMESTAMP, tsd.SORT_KEY, tsd.SIPPER_CNT, tsd.BOX_CNT"
            + " FROM t_status_details AS tsd"
            + " JOIN t_statuses AS ts"
            + " ON tsd.DATA_ID = ts.DATA_ID"
            + " WHERE tsd.DATA_ID = ?"
            + " AND (tsd.GROUP_CD = ? OR tsd.UPLOAD_FLG = ?)";

    /**
     * Set only by the five-argument constructor; getStatusInfos reads its group code, or that of
     * the group at idx in groups when the four-argument constructor left it null.
     */
    private Groups group = null;
    /**
     * When true, a 999 result restores the saved rows through rollback() and offers no Next
     * button. The other non-negative results also lose the Next button.
     */
    private boolean redeliveryFlg = false;

    /**
     * Saved detail row that rollback(SQLiteDatabase) writes back. Its data id and group code also
     * choose which collect rows get replaced.
     */
    private StatusDetails rbDetail = null;
    /**
     * Collect rows reinserted after that group's collects are deleted. When null, the group is
     * left with no collect rows.
     */
    private List<StatusCollects> rbCollects = null;

    /**
     * Header and group list go to the base class. group stays null, so the queried group comes
     * from getGroups().get(getIdx()).
     */
    public CollectTask(AppCompatActivity activity, Globals global, CourseHeader header, List<Groups> groups) {
        super(activity, global, header, groups);
    }

    /**
     * Passes null header and groups to the base class and keeps the single group together with the
     * saved rows used by rollback.
     */
    public CollectTask(AppCompatActivity activity, Globals global, Groups group, StatusDetails rbDetail, List<StatusCollects> rbCollects) {
        super(activity, global, null, null);
        this.group = group;
        this.rbDetail = rbDetail;
        this.rbCollects = rbCollects;
    }

    @Override
    protected int getProgressTitleId() {
        return R.string.title_head_collect_list;
    }

    @Override
    protected String getProgress1stMsg() {
        return MessageUtils.getMessage(getGlobal(), "MSG_I_5018");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected List<StatusInfo> getStatusInfos(SQLiteDatabase db) throws BaseException {
        // Stays null when the cursor has no rows, so the caller gets null rather than an empty
        // list.
        List<StatusInfo> statusInfos = null;

        // selects this group's row plus any rows not yet uploaded
        Cursor cursor = db.rawQuery(SELECT_SQL, new String[]{String.valueOf(getGlobal().getDataId()),
                (Utils.isNotNull(group) ? group : getGroups().get(getIdx())).getGroupCd(), String.valueOf(0)});
        // The cursor is closed in finally even when getColumnIndexOrThrow throws for a missing
        // column.
        try {
            // Moves to row 0. The loop runs getCount times and advances with moveToNext at the end
            // of each pass, so an empty cursor skips the loop.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                if (Utils.isNull(statusInfos)) {
                    statusInfos = new ArrayList<StatusInfo>();
                }

                StatusInfo statusInfo = new StatusInfo();

                statusInfo.setDataId(
                        cursor.getLong(cursor.getColumnIndexOrThrow("DATA_ID")));

                statusInfo.setPlanWeekNo(
                        cursor.getString(cursor.getColumnIndexOrThrow("PLAN_WEEK_NO")));

                statusInfo.setCenterCd(
                        cursor.getString(cursor.getColumnIndexOrThrow("CENTER_CD")));

                statusInfo.setBlockCd(
                        cursor.getString(cursor.getColumnIndexOrThrow("BLOCK_CD")));

                statusInfo.setCourseCd(
                        cursor.getString(cursor.getColumnIndexOrThrow("COURSE_CD")));

                statusInfo.setGroupCd(
                        cursor.getString(cursor.getColumnIndexOrThrow("GROUP_CD")));

                statusInfo.setCourseSeq(
                        cursor.getInt(cursor.getColumnIndexOrThrow("SEQ")));

                statusInfo.setStatusCd(
                        cursor.getInt(cursor.getColumnIndexOrThrow("STATUS_CD")));

                statusInfo.setMemo(
                        cursor.getString(cursor.getColumnIndexOrThrow("MEMO")));

                statusInfo.setUpdateTimestamp(
                        cursor.getLong(cursor.getColumnIndexOrThrow("UPDATE_TIMESTAMP")));

                statusInfo.setSortKey(
                        cursor.getInt(cursor.getColumnIndexOrThrow("SORT_KEY")));

                statusInfo.setSipperCnt(
                        cursor.getInt(cursor.getColumnIndexOrThrow("SIPPER_CNT")));
                statusInfo.setBoxCnt(
                        cursor.getInt(cursor.getColumnIndexOrThrow("BOX_CNT")));

                // Collect rows are fetched per detail row by data id and group code and copied
                // field by field into CollectInfo. When the search returns null, collects stays
                // null for that StatusInfo.
                List<StatusCollects> statusCollects = StatusCollects.search(db,
                        statusInfo.getDataId(), statusInfo.getGroupCd());

                List<CollectInfo> collects = null;
                if (Utils.isNotNull(statusCollects)) {
                    collects = new ArrayList<CollectInfo>();
                    for (StatusCollects collect : statusCollects) {
                        CollectInfo collectInfo = new CollectInfo();

                        collectInfo.setMemberCd(collect.getMemberCd());
                        collectInfo.setMemberName(collect.getMemberName());
                        collectInfo.setArrangeNo(collect.getArrangeNo());
                        collectInfo.setCollectCd(collect.getCollectCd());
                        collectInfo.setCollectInfo1(collect.getCollectInfo1());
                        collectInfo.setCollectInfo2(collect.getCollectInfo2());
                        collectInfo.setCollectInfo3(collect.getCollectInfo3());
                        collectInfo.setCollectInfo4(collect.getCollectInfo4());
                        collectInfo.setCollectInfo5(collect.getCollectInfo5());
                        collectInfo.setWasteOilCnt(collect.getWasteOilCnt());
                        collectInfo.setSortKey(collect.getSortKey());

                        collects.add(collectInfo);
                    }
                }

                statusInfo.setCollects(collects);
                statusInfos.add(statusInfo);

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return statusInfos;
    }

    @Override
    protected void update(SQLiteDatabase database, List<StatusInfo> statusInfos, RegistStatusResponseBean resBean) throws BaseException {
        // Each sent row gets upload flag 1, so the query's flag-0 branch no longer selects it next
        // time. A row no longer found by search is skipped.
        for (StatusInfo statusInfo : statusInfos) {
            StatusDetails statusDetail = StatusDetails.search(database, statusInfo.getDataId(), statusInfo.getGroupCd());
            if (Utils.isNotNull(statusDetail)) {
                statusDetail.setUploadFlg(1);
                statusDetail.update(database);
            }
        }
    }

    @Override
    protected String getDialogMessage() {
        return MessageUtils.getMessage(getGlobal(), "MSG_I_5021");
    }

    @Override
    protected void onPostExecute(ResultInfo result) {
        // The progress dialog is dismissed before the result dialog is built.
        this.getDialog().dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Status -2 gets the result's title and message and a single relogin button handled by
        // OnClickListenerForTimeout, with no Close button.
        if (result.getStatus() == -2) {
            builder.setTitle(result.getTitle());
            builder.setMessage(result.getMessage());
            builder.setPositiveButton(
                    R.string.dialog_relogin
                    , new OnClickListenerForTimeout(getActivity(), getGlobal()));

        } else if (result.getStatus() == 999) {

            // For 999 the title is the text of the result's title resource followed by MSG_I_5031.
            // Without redelivery, MSG_W_5012 replaces the result message and Next is offered. With
            // redelivery, the result message is shown and the saved rows are restored right away,
            // before any button is pressed.
            builder.setTitle(getActivity().getText(result.getTitle()).toString()
                    + " " + MessageUtils.getMessage(getGlobal(), "MSG_I_5031"));
            if (!redeliveryFlg) {
                builder.setPositiveButton(R.string.dialog_next, this);
                builder.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_W_5012"));
            } else {
                builder.setMessage(result.getMessage());
                rollback();
            }
            builder.setNegativeButton(R.string.dialog_close, this);


        } else {
            // Any other negative status shows the system error title with Close only. A
            // non-negative status shows the result's title, with Next unless the redelivery flag
            // is set.
            if (result.getStatus() < 0) {
                builder.setTitle(R.string.title_system_error);
                builder.setNegativeButton(R.string.dialog_close, this);
            } else {
                builder.setTitle(result.getTitle());
                if (!redeliveryFlg) {
                    builder.setPositiveButton(R.string.dialog_next, this);
                }
                builder.setNegativeButton(R.string.dialog_close, this);
            }

            builder.setMessage(result.getMessage());
        }

        builder.show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Next (positive) finishes the activity with result code 1001, and the neutral button with
        // 1002. Both put the current group index, as a string, under RES_GROUP_IDX: index 2
        // becomes "2". Close (negative) has no case here, so the activity stays open.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent1 = new Intent();
                intent1.putExtra("RES_GROUP_IDX", String.valueOf(getIdx()));

                getActivity().setResult(1001, intent1);
                getActivity().finish();

                break;

            case DialogInterface.BUTTON_NEUTRAL:
                Intent intent2 = new Intent();
                intent2.putExtra("RES_GROUP_IDX", String.valueOf(getIdx()));

                getActivity().setResult(1002, intent2);
                getActivity().finish();
                break;
        }
    }

    /**
     * Affects the dialog only if it is set before onPostExecute runs.
     */
    public void setRedeliveryFlg(boolean redeliveryFlg) {
        this.redeliveryFlg = redeliveryFlg;
    }

    @Override
    protected void rollback(SQLiteDatabase database) {
        try {
            rbDetail.update(database);

            StatusCollects.delete(database, rbDetail.getDataId(), rbDetail.getGroupCd());
            if (Utils.isNotNull(rbCollects)) {
                for (StatusCollects collect : rbCollects) {
                    collect.insert(database);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Opens its own writable database and transaction around rollback(SQLiteDatabase). The data is
     * committed only if that call marked the transaction successful.
     */
    protected void rollback() {

        ClientDbHelper dbHelper = new ClientDbHelper(getActivity());
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            this.rollback(database);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        } finally {
            try {
                // endTransaction errors are logged, and the close failures below are ignored, so
                // cleanup reaches dbHelper.close.
                database.endTransaction();
            } catch (Exception ex) {
                Log.e(getTag(), null, ex);
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception ex) {
                }
            }
            try {
                dbHelper.close();
            } catch (Exception ex) {
            }
        }
    }
}
