/*
 * Downloads a file by HTTP POST and writes it to the root of external storage, returning the saved
 * path. The download call sets timeouts and cache headers, adds Basic authentication when both
 * credentials pass the null check, posts a URL-encoded JSON body, checks the status code and then
 * streams the response to disk. Failures are reported as exceptions carrying message keys that
 * depend on where they arose, and the connection is disconnected on every exit.
 */
package com.zalnetor.todock.logic;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.exception.TimeoutException;
import com.zalnetor.todock.request.DownloadRequestBean;
import com.zalnetor.todock.response.ResponseBean;
import com.zalnetor.todock.utils.Utils;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OtherApkDownload {

    private static final String TAG;

    private Context context;

    private Globals global;

    static {
        TAG = OtherApkDownload.class.getName();
    }

    /**
     * コンストラクタ
     * @param context
     * @param global
     */
    public OtherApkDownload(Context context, Globals global){
        this.context = context;
        this.global = global;
    }

    /**
     * Returns the path of the written file, named after the last segment of the URL path; for a
     * URL path of /apps/tool.apk the file is tool.apk under the storage root.
     */
    public String download(String downloadUrl, String username, String pass) throws BaseException{
        URL url = null;
        HttpURLConnection httpConn = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try{
            url = new URL(downloadUrl);
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setConnectTimeout(10000);
            // The settings value is taken as seconds, so a value of 60 gives a read timeout of
            // 60000 ms.
            httpConn.setReadTimeout(EnvInfo.getInt(global.getEnvInfos(), "ANDROID_ENV", 1, 60) * 1000);
            httpConn.setRequestProperty("Content-Type","application/vnd.android.package-archive");
            httpConn.addRequestProperty("cache-control", "no-store,no-cache");
            httpConn.addRequestProperty("pragma", "no-cache");
            httpConn.addRequestProperty("expect", "100-continue");

            if(Utils.isNotNull(username) && Utils.isNotNull(pass)){
                // Base64.DEFAULT wraps long output and ends with a newline, which would break the
                // header value, so every CR and LF character is stripped.
                String auth = Base64.encodeToString((username + ":" + pass).getBytes("utf-8"), Base64.DEFAULT)
                        .replaceAll("\r", "").replaceAll("\n", "");
                httpConn.setRequestProperty("Authorization", "Basic " + auth);
            }

            OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "utf-8");
            DownloadRequestBean bean = new DownloadRequestBean();
            // A new bean has a null authKey and a false isSessionCheck, and Gson skips null fields
            // by default, so the body is the encoded form of {"isSessionCheck":false}.
            writer.append(URLEncoder.encode(new Gson().toJson(bean), "utf-8"));
            writer.flush();
            writer.close();

            httpConn.connect();

            int resCode = httpConn.getResponseCode();
            // -1 means the reply was not valid HTTP; every other code below 400 goes on to the
            // download.
            if(resCode == -1 || resCode >= 400){
                // This one code raises TimeoutException with key MSG_W_5008; every other failing
                // code gives MSG_E_5003.
                if(resCode == ResponseBean.HTTP_ERROR_DOWNLOAD_AUTH_ERROR){
                    throw new TimeoutException(TAG, "MSG_W_5008");
                }
                throw new BaseException(TAG, "MSG_E_5003");
            }

            // 既存のファイルを削除してから書き込む
            File file = new File(Environment.getExternalStorageDirectory().getPath(), new File(url.getPath()).getName());
            FileOutputStream fo = null;
            try{
                // The result is ignored: if no file exists, delete returns false and the write
                // goes ahead.
                file.delete();
                fo = new FileOutputStream(file);
                dos = new DataOutputStream(fo);
                // レスポンスからの読み取り
                dis = new DataInputStream(httpConn.getInputStream());
                byte[] readBuff = new byte[1024 * 4];
                int len = 0;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while((len = dis.read(readBuff)) > 0){
                    dos.write(readBuff, 0, len);
                }
                dos.flush();
                fo.flush();
                return file.getPath();
            }finally{
                // Runs whether the copy succeeds or fails, so the file and response streams are
                // released before the outer finally disconnects.
                if(Utils.isNotNull(dos))
                    dos.close();
                if(Utils.isNotNull(fo))
                    fo.close();
                if(Utils.isNotNull(dis))
                    dis.close();
            }

        }catch(BaseException e){
            // BaseException raised above passes through unchanged, so it keeps its own key.
            throw e;
        }catch(IOException e){
            // Covers network failures, read and connect timeouts, and a malformed URL, since
            // MalformedURLException is an IOException.
            throw new BaseException(TAG, "MSG_W_5013", e);
        }catch(Exception e){
            throw new BaseException(TAG, "MSG_E_5003", e);
        }finally{
            if(httpConn != null)
                httpConn.disconnect();
        }
    }

}
