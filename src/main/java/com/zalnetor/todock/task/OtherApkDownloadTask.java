/*
 * Downloads an installer package in the background through OtherApkDownload while a horizontal
 * progress dialog tracks the steps. On the UI thread it then hands the saved file to the system
 * package installer or reports the failure in an alert. onPreExecute creates progressDialog,
 * doInBackground's publishProgress calls move it through 30, 60 and 100 via onProgressUpdate, and
 * onPostExecute or onCancelled dismisses it, so onPreExecute must run before either of those. The
 * downloaded file's path travels to onPostExecute in the ResultInfo additional field, and the
 * status picks one of three outcomes: install, re-login dialog or plain error dialog.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.exception.TimeoutException;
import com.zalnetor.todock.logic.OtherApkDownload;
import com.zalnetor.todock.ui.listener.OnClickListenerForTimeout;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

import java.io.File;

public class OtherApkDownloadTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo>  implements DialogInterface.OnCancelListener {
    /** ステータス：正常 **/
    private static final int STATUS_OK = 1;

    /** ステータス：アプリ再ログイン **/
    private static final int STATUS_RELOGIN = -2;

    /** ステータス：エラー **/
    private static final int STATUS_ERROR = -9;

    /** TAG */
    private static final String TAG = OtherApkDownloadTask.class.getName();

    /** Current screen */
    private AppCompatActivity activity = null;

    /** Globals */
    private Globals global = null;

    /** Download URL */
    private String url = null;

    /** User ID */
    private String userid = null;

    /** Password */
    private String password = null;

    /** progress dialog */
    private ProgressDialog progressDialog = null;

    /**
     * Constructor
     *
     * @param activity Top activity.
     * @param global Globals
     * @param url Download URL
     * @param userid User ID
     * @param password Password
     */
    public OtherApkDownloadTask(AppCompatActivity activity, Globals global, String url, String userid, String password) {
        super();

        this.activity = activity;
        this.global = global;
        this.url = url;
        this.userid = userid;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);

        progressDialog.setTitle(R.string.title_head_other_app_install);
        progressDialog.setMessage(MessageUtils.getMessage(global, "MSG_I_5003"));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can be cancelled, but onCancel takes no action, so cancelling only closes the
        // dialog and does not stop this task.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        // The bar is a percentage from 0 to 100, matching the 30, 60 and 100 steps published in
        // doInBackground.
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        // Only the first published value is read, and its message replaces the dialog text on
        // every update.
        progressDialog.setProgress(values[0].getProgress());
        progressDialog.setMessage(values[0].getMessage());
    }

    @Override
    protected ResultInfo doInBackground(Uri.Builder... params) {
        // First process.
        ProgressInfo progressInfo = new ProgressInfo(30);
        publishProgress(progressInfo);

        // Result
        ResultInfo resultInfo = new ResultInfo(STATUS_ERROR);

        OtherApkDownload logic = new OtherApkDownload(activity, global);

        // resultInfo starts as STATUS_ERROR, so only a download that returns normally switches it
        // to STATUS_OK; each catch below sets its own status and message.
        try {
            // ダウンロード
            progressInfo.setProgress(60);
            progressInfo.setMessage(MessageUtils.getMessage(global, "MSG_I_5003"));
            publishProgress(progressInfo);
            // download returns the local path of the saved file, which is kept in additional for
            // onPostExecute to open.
            String resultFile = logic.download(url, userid, password);
            resultInfo.setAdditional(resultFile);
            resultInfo.setStatus(STATUS_OK);

            // データ処理中
            progressInfo.setProgress(100);
            progressInfo.setMessage(MessageUtils.getMessage(global, "MSG_I_5006"));
            // The two global resets after this update run only on success; a thrown exception
            // leaves both values as they were.
            publishProgress(progressInfo);

            // 操作キャンセルフラグをfalseにする。
            global.setRecoveryCancel(false);

            // 保存済みデータIDをクリア
            global.setDataId(0L);
        } catch (TimeoutException ex) {
            // Catches are tried in order, so a timeout is handled here before the BaseException
            // and Exception clauses and becomes STATUS_RELOGIN rather than a plain error.
            Log.e(TAG, MessageUtils.getMessage(global, ex), ex);

            // 要再ログインの場合
            resultInfo.setStatus(STATUS_RELOGIN);
            resultInfo.setMessage(MessageUtils.getMessage(global, ex));
        } catch (BaseException ex) {
            Log.e(TAG, MessageUtils.getMessage(global, ex), ex);

            resultInfo.setStatus(STATUS_ERROR);
            resultInfo.setMessage(MessageUtils.getMessage(global, ex));
        } catch (Exception ex) {
            // Any other exception is reported with the fixed MSG_F_5001 text, both in the log and
            // to the user, instead of its own message.
            Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), ex);

            resultInfo.setStatus(STATUS_ERROR);
            resultInfo.setMessage(MessageUtils.getMessage(global, "MSG_F_5001"));
        }


        return resultInfo;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute when the task is cancelled, so the
        // progress dialog closes and no result dialog appears.
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(ResultInfo result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if (result.getStatus() == STATUS_OK) {
            // additional holds the path from download. The existence check decides between
            // launching the installer and showing the error dialog.
            File downloadFile = new File(result.getAdditional());
            if (downloadFile.exists()) {
                // インストールパッケージが存在する場合
                // ダウンロードファイルを開く。
                Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", downloadFile);
                // The content URI comes from FileProvider with the authority package name plus
                // ".fileprovider", which must match a provider declared for the app or
                // getUriForFile throws.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // setFlags overwrites all flags, so it must come before addFlags. The read grant
                // lets the installer open the content URI, and NEW_TASK starts the installer in
                // its own task.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            } else {
                // インストールパッケージが存在しない場合
                // エラーダイアログを出力
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Reached when STATUS_OK was set but the file no longer exists; the dialog shows
                // whatever message the result holds.
                builder.setTitle(R.string.title_head_other_app_install_error);
                builder.setMessage(result.getMessage());
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.show();
            }
        } else if (result.getStatus() == STATUS_RELOGIN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.title_head_other_app_install_error);
            builder.setMessage(result.getMessage());
            // On a timeout the positive button reads as re-login, and its press is handled by
            // OnClickListenerForTimeout with this activity and global.
            builder.setPositiveButton(R.string.dialog_relogin, new OnClickListenerForTimeout(activity, global));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.title_head_other_app_install_error);
            builder.setMessage(result.getMessage());
            builder.setPositiveButton(R.string.dialog_ok, null);
            builder.show();
        }
    }

    /**
     * Cancelling the progress dialog calls this, but it does nothing, so the background download
     * keeps running.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // DO NOTHING.
    }
}
