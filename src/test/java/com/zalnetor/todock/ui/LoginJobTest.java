package com.zalnetor.todock.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private static StandIn stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StandIn();
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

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
		AlertDialog refusal = Flows.nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		String message = String.valueOf(shadowOf(refusal).getMessage());
		assertTrue(message, message.contains("パスワード"));
		for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
			assertNull(i.getComponent());
		}
	}
}
