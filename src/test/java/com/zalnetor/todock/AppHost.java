package com.zalnetor.todock;

import android.app.Activity;

import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) as the launcher does and prints what the screen shows:
 * {@code mvn -q test -Dtest=AppHost}. With {@code -Dhost=127.0.0.1:<port> -Dstaff=.. -Dpassword=..}
 * it logs in to the server (the stand-in of stubs/) at that address and prints the screen login
 * opens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		String host = System.getProperty("host");
		Activity screen;
		if (host == null) {
			screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		} else {
			LoginActivity login = Flows.typeLogin(host, System.getProperty("staff", Flows.STAFF),
					System.getProperty("password", Flows.PASSWORD));
			screen = Robolectric.buildActivity(DownloadActivity.class, Screens.started(login, DownloadActivity.class))
					.setup().get();
		}
		System.out.println("== " + screen.getTitle() + " ==");
		System.out.print(Screens.text(screen));
	}
}
