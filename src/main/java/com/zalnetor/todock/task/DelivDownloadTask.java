/*
 * Downloads the delivery archive in the background while a horizontal progress dialog moves
 * through 30, 60 and 100 percent, then swaps the archive in as the current local data set.
 * doInBackground fetches a temporary zip through DelivFileDownload and runs DataMaintenance on any
 * previous archive before deleting it. It then renames the download into place, unzips it beside
 * itself and refreshes CrmPromises. The status it returns picks the branch in onPostExecute:
 * success updates the size and time labels and clears matching status rows, a timeout offers
 * re-login, and anything else shows an error dialog.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.exception.TimeoutException;
import com.zalnetor.todock.logic.DelivFileDownload;
import com.zalnetor.todock.ui.listener.OnClickListenerForTimeout;
import com.zalnetor.todock.utils.DataMaintenance;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Zip;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 配信ファイルダウンロードを実行するタスククラス
 *
 */
public class DelivDownloadTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo> implements DialogInterface.OnCancelListener {
  /** ログクラス用タグ */
  private static final String TAG = DelivDownloadTask.class.getName();

  /** ステータス：OK */
  private static final int STATUS_OK = 1;

  /** ステータス：ERROR */
  private static final int STATUS_ERROR = -9;

  /** ステータス：再ログイン */
  private static final int STATUS_RELOGIN = -2;

  /** アクティビティインスタンス */
  private AppCompatActivity activity;

  /** グローバルインスタンス */
  private Globals global;

  /** プログレスダイアログ */
  private ProgressDialog dialog = null;

  /** ダウンロードファイル名 */
  private String downloadFileName = null;

  /** 保存するファイル */
  private File saveFile = null;

  /** 保存するZIPファイル */
  private File saveZipFile = null;

  /**
   * コンストラクタ
   *
   * @param activity アクティビティ
   * @param global グローバル
   */
  public DelivDownloadTask(AppCompatActivity activity, Globals global) {
    this.activity = activity;
    this.global = global;
    this.downloadFileName = this.global.getDelivFileName();
    // Only the parent of this database path is used, so the temporary download, the delivery zip
    // and its extracted contents all sit in the app's databases directory.
    this.saveFile = this.activity.getDatabasePath(this.downloadFileName);
  }

  @Override
  protected void onPreExecute() {
    dialog = new ProgressDialog(activity);
    dialog.setTitle(R.string.title_head_deliv_download);
    dialog.setMessage(MessageUtils.getMessage(global, "MSG_I_5003"));
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setCancelable(true);
    // This task is the cancel listener, but its onCancel is empty, so backing out of the dialog
    // closes it without calling cancel on the task.
    dialog.setOnCancelListener(this);
    dialog.setMax(100);
    dialog.setProgress(0);
    dialog.show();
  }

  @Override
  protected void onProgressUpdate(ProgressInfo... values) {
    // Each publishProgress call passes a single ProgressInfo, so only values[0] is read.
    ProgressInfo info = values[0];
    dialog.setProgress(info.getProgress());
    dialog.setMessage(info.getMessage());
  }

  @Override
  protected ResultInfo doInBackground(Uri.Builder... urls) {
    // Progress starts at 30 before any network work, moves to 60 after the download and reaches
    // 100 after unpacking.
    ProgressInfo info = new ProgressInfo(30);
    publishProgress(info);

    // The status defaults to STATUS_ERROR, so STATUS_OK is reported only by a run that gets
    // through every step of the try block.
    ResultInfo resultInfo = new ResultInfo(STATUS_ERROR);
    DelivFileDownload download = new DelivFileDownload(activity, global);
    try {
      File temp = new File(saveFile.getParent(), global.getDownloadZipFileName());

      download.download(temp.getName(), temp);
      info.setProgress(60);
      info.setMessage(MessageUtils.getMessage(global, "MSG_I_5013"));
      publishProgress(info);

      // ダウンロードファイルの存在チェック
      if (temp.exists() == false || temp.isFile() == false) {
        // A download that left no regular file at the temporary path ends here with MSG_W_5007 and
        // is handled by the BaseException branch below.
        throw new BaseException(TAG, "MSG_W_5007");
      }

      saveZipFile = new File(saveFile.getParent(), global.getDelivZipFileName());

      if (saveZipFile.isFile()) {
        // 既存データ整理
        DataMaintenance.maintenance(activity, global, saveZipFile);
        saveZipFile.delete();
      }

      // ダウンロードしたファイルをリネームして解凍
      temp.renameTo(saveZipFile);
      // The archive is extracted into the same directory that holds the zip.
      Zip.uncompress(saveZipFile, saveZipFile.getParent());

      CrmPromises.onUpdate(activity, global);

      // The status is set only after the download, unpacking and CrmPromises update have all
      // completed without throwing.
      resultInfo.setStatus(STATUS_OK);
      info.setProgress(100);
      info.setMessage(MessageUtils.getMessage(global, "MSG_I_5004"));
      publishProgress(info);

      // データIDを0に戻す
      global.setRecoveryCancel(false);
      global.setDataId(0);

    } catch (TimeoutException e) {
      Log.e(TAG, MessageUtils.getMessage(global, e), e);
      resultInfo.setStatus(STATUS_RELOGIN);
      resultInfo.setMessage(MessageUtils.getMessage(global, e));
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
    // After cancel(true), AsyncTask calls this instead of onPostExecute, so the dialog has to be
    // closed here.
    this.dialog.dismiss();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  @Override
  protected void onPostExecute(ResultInfo resultInfo) {
    super.onPostExecute(resultInfo);

    dialog.dismiss();
    if (resultInfo.getStatus() == STATUS_OK) {
      TextView tvFileSize = (TextView) activity.findViewById(R.id.tv_download_ceter_block_course);
      TextView tvDownloadDatetime = (TextView) activity.findViewById(R.id.tv_download_datetime);
      // A success status with no zip on disk falls through to the error dialog in the else branch
      // below.
      if (saveZipFile.exists() && saveZipFile.isFile()) {
        // Divided as a double so Math.round rounds to the nearest KB; 1,536 bytes shows as 2 KB.
        tvFileSize.setText(new StringBuffer().append(Math.round(saveZipFile.length() / 1024.0)).append(" KB").toString());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar modified = Calendar.getInstance();
        modified.setTimeInMillis(saveZipFile.lastModified());
        tvDownloadDatetime.setText(formatter.format(modified.getTime()));

        // ステータス情報削除
        ClientDbHelper helper = new ClientDbHelper(activity);
        SQLiteDatabase db = null;

        try {
          db = helper.getWritableDatabase();

          db.beginTransaction();

          // Status rows are keyed by the second and third underscore-separated parts of the zip
          // name. For a_1234_567_b.zip these are 1234 and 567, while a_1234_567.zip gives 567.zip
          // as the third part and is skipped.
          String[] nameParts = saveZipFile.getName().split("_");
          if (nameParts.length >= 3 && nameParts[1].length() == 4 && nameParts[2].length() == 3) {
            Statuses.delete(db, nameParts[1], nameParts[2]);
          }

          // This line is reached only if the delete did not throw; endTransaction in finally then
          // commits, and otherwise it rolls back.
          db.setTransactionSuccessful();
        } catch (BaseException e) {
          Log.e(TAG, MessageUtils.getMessage(global, e), e);
        } catch (Exception e) {
          Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
        } finally {
          // Failures while closing the database or helper are swallowed, so cleanup never throws
          // out of onPostExecute.
          if (db != null) {
            db.endTransaction();

            try {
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

      } else {
        // エラーダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_head_download_error);
        builder.setMessage(resultInfo.getMessage());
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.show();
      }
    } else if (resultInfo.getStatus() == STATUS_RELOGIN) {
      // 再ログイン用ダイアログの表示
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.title_head_download_error);
      builder.setMessage(resultInfo.getMessage());
      // The re-login button gets OnClickListenerForTimeout, unlike the plain OK button in the
      // other error dialogs.
      builder.setPositiveButton(R.string.dialog_relogin, new OnClickListenerForTimeout(activity, global));
      builder.show();
    } else {
      // エラーダイアログ表示
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.title_head_download_error);
      builder.setMessage(resultInfo.getMessage());
      builder.setPositiveButton(R.string.dialog_ok, null);
      builder.show();
    }
  }

}
