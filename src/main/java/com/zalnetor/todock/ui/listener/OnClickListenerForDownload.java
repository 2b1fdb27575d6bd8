package com.zalnetor.todock.ui.listener;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.task.OtherApkDownloadTask;

/**
 * Starts OtherApkDownloadTask with the URL and credentials given at construction. These values are
 * fixed once the listener is built.
 */
public class OnClickListenerForDownload implements View.OnClickListener {

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * URL
     */
    private String url = null;

    /**
     * ユーザID
     */
    private String userid = null;

    /**
     * パスワード
     */
    private String password = null;

    /**
     * コンストラクタ
     * ダウンロードボタン押下時の操作を行うリスナを生成するためのコンストラクタ
     * @param activity アクティビティ
     * @param global　グローバルデータ
     * @param url　URL
     * @param userid　ユーザID
     * @param password　パスワード
     */
    public OnClickListenerForDownload(AppCompatActivity activity, Globals global, String url, String userid, String password) {
        super();
        this.activity = activity;
        this.global = global;
        this.url = url;
        this.userid = userid;
        this.password = password;
    }

    /**
     * クリック時の操作
     * 他アプリのAPKのダウンロードを開始する
     * @param　view　ビュー
     */
    @Override
    public void onClick(View view) {
        // A new task is created on every click, so each click starts its own download. No
        // parameters are passed to execute.
        OtherApkDownloadTask task = new OtherApkDownloadTask(this.activity, this.global, this.url, this.userid, this.password);
        task.execute(new Uri.Builder[0]);
    }

}
