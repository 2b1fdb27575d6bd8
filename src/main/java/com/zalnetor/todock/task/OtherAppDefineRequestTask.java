/*
 * Parses the JSON reply into an OtherAppDefineResponseBean and checks that an OK reply carries at
 * least one entry. On the UI thread it then either opens OtherAppDefineActivity with the raw JSON
 * or shows an alert. parse2Bean saves the response text in json, execute turns the bean into a
 * ResultInfo, and onPostExecuteWrap switches on its status. json is read only in the success
 * branch, so parse2Bean must have run before that branch.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.OtherAppDefineResponseBean;
import com.zalnetor.todock.ui.OtherAppDefineActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

public class OtherAppDefineRequestTask extends AbstractTask {
    private static final String TAG = OtherAppDefineRequestTask.class.getName();

    /**
     * Unparsed response kept by parse2Bean and forwarded as the "DATA" extra, so the next screen
     * receives the JSON text rather than the bean.
     */
    private String json = null;

    /**
     * Constructor
     */
    public OtherAppDefineRequestTask(AppCompatActivity activity, Globals global, IBean requestBean) {
        super(activity, global, requestBean);
    }

    @Override
    protected int getProgressTitleId() {
        return R.string.title_head_other_app_install;
    }

    @Override
    protected String getProgress1stMsg() {
        return MessageUtils.getMessage(getGlobal(), "MSG_I_5028");
    }

    /**
     * Parse the response JSON into a response bean.
     *
     * @return Response bean.
     * @throws BaseException Error occurred.
     */
    @Override
    protected IResposeBean parse2Bean(AppCompatActivity activity, Globals global, String jsonString) throws BaseException {
        // Missing text is rejected with MSG_E_5002 under this task's title before Gson runs, which
        // leaves json unset.
        if (Utils.isNull(jsonString)) {
            throw new BaseException(getProgressTitleId(), TAG, "MSG_E_5002");
        }

        json = jsonString;

        Gson gson = new Gson();
        return gson.fromJson(jsonString, OtherAppDefineResponseBean.class);
    }

    /**
     * Wrap doInBackground method.
     *
     * @param result Parse result.
     * @return Result information.
     * @throws BaseException Error occurred.
     */
    @Override
    protected ResultInfo execute(AppCompatActivity activity, Globals global, IResposeBean result) throws BaseException {
        OtherAppDefineResponseBean body = (OtherAppDefineResponseBean) result;
        // The status is copied from the server reply. Only an OK reply is checked for data; any
        // other code keeps its value along with the server's message.
        ResultInfo resultInfo = new ResultInfo(body.getStatus());

        if (body.getStatus() == STATUS_OK) {
            // 処理中メッセージ
            publishProgress(new ProgressInfo(60, MessageUtils.getMessage(getGlobal(), "MSG_I_5028")));

            // A null list and an empty list are treated the same: the OK status becomes
            // STATUS_BUSINESS_ERROR with warning MSG_W_5026. Example: a list of size 2 keeps
            // STATUS_OK and leads to OtherAppDefineActivity.
            if (Utils.isNull(body.getOtherAppDefineInfos())
                    || body.getOtherAppDefineInfos().size() == 0) {
                // データなし
                resultInfo.setStatus(STATUS_BUSINESS_ERROR);
                resultInfo.setTitle(R.string.title_head_other_app_install);
                resultInfo.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_W_5026"));
            }
        } else {
            // Non-OK replies use the error heading and show the server's message unchanged.
            resultInfo.setTitle(R.string.title_head_other_app_install_error);
            resultInfo.setMessage(body.getMessage());
        }

        return resultInfo;
    }

    /**
     * Execute on UI-Thread.
     *
     * @throws BaseException Error occurred.
     */
    @Override
    protected boolean onPostExecuteWrap(AppCompatActivity activity, Globals global, ResultInfo result) throws BaseException {
        // false is returned only for a null result; every other status ends in a dialog or an
        // activity start and returns true.
        boolean ret = true;

        if (Utils.isNotNull(result)) {
            switch (result.getStatus()) {
                case STATUS_BUSINESS_ERROR:
                    // データなしの場合
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // A title id of 0 falls back to title_system_error, and the default case below
                    // applies the same rule.
                    if (result.getTitle() != 0) {
                        builder.setTitle(result.getTitle());
                    } else {
                        builder.setTitle(R.string.title_system_error);
                    }
                    builder.setMessage(result.getMessage());
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    break;
                case STATUS_OK:
                    // 正常の場合
                    Intent intent = new Intent(activity, OtherAppDefineActivity.class);
                    // Sends the text stored by parse2Bean, which OtherAppDefineActivity receives
                    // under the key "DATA".
                    intent.putExtra("DATA", json);
                    activity.startActivity(intent);
                    break;
                default:
                    // エラーが発生した場合
                    AlertDialog.Builder builderAlert = new AlertDialog.Builder(activity);
                    if (result.getTitle() != 0) {
                        builderAlert.setTitle(result.getTitle());
                    } else {
                        builderAlert.setTitle(R.string.title_system_error);
                    }
                    builderAlert.setMessage(result.getMessage());
                    builderAlert.setPositiveButton("OK", null);
                    builderAlert.show();
                    break;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Get Tag name of this class.
     *
     * @return Tag name.
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
