/*
 * Opens the app's local client database and builds or migrates its schema from SQL files stored in
 * the app's assets. SQLiteOpenHelper calls onCreate when no database exists yet and onUpgrade when
 * the stored version is below DB_VERSION. Both methods read assets through the context kept at
 * construction, turn each file into a string with getText and hand it to execSQL. A fresh install
 * runs every file under sql/create and then sql/insert, while an upgrade replays only the numbered
 * steps that isUpgrade selects.
 */
package com.zalnetor.todock.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClientDbHelper extends SQLiteOpenHelper {

	/** タグ */
	private static final String TAG = ClientDbHelper.class.getName();

	/** データベース名 */
	public static final String DB_NAME = "client.db";

	/** データベースバージョン */
	private static final int DB_VERSION = 11;

	/** コンテキスト */
	private Context mContext = null;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public ClientDbHelper(Context context) {
		// SQLiteOpenHelper defers opening to the first getReadableDatabase or getWritableDatabase
		// call, and onCreate or onUpgrade runs at that point, so the kept context must still be
		// usable then.
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * データベースの作成
	 * @param db SQLiteOpenヘルパが生成するSQLiteデータベース
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AssetManager as = mContext.getResources().getAssets();

		//
		// テーブルの作成
		//
		try {
			// DDL
			for (String fileName : as.list("sql/create")) {
				InputStream in = as.open("sql/create/" + fileName);
				// execSQL runs one statement, so each asset file is expected to hold a single SQL
				// statement.
				db.execSQL(getText(in));
				in.close();
			}
		}
		catch (Exception e) {
			// A failing file is logged and rethrown, so creation is rolled back and retried on the
			// next open.
			Log.e(TAG, null, e);
			throw new RuntimeException(e);
		}

		//
		// 初期データの登録
		//
		try {
			// INSERT
			for (String fileName : as.list("sql/insert")) {
				InputStream in = as.open("sql/insert/" + fileName);
				db.execSQL(getText(in));
				in.close();
			}
		}
		catch (Exception e) {
			// Unlike the table step, a failing seed file is only logged: the tables stay created
			// and the seed files after it in the listing are not run.
			Log.e(TAG, null, e);
		}
	}

	/**
	 * データベースのアップデート
	 * @param db SQLiteデータベース
	 * @param oldVersion 前のバージョン番号
	 * @param newVersion 新しいバージョン番号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AssetManager as = mContext.getResources().getAssets();
		try {
			// Each block runs when its version v satisfies oldVersion < v <= newVersion, in
			// ascending order. For example, an upgrade from 4 to 11 runs the steps for 5 through
			// 11 and skips 3 and 4.
			if (isUpgrade(oldVersion, newVersion, 3)) {
				// DROP
				InputStream in = as.open("sql/drop/t_comments.sql");
				// Dropping and recreating t_comments discards every stored comment row.
				db.execSQL(getText(in));
				in.close();

				// CREATE
				in = as.open("sql/create/t_comments.sql");
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 4)) {
				// ALTER
				db.execSQL("ALTER TABLE t_status_details ADD COLUMN LOCK_FLG INTEGER DEFAULT 0");
			}

			if (isUpgrade(oldVersion, newVersion, 5)) {
				// ALTER
				db.execSQL("ALTER TABLE t_status_details ADD COLUMN SORT_KEY INTEGER DEFAULT -1");

				// DROP
				InputStream in = as.open("sql/drop/t_promises.sql");
				// As with t_comments at step 3, t_promises loses its rows here.
				db.execSQL(getText(in));
				in.close();

				// CREATE
				in = as.open("sql/create/t_promises.sql");
				db.execSQL(getText(in));
				in.close();

				// UPDATE:クライアント情報
				in = as.open("sql/update/t_client_info_5.sql");
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 6)) {
				// CREATE
				InputStream in = as.open("sql/create/t_checked_comments.sql");
				// The create scripts reused by the upgrade are the same files onCreate runs, so
				// new and upgraded installs get the table from one definition.
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 7)) {
				// UPDATE
				InputStream in = as.open("sql/update/t_status_collects_7_1.sql");
				db.execSQL(getText(in));
				in.close();
				in = as.open("sql/update/t_status_collects_7_2.sql");
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 8)) {
				// CREATE
				InputStream in = as.open("sql/create/t_edit_promises.sql");
				db.execSQL(getText(in));
				in.close();

				in = as.open("sql/create/t_rests.sql");
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 9)) {
				// ALTER
				db.execSQL("ALTER TABLE t_status_details ADD COLUMN SIPPER_CNT INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE t_status_details ADD COLUMN BOX_CNT INTEGER DEFAULT 0");
			}

			if (isUpgrade(oldVersion, newVersion, 10)) {
				// CREATE
				InputStream in = as.open("sql/create/t_operation_logs.sql");
				db.execSQL(getText(in));
				in.close();
			}

			if (isUpgrade(oldVersion, newVersion, 11)) {
				// UPDATE
				InputStream in = as.open("sql/update/t_status_collects_11_1.sql");
				db.execSQL(getText(in));
				in.close();
				in = as.open("sql/update/t_status_collects_11_2.sql");
				db.execSQL(getText(in));
				in.close();
			}
		}
		catch (Exception e) {
			// A failing step is logged and rethrown, so the upgrade is rolled back and newVersion
			// is not recorded.
			Log.e(TAG, null, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the stream to its end and decodes it as UTF-8; the caller owns the stream and closes
	 * it.
	 */
	private String getText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buff = new byte[4096];
		int len;
		while (0 < (len = in.read(buff))) {
			out.write(buff, 0, len);
		}

		return new String(out.toByteArray(), "UTF8");
	}

	/**
	 * データベースのバージョン比較をする。
	 * @param oldAppVersion 前のバージョン番号
	 * @param newAppVersion 新しいバージョン番号
	 * @param dbVersion データベースバージョン
	 * @return アップデートの必要があればtrue
	 */
	private boolean isUpgrade(int oldAppVersion, int newAppVersion, int dbVersion) {
		// A downgrade, where oldAppVersion exceeds newAppVersion, can never match.
		if (oldAppVersion < dbVersion && dbVersion <= newAppVersion) {
			return true;
		}
		return false;
	}
}
