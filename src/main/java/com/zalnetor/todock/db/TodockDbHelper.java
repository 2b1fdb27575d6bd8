package com.zalnetor.todock.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TodockDbHelper extends SQLiteOpenHelper {
    // ログ用タグ
    private static final String TAG = TodockDbHelper.class.getName();

    // DB ファイル名
    private static final String DB_FILE_NAME = "todock.db";

    /**
     * DB ファイル名
     */
    public static final String DB_NAME = DB_FILE_NAME;
    /**
     * DBバージョン
     */
    private static final int DB_VERSION = 1;
    /**
     * ファイルパス
     */
    private File dbPath;

    /**
     * Kept so copyDatabase can reach the assets.
     */
    private Context context;

    /**
     * マスタテーブルへのアクセス
     * @param context コンテキスト
     */
    public TodockDbHelper(Context context) {
        super(context,
                DB_NAME, null, DB_VERSION);
        this.context = context;
        // The path is resolved once; getReadableDatabase checks whether it exists on every call.
        this.dbPath = context.getDatabasePath(DB_NAME);
    }

    /**
     * ファイルコピー<br>
     *
     * @param in 入力元ファイル
     * @param out 出力先ファイル
     * @return コピーしたサイズ
     * @throws IOException 入出力例外
     */
    private static int copy(InputStream in, OutputStream out)
            throws IOException {
        // Reads in 4096-byte chunks until read returns -1 and returns the total bytes written. For
        // example, a 10000-byte asset is read as 4096, 4096 and 1808, which returns 10000.
        int count = 0;
        byte[] buf = new byte[4096]; // ⇐BufferSizeは必要に応じて変更
        int bytes = in.read(buf);
        while (-1 != bytes) {
            out.write(buf, 0, bytes);
            count += bytes;
            bytes = in.read(buf);
        }
        return count;
    }

    /**
     * 要件に応じて、必要な時に呼ばれる<br>
     *
     * @see android.database.sqlite.SQLiteOpenHelper#
     * getReadableDatabase()
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        // With no database file the asset is copied first. If that throws IOException, the error
        // is logged and null is returned, so callers must cope with a null database.
        if (!dbPath.exists()) {
            // コピーデータベースファイルを作成
            try {
                db = copyDatabase(db);
            } catch (IOException ios) {
                Log.e(TAG, ios.getMessage(), ios);
            }
        } else {
            db = super.getReadableDatabase();
        }

        return db;
    }

    /**
     * データベースをコピーする。<br>
     *
     * @param db SQLiteDatabaseオブジェクト
     * @return 形式 SQLiteDatabase
     * @throws IOException 入出力例外
     */
    private SQLiteDatabase copyDatabase(SQLiteDatabase db)
            throws IOException {
        if (dbPath.exists()) {
            db.close();
        }
        // 読み込み元ファイルを開く
        AssetManager manager = context.getAssets();
        // The asset is looked up under the same name as the database file.
        InputStream in = manager.open(DB_NAME);
        // 書き込み先ディレクトリの作成
        if (!dbPath.exists()) {
            // The parent directory and an empty file are created before the stream writes into it.
            File file = new File(dbPath.getParent());
            if (!file.exists()) {
                file.mkdirs();
            }
            dbPath.createNewFile();
        }
        // データベースファイルをコピーする。
        copy(in, new FileOutputStream(dbPath));

        // The open goes through super so SQLiteOpenHelper opens the freshly copied file.
        return super.getReadableDatabase();
    }

    /**
     * 必要な時に呼ばれる<br>
     *
     * @see android.database.sqlite.SQLiteOpenHelper#
     * onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables; it only forwards to super.onOpen.
        super.onOpen(db);
    }

    /**
     * 必要な時に呼ばれる<br>
     *
     * @see android.database.sqlite.SQLiteOpenHelper#
     * onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        super.onOpen(db);
    }

    /**
     * 当バージョンアップする必要があるかどうかチェック<br>
     *
     * @param oldVer 古いバージョン番号
     * @param newVer 新しいバージョン番号
     * @param targetVer ターゲットとなるバージョン番号
     * @return bool[ true: バージョンアップ必要, false: バージョンアップ不要 ]
     */
    private boolean isUpgrade(int oldVer, int newVer, int targetVer) {
        // True when targetVer lies in the range (oldVer, newVer]. For example, old 1 and new 3
        // give true for target 2 or 3 and false for target 1.
        return oldVer < targetVer && targetVer <= newVer;
    }
}
