/*
 * Opens the service.db database and builds its schema from SQL files bundled as app assets. On
 * first creation it runs each file in the create folder, then each file in the insert folder. When
 * an older version is opened, onUpgrade drops and recreates the escalation and access tables.
 * getText turns each asset into a string, and each string goes to a single execSQL call.
 */
package com.zalnetor.todock.db.services;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServiceDbHelper extends SQLiteOpenHelper {
    private static final String TAG = ServiceDbHelper.class.getName();

    public static final String DB_NAME = "service.db";
    /**
     * Raising this number makes onUpgrade run for databases at a lower version.
     */
    private static final int DB_VERSION = 2;
    private Context mContext;

    public ServiceDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AssetManager asset = mContext.getResources().getAssets();

        try {
            // Files run in the order that list returns them; execSQL runs one statement, so each
            // file should hold a single statement.
            for (String file : asset.list("sql/services/create")) {
                InputStream is = asset.open("sql/services/create/" + file);
                db.execSQL(getText(is));
                is.close();
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so the insert folder is not attempted and the
            // database is not marked as created.
            Log.e(TAG, null, e);
            throw new RuntimeException(e);
        }

        try {
            // Seed data is optional here: a failing file is logged, the files after it are
            // skipped, and the created tables remain.
            for (String file : asset.list("sql/services/insert")) {
                InputStream is = asset.open("sql/services/insert/" + file);
                db.execSQL(getText(is));
                is.close();
            }
        } catch (Exception e) {
            Log.e(TAG, null, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AssetManager asset = mContext.getResources().getAssets();

        try {
            // Any version below 2 moving to 2 or later rebuilds both tables, discarding their
            // rows.
            if (isUpgrade(oldVersion, newVersion, 2)) {
                InputStream is01 = asset.open("sql/services/drop/t_escalations.sql");
                db.execSQL(getText(is01));
                is01.close();
                InputStream is02 = asset.open("sql/services/drop/t_accesses.sql");
                db.execSQL(getText(is02));
                is02.close();

                InputStream is03 = asset.open("sql/services/create/t_escalations.sql");
                db.execSQL(getText(is03));
                is03.close();
                InputStream is04 = asset.open("sql/services/create/t_accesses.sql");
                db.execSQL(getText(is04));
                is04.close();
            }
        } catch (Exception e) {
            Log.e(TAG, null, e);
            throw new RuntimeException(e);
        }
    }

    private String getText(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];

        int len;
        // Reads in 4096-byte chunks until read signals the end of the stream, holding the whole
        // text in memory.
        while((len = is.read(buf)) > 0) {
            bos.write(buf, 0, len);
        }
        return new String(bos.toByteArray(), "UTF8");
    }

    /**
     * Returns true when the step to targetVersion falls inside the upgrade range: isUpgrade(1, 2,
     * 2) is true and isUpgrade(2, 3, 2) is false.
     */
    private boolean isUpgrade(int oldVersion, int newVersion, int targetVersion) {
        return oldVersion < targetVersion && targetVersion <= newVersion;
    }
}
