package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.StandIn;
import com.zalnetor.todock.WithStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends WithStandIn {
	@Test
	public void loginOpensTheDownloadScreenWithTheStaff() {
		DownloadActivity download = Flows.login(stub);
		String shown = Screens.text(download);
		assertTrue(shown, shown.contains("配達 一郎"));
		assertTrue(shown, shown.contains("013"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		LoginActivity login = Flows.typeLogin(stub, Flows.STAFF, "wrong");
		// The refusal is the dialog that follows the one that was latest when the login was typed.
		AlertDialog refusal = Flows.nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		String message = String.valueOf(shadowOf(refusal).getMessage());
		assertTrue(message, message.contains("パスワード"));
		// getNextStartedActivity removes each started intent as it returns it. The loop drains
		// them all and asserts that none names a component, so no screen of the app was opened.
		for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
			assertNull(i.getComponent());
		}
	}

	@Test
	public void aLongPressOnTheVersionListsTheDataFiles() {
		Flows.download(stub);
		// Flows.download runs first so that there is a delivery file for the data file screen to
		// list.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_version).performLongClick();
		String shown = Screens.text(Robolectric.buildActivity(DataFileActivity.class, Screens.started(login, DataFileActivity.class)).setup().get());
		assertTrue(shown, shown.contains("110_2001_013.db"));
	}

	@Test
	public void anOlderVersionDownloadsTheApkAndStartsItsInstaller() throws Exception {
		try (StandIn newer = new StandIn("latestVersion=99")) {
			LoginActivity login = Flows.typeLogin(newer, Flows.STAFF, Flows.PASSWORD);
			Intent[] next = new Intent[1];
			// Each poll takes the next started intent. The array lets the lambda keep it, and the
			// wait stops at the first one with ACTION_VIEW.
			Screens.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
					&& Intent.ACTION_VIEW.equals(next[0].getAction()));
			Uri apk = next[0].getData();
			assertEquals("com.zalnetor.todock.fileprovider", apk.getAuthority());
			assertEquals("application/vnd.android.package-archive", next[0].getType());
			// read returns -1 on an empty stream, so at least one byte of the apk must be readable
			// through the content uri.
			assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(apk).read() >= 0);
		}
	}

	@Test
	public void theMaintenanceNoticeIsShownInsteadOfLoggingIn() throws Exception {
		try (StandIn closed = new StandIn("maintenance=true")) {
			LoginActivity login = Flows.typeLogin(closed, Flows.STAFF, Flows.PASSWORD);
			AlertDialog notice = Flows.nextDialog(ShadowAlertDialog.getLatestAlertDialog());
			// The title must equal the maintenance title resource, not a server text.
			assertEquals(login.getString(R.string.title_head_maintenance), String.valueOf(shadowOf(notice).getTitle()));
			assertTrue(String.valueOf(shadowOf(notice).getMessage()).contains("メンテナンス"));
			for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
				assertNull(i.getComponent());
			}
		}
	}
}
