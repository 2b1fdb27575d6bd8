/*
 * Builds and posts the escalation notification. It loads the escalations for the DATA_ID extra
 * from the service database and joins the unchecked ones into one text shown in a custom layout.
 * It then refreshes the action bar and broadcasts ESCALATION before posting. The same RemoteViews
 * serve as the collapsed, expanded and heads-up view, and tapping the notification opens
 * EscalationActivity.
 */
package com.zalnetor.todock.ui.receive;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.BaseActivity;
import com.zalnetor.todock.ui.EscalationActivity;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * エスカレーションの通知を載せる処理。
 */
public class NotificationReceiver extends BroadcastReceiver {
    /** デバッグタグ */
    private static final String TAG = NotificationReceiver.class.getName();

    /** 処理文字列 */
    public static final String NOTIFICATION = "com.zalnetor.todock.NOTIFICATION";

    /** DATA_ID */
    public static final String DATA_ID = "DATA_ID";

    /** 親Activity */
    private BaseActivity activity;

    /** ｈｈｍｍフォーマット */
    private SimpleDateFormat SDF_HHMM = new SimpleDateFormat("HH:mm");

    /**
     * コンストラクタ
     * @param activity BaseActivity
     */
    public NotificationReceiver(BaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, context.getString(R.string.channel_id));
        notificationBuilder.setSmallIcon(R.mipmap.exclamation);

        RemoteViews notificationView = new RemoteViews(activity.getPackageName(), R.layout.custom_notification);

		// A missing extra yields 0, which is still passed to the search.
		long dataId = intent.getLongExtra(DATA_ID, 0);
		ServiceDbHelper serviceDbHelper = new ServiceDbHelper(activity);
        List<Escalations> escalationsList = null;
        SQLiteDatabase db = null;
        try {
            db = serviceDbHelper.getReadableDatabase();

            // データIDでエスカレーションを検索
            escalationsList = Escalations.search(db, dataId);
        } catch (BaseException e) {
            // On a BaseException the error is logged and escalationsList stays null. No text is
            // then set and the action bar is not refreshed, but the broadcast and the notification
            // below still go out.
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Close failures are swallowed so they cannot stop the notification; the database is
            // closed before its helper.
            if (null != db) {
                try {
                    db.close();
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

        if (Utils.isNotNull(escalationsList)) {
            Calendar entryTime = Calendar.getInstance();

            StringBuilder escalationText = new StringBuilder();
            int counter = 0;
            for (int index=0; index < escalationsList.size(); index++) {
                Escalations escalations = escalationsList.get(index);
                // チェックステータスが1以外の場合、通知を載せない
            	if (escalations.getCheckStatus() != Escalations.CHECK_STATUS_NO_CHECK) {
            		continue;
            	}

                // counter counts only the entries added, so the newline goes between shown lines
                // even when skipped entries come first; two entries at 09:05 and 13:30 give
                // "[09:05]first\n[13:30]second".
                if (0 != counter) {
                    escalationText.append("\n");
                }

                // One Calendar is reused for every entry, each time reset to that entry's entry
                // time.
                entryTime.setTimeInMillis(escalations.getEntryTimeInMillis());
                escalationText.append('[').append(SDF_HHMM.format(entryTime.getTime())).append(']').append(escalations.getComment());

                counter++;
            }
            // When every entry was skipped, tv_escalation keeps whatever text the layout defines.
            if (0 < escalationText.length()) {
                notificationView.setTextViewText(R.id.tv_escalation, escalationText.toString());
            }

            activity.refreshActionBar();
        }

        // レシーバを発行する
        Intent receiverIntent = new Intent();
        // Sent whether or not any escalations were found.
        receiverIntent.setAction(EscalationReceiver.ESCALATION);
        activity.sendBroadcast(receiverIntent);

        notificationBuilder.setCustomHeadsUpContentView(notificationView);
        // The intent carries no extras, so EscalationActivity starts without the data ID.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, EscalationActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // With alert-once off and auto-cancel off, every repost alerts again and tapping leaves
        // the notification in place.
        notificationBuilder.setOnlyAlertOnce(false);
        notificationBuilder.setAutoCancel(false);

        notificationBuilder.setCustomContentView(notificationView);
        notificationBuilder.setCustomBigContentView(notificationView);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        // The fixed id R.string.app_name means each new notification replaces the previous one
        // instead of stacking.
        manager.notify(R.string.app_name, notificationBuilder.build());
	}
}
