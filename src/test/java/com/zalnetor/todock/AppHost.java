package com.zalnetor.todock;

import com.zalnetor.todock.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) as the launcher does and prints what the screen shows:
 * {@code mvn -q test -Dtest=AppHost}. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("== " + login.getTitle() + " ==");
		System.out.print(Screens.text(login));
	}
}
