/*
 * Sends one registration bean to the server in the background. When the reply carries a
 * registration key, it sends a status request built from the global device and staff data to
 * confirm it. Either reply is turned into a ResultInfo. Subclasses supply the status request's
 * function ID, the log tag and the title resource IDs. When the task is built with an activity,
 * the result appears in an alert dialog whose OK button uses OnClickListenerForActivityFinish.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.request.RegistStatusRequestBean;
import com.zalnetor.todock.response.RegistResponseBean;
import com.zalnetor.todock.response.RegistStatusResponseBean;
import com.zalnetor.todock.task.listener.OnClickListenerForActivityFinish;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

/**
 * <p>
 *     Abstract class for transferring Promise items
 * </p>
 */
public abstract class AbstractPromiseTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> {

    private Globals global = null;
    private AppCompatActivity activity = null;
    private IBean bean = null;
    /**
     * Message ID that normal resolves into the success text; only the four-argument constructor
     * sets it.
     */
    private String messageId = null;

    /**
     * Without an activity the task still sends and logs, but onPostExecute shows nothing.
     */
    public AbstractPromiseTask(Globals global, IBean bean) {
        this.global = global;
        this.bean = bean;
    }

    public AbstractPromiseTask(Globals global, AppCompatActivity activity, IBean bean, String messageId) {
        this.global = global;
        this.activity = activity;
        this.bean = bean;
        this.messageId = messageId;
    }

    @Override
    protected ResultInfo doInBackground(Uri.Builder... builders) {
        ResultInfo result = null;
        try {

            String json = HttpRequest.httpRequest(global, bean, false);
            Gson gson = new Gson();
            RegistResponseBean response = gson.fromJson(json, RegistResponseBean.class);
            if (Utils.isNull(response)) {
                throw new BaseException(getTag(), "MSG_E_5010");
            }

            // First reply: a negative status ends the task with the server's message, and 999
            // becomes a normal result. Any other status must carry a registration key, or the task
            // fails with MSG_E_5010.
            if (response.getStatus() < 0) {
                result = new ResultInfo(response.getStatus());
                result.setTitle(R.string.title_head_prolise_edit_error);
                result.setMessage(response.getMessage());
            } else if (response.getStatus() == 999) {
                result = normal(response.getStatus());
            } else {
                if (Utils.isNull(response.getRegistKey())) {
                    throw new BaseException(getTag(), "MSG_E_5010");
                }
            }

            // result is still null only on the path that has a registration key, so the status
            // request runs just then.
            if (result == null) {
                RegistStatusRequestBean statusBean = new RegistStatusRequestBean();
                statusBean.setFunctionId(getFunctionId());
                statusBean.setAndroidInfo(global.getAndroidInfo());
                statusBean.setVersion(global.getAppVersion());
                statusBean.setStaffCd(global.getStaffInfo().getStaffCd());
                statusBean.setAuthKey(global.getStaffInfo().getAuthKey());
                statusBean.setRegistKey(response.getRegistKey());

                json = HttpRequest.httpRequest(global, statusBean, false);
                RegistStatusResponseBean statusResponse = gson.fromJson(json, RegistStatusResponseBean.class);
                if (Utils.isNull(statusResponse)) {
                    throw new BaseException(getTag(), "MSG_E_5010");
                }

                // Second reply: a negative status gets the subclass's abnormal title, and every
                // other status, 999 included, goes through normal.
                if (statusResponse.getStatus() < 0) {
                    result = new ResultInfo(statusResponse.getStatus());
                    result.setTitle(getTitleAbnormalId());
                    result.setMessage(statusResponse.getMessage());
                } else if (statusResponse.getStatus() == 999) {
                    result = normal(statusResponse.getStatus());
                } else {
                    result = normal(statusResponse.getStatus());
                }
            }

        } catch (BaseException e) {
            Log.e(getTag(), MessageUtils.getMessage(global, e), e);
            // A BaseException maps to status -1 with the exception's own title. Any other
            // exception maps to -9 with the system-error title, so the two failure kinds stay
            // distinguishable.
            result = new ResultInfo(-1);
            result.setTitle(e.getTitle());
            result.setMessage(MessageUtils.getMessage(global, e));
        } catch (Exception e) {
            Log.e(getTag(), MessageUtils.getMessage(global, "MSG_F_5001"), e);
            result = new ResultInfo(-9);
            result.setTitle(R.string.title_system_error);
            result.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
        }
        return result;
    }
    @Override
    protected void onPostExecute(ResultInfo result) {
        // result is never null here, because every path in doInBackground assigns one.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(result.getTitle());
            builder.setMessage(result.getMessage());
            builder.setPositiveButton("OK", new OnClickListenerForActivityFinish(activity, 1002));
            builder.show();
        }
    }

    /**
     * Builds a success result from the given status, the subclass's normal title and the text for
     * messageId.
     */
    private ResultInfo normal(int status) {
        ResultInfo result = new ResultInfo(status);
        result.setTitle(getTitleNormalId());
        result.setMessage(MessageUtils.getMessage(global, messageId));
        return result;
    }

    protected abstract String getFunctionId();
    protected abstract String getTag();
    protected abstract int getTitleNormalId();
    protected abstract int getTitleAbnormalId();
}
