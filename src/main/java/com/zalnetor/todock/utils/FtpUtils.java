/*
 * Uploads one local file to an FTP server with Apache Commons Net. The constructor stores the
 * connection settings and the file location. put connects, logs in, switches to binary transfer in
 * active mode, changes to the target directory and stores the file under its own name. Every
 * failure surfaces as a BaseException, and the connection and input stream are closed on every
 * path. get performs no transfer and always returns false.
 */
package com.zalnetor.todock.utils;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

    private String ipAddress;
    private String ftpUser;
    private String ftpPass;
    private String ftpDir;
    private String localDir;
    private String fileName;
    private int port;
    private AppCompatActivity activity;
    private Globals global;

    public FtpUtils(AppCompatActivity activity, Globals global, String ipAddress, String ftpUser, String ftpPass, String ftpDir, String localDir, String fileName, int port) {
        this.activity = activity;
        this.global = global;
        this.ipAddress = ipAddress;
        this.ftpUser = ftpUser;
        this.ftpPass = ftpPass;
        this.ftpDir = ftpDir;
        this.localDir = localDir;
        this.fileName = fileName;
        this.port = port;
    }

    public boolean put() throws BaseException {
        FTPClient ftp = null;
        FileInputStream is = null;
        Log.d(null, "ftp put start");
        File file = new File(this.localDir, this.fileName);

        try {
            // File.length returns 0 for a missing file too, so both empty and absent files are
            // rejected before connecting; past this check is is non-null.
            if(file.length() == 0) {
                throw new BaseException(null, null);
            }

            is = file.exists() ? new FileInputStream(file) : null;

            ftp = new FTPClient();

            // 接続
            ftp.connect(ipAddress, port);

            // 接続が成功したか確認
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                // The connect call itself succeeded, but the server's greeting reply code was not
                // a positive completion.
                throw new BaseException(null, null);
            }

            // ログイン
            if (!ftp.login(ftpUser, ftpPass)) {
                throw new BaseException(null, null);
            }

            // ファイルの種類「ASCII」or「BINARY」：初期値「ASCII」
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // アクティブモード設定
            ftp.enterLocalActiveMode();

            // KeepAlive有効化
            ftp.setKeepAlive(true);

            // アップロード先ディレクトリへ移動
            if (!FTPReply.isPositiveCompletion(ftp.cwd(this.ftpDir == null ? "." : this.ftpDir))) {
                // A null ftpDir keeps the login directory ("."). cwd returns the server's reply
                // code, which must be a positive completion.
                throw new BaseException(null, null);
            }

            // アップロード
            if (ftp.storeFile(fileName, is)) {
                is.close();
                Log.d(null, "ftp end");
                return true;
            }

            // On a failed store, the server's reply code and text are logged before the method
            // fails.
            Log.d(null, String.format("[%d] %s", ftp.getReplyCode(), ftp.getReplyString()));
            throw new BaseException(null, null);
        } catch (BaseException e) {
            // A BaseException is rethrown unchanged so it is not wrapped again. Any other
            // exception, such as an IOException from connect, is wrapped with its cause.
            throw e;
        } catch (Exception e) {
            throw new BaseException(null, null, e);
        } finally {
            if (ftp != null) {
                try {
                    // Runs even after a failed connect or login. Disconnect errors are only logged
                    // so they do not mask the original exception.
                    ftp.disconnect();
                } catch (IOException e) {
                    Log.e(null, "エラー", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(null, "エラー", e);
                }
            }
        }

    }

    public boolean get() {
        // No download is performed; callers always receive false.
        return false;
    }
}
