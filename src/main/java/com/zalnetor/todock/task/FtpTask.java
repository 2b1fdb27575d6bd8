/*
 * Runs a single FtpUtils.put call in the background behind a cancelable progress dialog that
 * reuses the delivery-download title and message. The caller supplies the FtpUtils instance. The
 * task only records a status and closes the dialog when done, without showing the result.
 */
package com.zalnetor.todock.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.FtpUtils;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

/**
 * FTP送信タスククラス
 *
 */
public class FtpTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> implements DialogInterface.OnCancelListener {
  /** ログクラス用タグ */
  private static final String TAG = FtpTask.class.getName();

  /** ステータス：OK */
  private static final int STATUS_OK = 1;

  /** ステータス：ERROR */
  private static final int STATUS_ERROR = -9;

  /** アクティビティインスタンス */
  private AppCompatActivity activity;

  /** グローバルインスタンス */
  private Globals global;

  /** プログレスダイアログ */
  private ProgressDialog dialog = null;

  /** FTPユーティリティクラス */
  private FtpUtils ftpUtil;

  /**
   * コンストラクタ
   *
   * @param activity アクティビティ
   * @param global グローバルインスタンス
   * @param ftpUtil FtpUtilsインスタンスをセット
   */
  public FtpTask(AppCompatActivity activity, Globals global, FtpUtils ftpUtil) {
    this.activity = activity;
    this.global = global;
    this.ftpUtil = ftpUtil;
  }

  @Override
  protected void onPreExecute() {
    dialog = new ProgressDialog(activity);
    dialog.setTitle(R.string.title_head_deliv_download);
    dialog.setMessage(MessageUtils.getMessage(global, "MSG_I_5003"));
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setCancelable(true);
    dialog.setOnCancelListener(this);
    dialog.setMax(100);
    dialog.setProgress(0);
    dialog.show();
  }

  @Override
  protected void onProgressUpdate(ProgressInfo... values) {
    ProgressInfo info = values[0];
    dialog.setProgress(info.getProgress());
    dialog.setMessage(info.getMessage());
  }

  @Override
  protected ResultInfo doInBackground(Uri.Builder... urls) {
    // Progress is published once, at 30; the 100 set after put is never published, so the bar
    // stays at 30 until the dialog is dismissed.
    ProgressInfo info = new ProgressInfo(30);
    publishProgress(info);

    ResultInfo resultInfo = new ResultInfo(STATUS_ERROR);
    try {
      // Only BaseException is caught here; when it is thrown the status stays STATUS_ERROR and
      // takes the exception's message.
      ftpUtil.put();

      resultInfo.setStatus(STATUS_OK);
      info.setProgress(100);
      info.setMessage(MessageUtils.getMessage(global, "MSG_I_5004"));

    } catch (BaseException e) {
      Log.e(TAG, MessageUtils.getMessage(global, e), e);
      resultInfo.setStatus(STATUS_ERROR);
      resultInfo.setMessage(MessageUtils.getMessage(global, e));
    }

    return resultInfo;
  }

  @Override
  protected void onCancelled() {
    this.dialog.dismiss();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  protected void onPostExecute(ResultInfo resultInfo) {
    // The ResultInfo is not displayed; the dialog is simply closed whether put succeeded or
    // failed.
    super.onPostExecute(resultInfo);
    this.dialog.dismiss();
  }
}
