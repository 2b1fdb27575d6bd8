/*
 * Uploads a set of files into one folder named from the current time plus a random suffix,
 * reporting each file in a cancelable progress dialog. doInBackground hands every file to
 * FileUpload with the same folder name, and onProgressUpdate mirrors each ProgressInfo into the
 * dialog. onPostExecute replaces the dialog with an OK alert that carries the result message,
 * whether the upload succeeded or failed. Cancelling the dialog cancels the task, which sends
 * completion to onCancelled instead.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.FileUpload;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * ファイルアップロードタスククラス
 *
 */
public class FileUploadTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> implements DialogInterface.OnCancelListener {
  /** ログクラス用タグ */
  private static final String TAG = FileUploadTask.class.getName();

  /** ステータス：OK */
  private static final int STATUS_OK = 1;

  /** ステータス：ERROR */
  private static final int STATUS_ERROR = -9;

  /** アクティビティインスタンス */
  private AppCompatActivity activity;

  /** グローバルインスタンス */
  private Globals global;

  /** プログレスダイアログ*/
  private ProgressDialog dialog = null;

  /** アップロードファイル */
  private File[] files;

  /**
   * コンストラクタ
   *
   * @param activity アクティビティ
   * @param global グローバルインスタンス
   * @param files アップロードファイル
   */
  public FileUploadTask(AppCompatActivity activity, Globals global, File[] files) {
    this.activity = activity;
    this.global = global;
    this.files = files;
  }

  @Override
  protected void onPreExecute() {
    dialog = new ProgressDialog(activity);
    dialog.setTitle(R.string.title_head_upload);
    // The message starts with an empty file name until the first file is reported.
    dialog.setMessage(MessageUtils.getMessage(global, "MSG_I_5023", new String[] {""}));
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
    ProgressInfo info = new ProgressInfo(0);
    publishProgress(info);

    // The status defaults to error and becomes STATUS_OK only after every upload has returned.
    ResultInfo resultInfo = new ResultInfo(STATUS_ERROR);

    try {
      FileUpload fileUpload = new FileUpload(global);
      // A null array skips uploading and reports MSG_I_5025, while an empty array still builds a
      // folder name and reports MSG_I_5024 without sending anything.
      if (Utils.isNotNull(files)) {
        StringBuffer buf = new StringBuffer();
        // The bar is split into files.length + 1 equal steps. For example, 3 files give a step of
        // 25, so progress shows 25, 50 and 75 as each file starts and 100 at the end. Integer
        // division can leave a gap: 2 files give 33 and 66.
        int interval = 100 / (files.length + 1);
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Random random = new Random();

        // The folder name has the form yyyyMMdd-HHmmss-NNN, where NNN is nextInt(999) zero-padded,
        // so it ranges from 000 to 998.
        buf.append(formatter.format(instance.getTime())).append("-").append(String.format("%03d", random.nextInt(999)));
        String uploadDirName = buf.toString();
        for (int i = 0; i < files.length; i++) {
          info.setProgress(interval * i + interval);
          info.setMessage(MessageUtils.getMessage(global, "MSG_I_5023", new String[] {files[i].getName()}));
          // Progress is published before each upload, so the bar marks the file being sent rather
          // than one already finished.
          publishProgress(info);
          // An exception from any file ends the loop, so later files are not attempted and the
          // result becomes an error.
          fileUpload.upload(files[i], uploadDirName);
        }

        resultInfo.setMessage(MessageUtils.getMessage(global, "MSG_I_5024", new String[] {uploadDirName}));
      } else {
        resultInfo.setMessage(MessageUtils.getMessage(global, "MSG_I_5025"));
      }

      info.setProgress(100);
      publishProgress(info);
      resultInfo.setStatus(STATUS_OK);
    } catch (BaseException e) {
      Log.e(TAG, MessageUtils.getMessage(global, e), e);
      resultInfo.setStatus(STATUS_ERROR);
      resultInfo.setMessage(MessageUtils.getMessage(global, e));
    } catch (Exception e) {
      Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
      resultInfo.setStatus(STATUS_ERROR);
      resultInfo.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
    }

    return resultInfo;
  }

  @Override
  protected void onCancelled() {
    dialog.dismiss();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // cancel(true) interrupts the background thread and makes AsyncTask call onCancelled, which
    // dismisses the dialog, instead of onPostExecute.
    this.cancel(true);
  }

  @Override
  protected void onPostExecute(ResultInfo resultInfo) {
    dialog.dismiss();

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.title_head_upload);
    builder.setMessage(resultInfo.getMessage());
    builder.setPositiveButton("OK", null);
    builder.show();
}
}
