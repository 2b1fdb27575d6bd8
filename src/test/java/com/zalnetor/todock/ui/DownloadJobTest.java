package com.zalnetor.todock.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.AppSettings;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.services.TodockService;
import com.zalnetor.todock.utils.MessageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The day's delivery data, another day's, and the maintenance upload. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest extends WithStandIn {
	/**
	 * Returns today moved by offset days, as eight digits in yyyyMMdd form: day(0) is today,
	 * day(-6) is six days back and day(1) is tomorrow. Calendar.add rolls over the month and year,
	 * so offsets across a month end still give a valid date.
	 */
	private static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	/**
	 * The activity's Application is cast to Globals, which holds the delivery file name, data id
	 * and settings the tests read.
	 */
	private static Globals globals(DownloadActivity a) {
		return (Globals) a.getApplication();
	}

	/** Presses btn_download and confirms; returns the confirm dialog. */
	private static AlertDialog download(DownloadActivity a) {
		a.findViewById(R.id.btn_download).performClick();
		// Read straight after the click, so it is the dialog the button opened; its
		// BUTTON_POSITIVE confirms the download.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return confirm;
	}

	@Test
	public void downloadUnzipsTheDaysDataIntoTheDeliveryDb() throws Exception {
		DownloadActivity download = Flows.download(stub);
		String size = ((TextView) download.findViewById(R.id.tv_download_ceter_block_course)).getText().toString();
		// The size label must be digits, a space and KB, such as 12 KB; the label text is passed
		// as the failure message.
		assertTrue(size, size.matches("\\d+ KB"));
		String time = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Only the day part of the time label is compared, so the check does not depend on the
		// minute the test runs.
		assertTrue(((TextView) download.findViewById(R.id.tv_download_datetime)).getText().toString().startsWith(time));
		assertEquals(day(0), CourseHeader.getDeliveryDate(download, globals(download).getDelivFileName()));
	}

	@Test
	public void todockMenuOpensTheMenu() {
		MenuActivity menu = Flows.menu(stub);
		assertTrue(menu.findViewById(R.id.btn_delivery).isShown());
		// ANDROID_2_ENV#1 is on in the master: the escalation service is scheduled
		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm's PendingIntent is unwrapped to the Intent it was made from,
		// whose component names the class the alarm starts.
		PendingIntent service = shadowOf(alarms).peekNextScheduledAlarm().operation;
		assertEquals(TodockService.class.getName(), shadowOf(service).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theChosenDateChangesTheDayShownAndDownloaded() throws Exception {
		DownloadActivity download = Flows.login(stub);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The notice is the latest dialog right after login, before any other dialog has opened.
		assertTrue(((TextView) notice.findViewById(R.id.tv_notification)).getText().toString().contains("年末年始"));
		TextView today = download.findViewById(R.id.tv_today);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日（E）").format(new Date()), today.getText().toString());
		download.findViewById(R.id.btn_date_change).performClick();
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		// The date list has seven entries, oldest first: index 0 is day(-6) and index 6 is today,
		// so clicking item 0 moves the shown and downloaded day six days back.
		assertEquals(7, dates.getListView().getCount());
		shadowOf(dates).clickOnItem(0);
		Date first = new SimpleDateFormat("yyyyMMdd").parse(day(-6));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日（E）").format(first), today.getText().toString());
		download(download);
		TextView size = download.findViewById(R.id.tv_download_ceter_block_course);
		// The size label stays empty until the download has filled it, so this wait must come
		// before the delivery date is read from the file.
		Screens.await(() -> size.length() > 0);
		assertEquals(day(-6), CourseHeader.getDeliveryDate(download, globals(download).getDelivFileName()));
	}

	@Test
	public void aDayTheServerHasNoDataForEndsInTheDownloadError() {
		Globals globals = globals(Flows.login(stub));
		// the app's delivery date (SYSTEM_KEY) set to tomorrow, which the stand-in has no data for yet
		AppSettings.search(globals.getAppSettings(), "SYSTEM_KEY").setValue01(day(1));
		// A new activity is built after the change, so its download asks for tomorrow rather than
		// the day the login flow used.
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		AlertDialog error = Flows.nextDialog(download(download));
		assertEquals(MessageUtils.getMessage(globals, "MSG_E_5003"), String.valueOf(shadowOf(error).getMessage()));
		// The failed download must leave no delivery database file behind.
		assertFalse(download.getDatabasePath(globals.getDelivFileName()).exists());
	}

	@Test
	public void maintenanceUploadSendsTheFilesByFtp() throws Exception {
		DownloadActivity download = Flows.download(stub);
		// A long press on the date label starts the maintenance upload; its confirm is accepted
		// and the test waits for the dialog that follows it.
		download.findViewById(R.id.tv_today).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flows.nextDialog(confirm);
		File[] dirs = new File(stub.work, "ftp/recv").listFiles();
		assertEquals(1, dirs.length);
		// The folder name is three digit groups of eight, six and three joined by hyphens.
		assertTrue(dirs[0].getName(), dirs[0].getName().matches("\\d{8}-\\d{6}-\\d{3}"));
		// The uploaded copies of both databases and of the delivery file must match the app's own
		// files byte for byte.
		for (String name : new String[] {"client.db", "todock.db", globals(download).getDelivFileName()}) {
			assertArrayEquals(name, Files.readAllBytes(download.getDatabasePath(name).toPath()),
					Files.readAllBytes(new File(dirs[0], name).toPath()));
		}
	}
}
