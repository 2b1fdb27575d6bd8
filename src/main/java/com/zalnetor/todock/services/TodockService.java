/*
 * Runs one escalation check for each delivered intent on the IntentService worker thread.
 * EscalationUtils supplies the request bean, HttpRequest sends it, and EscalationUtils interprets
 * the XML reply. Results go out as broadcasts, while statuses -1 and -2 cancel the service's
 * pending intent and its alarms. The static helpers let an activity clear notifications and cancel
 * that schedule from the UI side.
 */
package com.zalnetor.todock.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.utils.EscalationUtils;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ResultInfo;

import java.util.List;

/**
 * <p>
 *     Service for creating Notification and executing Escalation.
 * </p>
 */
public class TodockService extends IntentService {

    private static final String TAG = "TodockService";
    /**
     * Request code shared by the stop methods; a PendingIntent matches the scheduled one only when
     * this code and an equal intent are used.
     */
    public static final int REQUEST_CODE = 9999;

    public TodockService() {
        super(TAG);
    }

    public TodockService(String name) {
        super(name);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        Globals global = (Globals) getApplication();
        try {
            // With data ID 0 the method returns before any request, so neither broadcast is sent.
            if (global.getDataId() == 0) {
                return;
            }

            // Execute escalation.
            EscalationUtils utils = new EscalationUtils(this, global);
            String xml = HttpRequest.httpRequest(global, utils.getBean(), false);
            ResultInfo result = utils.execute(xml);

            if (Utils.isNotNull(result)) {
                // OK_NOTIFICATION sends a broadcast carrying the current data ID under DATA_ID.
                if (result.getStatus() == EscalationUtils.OK_NOTIFICATION) {
                    Intent broadcast = new Intent();
                    broadcast.putExtra("DATA_ID", global.getDataId());
                    broadcast.setAction("com.zalnetor.todock.NOTIFICATION");
                    sendBroadcast(broadcast);
                } else if (result.getStatus() == -1 ||
                        result.getStatus() == -2) {
                    stop(intent);
                }
            }
            // Sent after every check that reaches here, whatever the status and even for a null
            // result; an exception skips it.
            Intent broadcast = new Intent();
            broadcast.setAction("com.zalnetor.todock.ACTIONBAR");
            sendBroadcast(broadcast);

        } catch (BaseException e) {
            Log.e(TAG, MessageUtils.getMessage(global, e), e);
        } catch (Exception e) {
            Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
        }

    }

    /**
     * Rebuilds the PendingIntent from the received intent and REQUEST_CODE, then cancels it and
     * removes any alarms registered with it.
     */
    private void stop(Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), REQUEST_CODE, intent,
                PendingIntent.FLAG_MUTABLE);
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Clears this app's notifications, then calls killBackgroundProcesses for each package
     * PackageManager lists as installed.
     */
    public static void cancel(AppCompatActivity activity) {
        NotificationManagerCompat.from(activity.getApplicationContext()).cancelAll();

        PackageManager manager = activity.getPackageManager();
        ActivityManager actMng = (ActivityManager)
                activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ApplicationInfo> appList = manager.getInstalledApplications(0);
        for (int i = 0; i < appList.size(); ++i) {
            ApplicationInfo info = appList.get(i);
            actMng.killBackgroundProcesses(info.packageName);
        }
    }

    /**
     * Same cancellation as the private stop, but built from an explicit intent for this service.
     */
    public static void stop(AppCompatActivity activity) {
        Context context = activity.getBaseContext();
        PendingIntent pendingIntent = PendingIntent.getService(context, TodockService.REQUEST_CODE,
                new Intent(context, TodockService.class), PendingIntent.FLAG_MUTABLE);
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
