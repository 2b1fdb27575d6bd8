/*
 * Copies operation log rows into OperationLogInfo objects and deletes a list of logs from the
 * client SQLite database. Each log is identified by data ID, staff code and display time. All
 * deletes run in one transaction, so after any exception none of them is committed.
 */
package com.zalnetor.todock.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.OperationLogs;
import com.zalnetor.todock.info.OperationLogInfo;

import java.util.ArrayList;
import java.util.List;

public class OperationLogUtils {

	private static final String TAG = OperationLogUtils.class.getName();

	/**
	 * 操作ログのリストを操作ログ情報のリストに変換します。
	 * 
	 * @param temp 操作ログのリスト
	 * @return 操作ログ情報のリスト
	 */
	public static List<OperationLogInfo> getOperationLogInfos(List<OperationLogs> temp) {

		List<OperationLogInfo> results = null;

		if (temp != null) {
			for (OperationLogs operationLog : temp) {
				// The list is created lazily, so a null or empty input returns null rather than an
				// empty list.
				if (results == null) results = new ArrayList<OperationLogInfo>();

				OperationLogInfo result = new OperationLogInfo();

				result.setDataId(operationLog.getDataId());
				result.setStaffCd(operationLog.getStaffCd());
				result.setDisplayTimeInMillis(operationLog.getDisplayTimeInMillis());
				result.setViewName(operationLog.getViewName());

				results.add(result);
			}
		}

		return results;
	}

	/**
	 * 操作ログを削除します。
	 * 
	 * @param activity
	 * @param operationLogs
	 */
	public static void delete(AppCompatActivity activity, List<OperationLogInfo> operationLogs) {

		ClientDbHelper dbHelper = new ClientDbHelper(activity);
		SQLiteDatabase db = null;

		try {

			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			for (OperationLogInfo operationLog : operationLogs) {

				OperationLogs.delete(
						db,
						operationLog.getDataId(),
						operationLog.getStaffCd(),
						operationLog.getDisplayTimeInMillis());
			}

			// Success is marked only after the loop finishes. endTransaction in finally then
			// commits, and if an exception skipped this line it rolls back.
			db.setTransactionSuccessful();

		} catch (Exception e) {

			// The error is logged and swallowed, so callers get no sign of failure. A null
			// operationLogs also ends up here.
			Log.e(TAG, e.getMessage(), e);

		} finally {
			if (db != null) {
				// Each cleanup step has its own catch, so a failure in one does not skip the rest.
				try { db.endTransaction(); } catch (Exception e) {}
				try { db.close(); } catch (Exception e) {}
			}
			try { dbHelper.close(); } catch (Exception e) {}
		}
	}

}
