/*
 * Rebuilds the menu screen's summaries from two SQLite databases. It first reads past status
 * records from the delivery database file named in Globals. It then reads collection and status
 * summaries for the current data id from the client database and hands them to the activity, which
 * must be a MenuActivity. Each stage closes its own database and helper in finally, and a failure
 * in either stage is logged and shown as a system error dialog.
 */
package com.zalnetor.todock.task.runnable;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.PastStatuses;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.MenuActivity;
import com.zalnetor.todock.utils.MessageUtils;

import java.util.List;

/**
 * 完了状態復元スレッドタスク.
 *
 */
public class RecoveryStatusRunnable implements Runnable {

	/** アクティビティ */
	private AppCompatActivity activity;
	/** 業務グローバル領域 */
	private Globals global;
	/** ログタグ */
	private String tag;

	/**
	 * 完了状態復元スレッドタスクコンストラクタ
	 *
	 * @param activity アクティビティ
	 * @param global 業務グローバル領域
	 * @param tag ログタグ
	 */
	public RecoveryStatusRunnable(
		final AppCompatActivity activity,
		final Globals global,
		final String tag) {
		this.activity = activity;
		this.global = global;
		this.tag = tag;
	}

	@Override
	public void run() {
		// Stays null if the delivery database read fails, and that null is still passed on to
		// setSipperSummary below.
		List<PastStatuses> pastStatuses = null;

		// 外部DB接続
		final DeliveryDbHelper deliveryDbHelper = new DeliveryDbHelper(this.activity, global.getDelivFileName());
		SQLiteDatabase deliveryDb = null;
		try {
			deliveryDb = deliveryDbHelper.getReadableDatabase();
			// 持出最旧情報取得
			pastStatuses = PastStatuses.search(deliveryDb);

		} catch (BaseException e) {
			Log.e(this.tag, MessageUtils.getMessage(this.global, "MSG_F_5001"), e);
			AlertDialog.Builder ad = new AlertDialog.Builder(activity);
			ad.setTitle(R.string.title_system_error);
			ad.setMessage(MessageUtils.getMessage(this.global, "MSG_F_5001"));

			ad.setPositiveButton(R.string.dialog_ok, null);
			ad.show();

		} finally {
			try {
				if (deliveryDb != null) {
					deliveryDb.close();
				}
			} catch (Exception e) {
				// なにもしない。
			}

			try {
				deliveryDbHelper.close();
			} catch (Exception e) {
				// なにもしない。
			}
		}

		// 内部DB接続
		final ClientDbHelper dbHelper = new ClientDbHelper(this.activity);
		SQLiteDatabase db = null;
		// Runs even after the first stage failed, so the summaries are still refreshed from the
		// client database.
		try {
			db = dbHelper.getReadableDatabase();

			((MenuActivity) activity).setCollectSummary(
				StatusCollects.summary(db, this.global.getDataId()));
			((MenuActivity) activity).setSipperSummary(
				Statuses.search(db, this.global.getDataId()), pastStatuses);
		} catch (Exception e) {
			// Any failure here, including a failed MenuActivity cast, is reported with the same
			// system error dialog.
			Log.e(this.tag, MessageUtils.getMessage(this.global, "MSG_F_5001"), e);
			AlertDialog.Builder ad = new AlertDialog.Builder(this.activity);
			ad.setTitle(R.string.title_system_error);
			ad.setMessage(MessageUtils.getMessage(this.global, "MSG_F_5001"));

			ad.setPositiveButton(R.string.dialog_ok, null);
			ad.show();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				// なにもしない。
			}

			try {
				dbHelper.close();
			} catch (Exception e) {
				// なにもしない。
			}
		}
	}
}
