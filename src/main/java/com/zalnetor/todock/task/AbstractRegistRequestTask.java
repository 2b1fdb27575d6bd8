/*
 * Uploads locally stored status items to the server inside one SQLite transaction while a
 * horizontal progress dialog tracks the steps. doInBackground asks the subclass for the items,
 * posts them with FU0201 and confirms the returned registration key with FU0202. It then stores
 * any returned comments, lets the subclass apply the reply, and only then marks the transaction
 * successful. On any early exit or error the transaction stays unmarked, so endTransaction in
 * finally discards the changes.
 */
package com.zalnetor.todock.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CommentInfo;
import com.zalnetor.todock.info.StatusInfo;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.request.RegistRequestBean;
import com.zalnetor.todock.request.RegistStatusRequestBean;
import com.zalnetor.todock.response.RegistResponseBean;
import com.zalnetor.todock.response.RegistStatusResponseBean;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 *     Abstract class for sending request for regist item.
 * </p>
 */
public abstract class AbstractRegistRequestTask extends
    AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {

    /**
     * Result status when getStatusInfos yields no items; that result carries a title but no
     * message.
     */
    protected static final int NO_DATA = -19999;

    private AppCompatActivity activity = null;
    private Globals global = null;

    private ProgressDialog dialog = null;
    /**
     * groups and idx, like header below, are kept for subclasses; this class's own methods only
     * expose them through accessors.
     */
    private List<Groups> groups = null;
    private int idx = 0;

    private CourseHeader header = null;

    public AbstractRegistRequestTask(AppCompatActivity activity, Globals global, CourseHeader header,
                                     List<Groups> groups) {
        this.activity = activity;
        this.global = global;
        this.header = header;
        this.groups = groups;
    }

    @Override
    protected void onPreExecute() {
        // Set dialog
        dialog = new ProgressDialog(activity);
        dialog.setTitle(getProgressTitleId());
        dialog.setMessage(getProgress1stMsg());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A user cancel reaches onCancel, which cancels the task with interruption; onCancelled
        // then dismisses the dialog.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
        // Progress is a percentage: doInBackground publishes 10, 30, 60, 80 and 100 in that order.
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.show();
    }

    @Override
    protected ResultInfo doInBackground(Uri.Builder... builders) {

        ResultInfo result = null;
        SQLiteDatabase db = null;
        ClientDbHelper dbHelper = new ClientDbHelper(activity);
        try {

            db = dbHelper.getWritableDatabase();
            // Writes by getStatusInfos, Comments.update and update all share this transaction. It
            // commits only if setTransactionSuccessful runs before endTransaction in finally.
            db.beginTransaction();

            // One ProgressInfo instance is reused for every publish, so its message stays the
            // first-step text. The dialog shows whatever progress value the instance holds when
            // the UI thread handles the update.
            ProgressInfo progress = new ProgressInfo(10);
            progress.setMessage(getProgress1stMsg());
            publishProgress(progress);

            // Get RegistItems.
            List<StatusInfo> statuses = getStatusInfos(db);
            // No items: the method returns NO_DATA before any request; finally still ends the
            // unmarked transaction and closes the database.
            if (Utils.isNull(statuses)) {
                result = new ResultInfo(NO_DATA);
                result.setTitle(getProgressTitleId());
                return result;
            }
            progress.setProgress(30);
            publishProgress(progress);

            // Transfer RegistItems to Server.
            RegistRequestBean registRequestBean = new RegistRequestBean();
            registRequestBean.setFunctionId("FU0201");
            registRequestBean.setAndroidInfo(global.getAndroidInfo());
            registRequestBean.setVersion(global.getAppVersion());
            // isFirstUpload is false by default; subclasses may override it to flag a first
            // upload.
            registRequestBean.setFirstUpload(isFirstUpload());
            registRequestBean.setStaffCd(global.getStaffInfo().getStaffCd());
            registRequestBean.setAuthKey(global.getStaffInfo().getAuthKey());
            registRequestBean.setStatuses(statuses);
            String json = HttpRequest.httpRequest(global, registRequestBean, false);
            progress.setProgress(60);
            publishProgress(progress);

            Gson gson = new Gson();
            RegistResponseBean response = gson.fromJson(json, RegistResponseBean.class);
            if (Utils.isNull(response)) {
                throw new BaseException(getTag(), "MSG_E_5010");
            }
            // A negative status calls the subclass rollback hook before returning the server
            // message. Status 999 returns the server message without calling rollback. In both
            // cases the transaction is never marked successful.
            if (response.getStatus() < 0) {
                result = new ResultInfo(response.getStatus());
                result.setTitle(getProgressTitleId());
                result.setMessage(response.getMessage());
                rollback(db);
                return result;
            } else if (response.getStatus() == 999) {
                result = new ResultInfo(response.getStatus());
                result.setTitle(getProgressTitleId());
                result.setMessage(response.getMessage());
                return result;
            }

            // Any other status needs a registration key, which ties the FU0202 confirmation to
            // this upload; without one, MSG_E_5010 is thrown.
            if (Utils.isNull(response.getRegistKey())) {
                throw new BaseException(getTag(), "MSG_E_5010");
            }

            // Confirm registration of Regist Item.
            RegistStatusRequestBean registStatusRequestBean = new RegistStatusRequestBean();
            registStatusRequestBean.setFunctionId("FU0202");
            registStatusRequestBean.setAndroidInfo(global.getAndroidInfo());
            registStatusRequestBean.setVersion(global.getAppVersion());
            registStatusRequestBean.setStaffCd(global.getStaffInfo().getStaffCd());
            registStatusRequestBean.setAuthKey(global.getStaffInfo().getAuthKey());
            registStatusRequestBean.setRegistKey(response.getRegistKey());
            // Unlike the first request, the confirmation also carries the current block, course
            // and delivery date from Globals.
            registStatusRequestBean.setBlockCd(global.getBlockCd());
            registStatusRequestBean.setCourseCd(global.getCourseCd());
            registStatusRequestBean.setDeliveryDate(global.getDeliveryDate());
            json = HttpRequest.httpRequest(global, registStatusRequestBean, false);
            progress.setProgress(80);
            publishProgress(progress);

            RegistStatusResponseBean statusResponse = gson.fromJson(json, RegistStatusResponseBean.class);
            if (Utils.isNull(statusResponse)) {
                throw new BaseException(getTag(), "MSG_E_5010");
            }

            if (statusResponse.getStatus() < 0) {
                result = new ResultInfo(statusResponse.getStatus());
                result.setTitle(getProgressTitleId());
                result.setMessage(statusResponse.getMessage());
                rollback(db);
                return result;
            } else if (statusResponse.getStatus() == 999) {
                result = new ResultInfo(statusResponse.getStatus());
                result.setTitle(getProgressTitleId());
                result.setMessage(statusResponse.getMessage());
                return result;
            }

            // Comments returned with the confirmation are written against the current data ID,
            // before the subclass update and in the same transaction.
            CommentInfo[] comments = statusResponse.getComments();
            if (Utils.isNotNull(comments)) {
                Comments.update(db, global.getDataId(), comments);
            }

            update(db, statuses, statusResponse);

            // Success uses status 1 and getDialogMessage, which is MSG_I_5007 unless overridden.
            result = new ResultInfo(1);
            result.setTitle(getProgressTitleId());
            result.setMessage(getDialogMessage());
            progress.setProgress(100);
            publishProgress(progress);
            db.setTransactionSuccessful();

        } catch (BaseException e) {
            Log.e(getTag(), MessageUtils.getMessage(global, e), e);
            result = new ResultInfo(-1);
            result.setTitle(e.getTitle());
            result.setMessage(MessageUtils.getMessage(global, e));
            // Both catch blocks call rollback and leave the transaction unmarked, so
            // endTransaction discards any partial writes.
            rollback(db);
        } catch (Exception e) {
            Log.e(getTag(), MessageUtils.getMessage(global, "MSG_F_5001"), e);
            result = new ResultInfo(-9);
            result.setTitle(R.string.title_system_error);
            result.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
            rollback(db);
        } finally {
            // If getWritableDatabase threw, db is still null; endTransaction then throws and is
            // only logged, and the null check skips close.
            try {
                db.endTransaction();
            } catch (Exception ignored) {
                Log.e(getTag(), null, ignored);
            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception ignored) {}
            try {
                // The helper is closed last, after the database it handed out.
                dbHelper.close();
            } catch (Exception ignored) {}
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        dialog.setProgress(values[0].getProgress());
        dialog.setMessage(values[0].getMessage());
    }

    @Override
    protected void onCancelled() {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the background thread and routes completion to onCancelled
        // instead of onPostExecute.
        cancel(true);
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public Globals getGlobal() {
        return global;
    }

    public void setGlobal(Globals global) {
        this.global = global;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public List<Groups> getGroups() {
        return groups;
    }

    public void setGroups(List<Groups> groups) {
        this.groups = groups;
    }

    public CourseHeader getHeader() {
        return header;
    }

    /**
     * Text for the success result; subclasses may override it.
     */
    protected String getDialogMessage() {
        return MessageUtils.getMessage(global, "MSG_I_5007");
    }

    protected boolean isFirstUpload() {
        return false;
    }

    /**
     * Hook called on negative statuses and on exceptions. It is empty here, so by default only the
     * unmarked transaction undoes the work.
     */
    protected void rollback(SQLiteDatabase db) {}

    protected abstract int getProgressTitleId();
    protected abstract String getProgress1stMsg();
    protected abstract String getTag();
    protected abstract List<StatusInfo> getStatusInfos(SQLiteDatabase db) throws BaseException;
    /**
     * Applies the confirmation reply to the uploaded items inside the open transaction; a
     * BaseException here yields status -1 and no commit.
     */
    protected abstract void update(SQLiteDatabase db, List<StatusInfo> statusInfo,
                                   RegistStatusResponseBean statusResponse) throws BaseException;

}
