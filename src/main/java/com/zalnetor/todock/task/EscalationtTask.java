/*
 * Sends an escalation request in the background when the shared data ID is nonzero, and shows an
 * alert for certain failure statuses. doInBackground builds the request bean with EscalationUtils,
 * posts it through HttpRequest and has EscalationUtils turn the reply into a ResultInfo.
 * onPostExecute only reads that result.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.request.EscalationRequestBean;
import com.zalnetor.todock.utils.EscalationUtils;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

/**
 * エスカレーションをコールするタスククラス
 *
 */
public class EscalationtTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> {
  /** ログクラス用タグ */
  private static final String TAG = EscalationtTask.class.getName();

  /** コンテキスト */
  private Context context;

  /** グローバルインスタンス */
  private Globals global;

  /**
   * コンストラクタ
   *
   * @param context コンテキスト
   * @param global グローバルインスタンス
   */
  public EscalationtTask(Context context, Globals global) {
    this.context = context;
    this.global = global;
  }

  @Override
  protected ResultInfo doInBackground(Uri.Builder... params) {
    // The result stays null when the data ID is 0; then no request is sent and onPostExecute shows
    // nothing.
    ResultInfo info = null;

    try {
      if (global.getDataId() != 0) {
        EscalationUtils util = new EscalationUtils(context, global);
        EscalationRequestBean bean = util.getBean();
        info = util.execute(HttpRequest.httpRequest(global, bean, false));
      }

    } catch (BaseException e) {
      Log.e(TAG, MessageUtils.getMessage(global, e), e);
      // Known failures become status -1, which triggers the alert, while unexpected ones become -9
      // below.
      info = new ResultInfo(-1);
      info.setMessage(MessageUtils.getMessage(global, e));
    } catch (Exception e) {
      Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
      info = new ResultInfo(-9);
      info.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
    }

    return info;
  }

  @Override
  protected void onPostExecute(ResultInfo resultInfo) {
    if (Utils.isNotNull(resultInfo)) {
      // Only 999 and -1 produce an alert, so the -9 from an unexpected exception and every other
      // status end without any message.
      if (resultInfo.getStatus() == 999 || resultInfo.getStatus() == -1) {
        // エラーメッセージをアラートで表示

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(resultInfo.getMessage());
        builder.setPositiveButton("OK", null);
        builder.show();
      }
    }
  }
}
