package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.StandIn;
import com.zalnetor.todock.WithStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.services.TodockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EscalationJobTest extends WithStandIn {
	/** Runs the service the alarm that the download screen scheduled starts. */
	private static void runScheduledService(MenuActivity menu) {
		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// The alarm is read back from the shadow AlarmManager instead of being waited for, and the
		// intent saved in its PendingIntent is handed to the service unchanged.
		Intent scheduled = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(TodockService.class.getName(), scheduled.getComponent().getClassName());
		// create followed by handleIntent runs one pass of the IntentService on the test thread
		// with that intent.
		Robolectric.buildIntentService(TodockService.class, scheduled).create().handleIntent();
		Screens.await(() -> true);
	}

	/** True once the stand-in's answer has marked every local escalation as fixed (in step with it). */
	private static boolean sent(EscalationActivity list) {
		// try-with-resources closes the database on every poll. Any exception, such as the
		// database still being held during the upload, counts as not yet in step, so the wait
		// polls again.
		try (SQLiteDatabase db = new ServiceDbHelper(list).getReadableDatabase()) {
			for (Escalations e : Escalations.search(db, ((Globals) list.getApplication()).getDataId())) {
				// Only rows with the session's data id are checked; if there are none, the loop is
				// skipped and the method returns true.
				if (e.getFixFlg() != 1) {
					return false;
				}
			}
			return true;
		} catch (Exception busy) {
			return false;
		}
	}

	@Test
	public void serviceNotifiesAndCheckedStatusesReachTheStandIn() {
		MenuActivity menu = Flows.menu(stub);
		runScheduledService(menu);
		NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first run must post exactly one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification posted = shadowOf(nm).getAllNotifications().get(0);

		// the notification's tap opens the list: E0001 (1, unchecked), E0002 (2, checked)
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		EscalationActivity list = Robolectric.buildActivity(EscalationActivity.class, tap).setup().get();
		ViewGroup rows = list.findViewById(R.id.llo_rows);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The rapid upload asks for confirmation first, and the positive button sends.
		list.findViewById(R.id.btn_rapid_upload).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> sent(list));

		// with the local copy gone, the next run takes the statuses the stand-in kept: nothing is new
		menu.deleteDatabase(ServiceDbHelper.DB_NAME);
		nm.cancelAll();
		runScheduledService(menu);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		Flows.toolbar(menu, MenuInfo.MENU_ESCALATION);
		String shown = Screens.text(Robolectric.buildActivity(EscalationActivity.class,
				Screens.started(menu, EscalationActivity.class)).setup().get());
		// The whole screen text must contain both expected status labels and must not contain the
		// third.
		assertTrue(shown, shown.contains("確認済") && shown.contains("対応済") && !shown.contains("未確認"));
	}
}
