/*
 * Deletes stored data from seven tables in the client database and from the Escalations table in
 * the service database, passing the last-modified time of the given file to each delete. The two
 * databases are handled in separate transactions, one after the other, so a failure in the first
 * is logged and the second still runs. Errors are logged, not rethrown, so callers get no sign of
 * failure.
 */
package com.zalnetor.todock.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CheckedComments;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.task.DelivDownloadTask;

import java.io.File;

/**
 * DBメンテナンス処理
 */
public class DataMaintenance {
	/** TAG */
	private final static String TAG = DelivDownloadTask.class.getCanonicalName();

    /**
     * DBデータメンテナンス処理
     */
    public static void maintenance(AppCompatActivity activity, Globals global, File targetDb) {
        ClientDbHelper clientDbHelper = new ClientDbHelper(activity);
        SQLiteDatabase clientDb = null;

        try {
            clientDb = clientDbHelper.getWritableDatabase();
            clientDb.beginTransaction();

            // Each delete receives targetDb.lastModified(). For a file that does not exist,
            // File.lastModified returns 0, and 0 is what gets passed.
            Statuses.delete(clientDb, targetDb.lastModified());
            StatusDetails.delete(clientDb, targetDb.lastModified());
            StatusCollects.delete(clientDb, targetDb.lastModified());
            NewPromises.delete(clientDb, targetDb.lastModified());
            Comments.delete(clientDb, targetDb.lastModified());
            CheckedComments.delete(clientDb, targetDb.lastModified());
            EditPromises.delete(clientDb, targetDb.lastModified());
            // The transaction is marked successful only after all seven deletes; if any of them
            // throws, endTransaction in the finally block rolls all of them back.
            clientDb.setTransactionSuccessful();
        } catch (BaseException be) {
            Log.e(TAG, MessageUtils.getMessage(global, be), be);
        } catch (Exception e) {
            // Exceptions other than BaseException are logged under the fixed message key
            // MSG_F_5001.
            Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
        } finally {
            if (null != clientDb) {
                // The null check is needed because a failure in getWritableDatabase leaves
                // clientDb null, with no transaction begun.
                clientDb.endTransaction();

                try {
                    clientDb.close();
                } catch (Exception e) {
                }
            }
            if (null != clientDbHelper) {
                try {
                    clientDbHelper.close();
                } catch (Exception e) {
                }
            }
        }

        // A fresh helper and database are opened for the service data, whether or not the client
        // cleanup committed.
        ServiceDbHelper serviceDbHelper = new ServiceDbHelper(activity);
        SQLiteDatabase serviceDb = null;

        try {
            serviceDb = serviceDbHelper.getWritableDatabase();
            serviceDb.beginTransaction();

            Escalations.delete(serviceDb, targetDb.lastModified());
            // The same commit rule applies here: the Escalations delete is kept only if it
            // returned without throwing.
            serviceDb.setTransactionSuccessful();
        } catch (BaseException be) {
            Log.e(TAG, MessageUtils.getMessage(global, be), be);
        } catch (Exception e) {
            Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
        } finally {
            if (null != serviceDb) {
                serviceDb.endTransaction();

                try {
                    serviceDb.close();
                } catch (Exception e) {
                }
            }

            if (null != serviceDbHelper) {
                try {
                    serviceDbHelper.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
