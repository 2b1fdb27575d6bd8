/*
 * Takes the server's reply about reserve comments and applies it to the local database, then moves
 * on to the promise list screen. The JSON reply is parsed into a
 * CheckReserveEmergencyResponseBean. On an OK status, execute stores the reserve comments in one
 * transaction and, once delivery has started, marks each comment group as checked. Any failure
 * there replaces the result with an error status, title and message. onPostExecuteWrap opens
 * PromiseListActivity and finishes the current activity whatever the status.
 */
package com.zalnetor.todock.task;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CheckedComments;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CommentInfo;
import com.zalnetor.todock.response.CheckReserveEmergencyResponseBean;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.ui.PromiseListActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

public class CheckReserveEmergencyTask extends AbstractTask {

    private static final String TAG = CheckReserveEmergencyTask.class.getName();

    public CheckReserveEmergencyTask(AppCompatActivity activity, Globals global, IBean bean) {
        super(activity, global, bean);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getProgressTitleId() {
        // Returns 0 rather than a string resource id, and parse2Bean passes this same 0 as the
        // title of the exception it throws.
        return 0;
    }

    @Override
    protected String getProgress1stMsg() {
        return MessageUtils.getMessage(getGlobal(), "MSG_I_5045");
    }

    @Override
    protected IResposeBean parse2Bean(AppCompatActivity activity, Globals global, String json) throws BaseException {
        // A reply that Utils.isNull rejects never reaches Gson and is reported under message key
        // MSG_E_5002.
        if (Utils.isNull(json)) {
            throw new BaseException(getProgressTitleId(), TAG, "MSG_E_5002");
        }
        // The cast in execute depends on this concrete bean type.
        return new Gson().fromJson(json, CheckReserveEmergencyResponseBean.class);
    }

    @Override
    protected ResultInfo execute(AppCompatActivity activity, Globals global, IResposeBean bean) throws BaseException {
        ResultInfo result = null;
        CheckReserveEmergencyResponseBean resBean = (CheckReserveEmergencyResponseBean) bean;

        // Progress 60 is published only when the server status is OK.
        if (resBean.getStatus() == STATUS_OK) {
            this.publishProgress(new ProgressInfo(60, MessageUtils.getMessage(getGlobal(), "MSG_I_5045")));
        }

        // The result starts with the server's status. On OK it can still be replaced by an error
        // result if the local writes throw.
        result = new ResultInfo(resBean.getStatus());
        if (resBean.getStatus() == STATUS_OK) {
            result.setTitle(R.string.title_head_menu);

            ClientDbHelper dbHelper = new ClientDbHelper(activity);
            SQLiteDatabase database = null;
            try {
                database = dbHelper.getWritableDatabase();
                // The comment update and every check-flag write share this transaction.
                // setTransactionSuccessful is reached only when none of them threw, so either all
                // of them are committed or all are rolled back.
                database.beginTransaction();

                CommentInfo[] reserveComments = resBean.getReserveComments();

                if (Utils.isNotNull(reserveComments)) {
                    Comments.update(database, global.getDataId(), reserveComments);

                    // 配送開始している場合、チェックコメントのチェック状態をONにする
                    if (StatusDetails.isDelivStart(database, global.getDataId())) {
                        // Each reserve comment's group code becomes an upsert: a CheckedComments
                        // row found for the data id and group code has its flag set to 1;
                        // otherwise a new row with flag 1 is inserted.
                        for (CommentInfo reserveComment : reserveComments) {
                            CheckedComments existing = CheckedComments.search(database, global.getDataId(), reserveComment.getGroupCd());
                            if (Utils.isNotNull(existing)) {
                                existing.setCheckFlg(1);
                                existing.update(database);
                            } else {
                                CheckedComments newChecked = new CheckedComments();
                                newChecked.setDataId(global.getDataId());
                                newChecked.setGroupCd(reserveComment.getGroupCd());
                                newChecked.setCheckFlg(1);
                                newChecked.insert(database);
                            }
                        }
                    }
                }

                database.setTransactionSuccessful();
            } catch (BaseException e) {
                Log.e(getTag(), MessageUtils.getMessage(global, e), e);
                result = new ResultInfo(STATUS_BUSINESS_ERROR);
                result.setTitle(e.getTitle());
                result.setMessage(MessageUtils.getMessage(global, e));
            } catch (Exception e) {
                Log.e(getTag(), MessageUtils.getMessage(global, "MSG_F_5001"), e);
                result = new ResultInfo(STATUS_ERROR);
                result.setTitle(R.string.title_system_error);
                result.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
            } finally {
                // endTransaction commits or rolls back. Its errors are only logged, so the close
                // steps below still run.
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Log.e(getTag(), null, e);
                }
                // Close failures on the database and the helper are ignored, so the result built
                // above is still returned.
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        } else {
            // A non-OK server status keeps that status and shows the server's own message under
            // the menu error title.
            result.setTitle(R.string.title_head_menu_error);
            result.setMessage(resBean.getMessage());
        }

        return result;
    }

    @Override
    protected boolean onPostExecuteWrap(AppCompatActivity activity, Globals global, ResultInfo result) throws BaseException {
        // A failed result is only logged. Navigation to the promise list happens for every status,
        // and the method returns true.
        if (result.getStatus() != STATUS_OK) {
            Log.e(TAG, result.getMessage());
        }

        Intent intent = new Intent(activity, PromiseListActivity.class);
        activity.startActivity(intent);
        activity.finish();

        return true;
    }

}
