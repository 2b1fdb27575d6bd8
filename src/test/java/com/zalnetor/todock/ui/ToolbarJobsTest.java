package com.zalnetor.todock.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalnetor.todock.BuildConfig;
import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithStandIn;
import com.zalnetor.todock.common.MenuInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolbarJobsTest extends WithStandIn {
	/** FileProvider keeps its roots in a static cache; each test has its own storage folders. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// The field is private and static, so it is opened by reflection and read with get(null).
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void installSavesThePartnerApkAndStartsTheInstaller() throws Exception {
		MenuActivity menu = Flows.menu(stub);
		Flows.toolbar(menu, MenuInfo.MENU_INSTALL);
		OtherAppDefineActivity apps = Robolectric.buildActivity(OtherAppDefineActivity.class,
				Screens.started(menu, OtherAppDefineActivity.class)).setup().get();
		assertTrue(Screens.text(apps).contains("在庫チェッカー"));
		// A non-null drawable shows that the app icon was loaded into the image view.
		assertTrue(((ImageView) apps.findViewById(R.id.ivIcon)).getDrawable() != null);

		apps.findViewById(R.id.bt_download).performClick();
		Intent[] install = new Intent[1];
		// The wait ends on the first started activity, which must then be the installer view.
		Screens.await(() -> (install[0] = shadowOf(apps).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "partner.apk");
		// stubs/data/partner.apk is resolved against the working directory, and the file saved to
		// external storage must equal it byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/partner.apk")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void versionShowsTheBuildAndMaintenanceWipesTheData() {
		DownloadActivity download = Flows.login(stub);
		Flows.toolbar(download, MenuInfo.MENU_VERSION);
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class,
				Screens.started(download, VersionActivity.class)).setup().get();
		assertEquals(BuildConfig.VERSION_NAME, ((TextView) version.findViewById(R.id.tv_version)).getText().toString());

		// The maintenance button asks first. After the positive button, the test waits until the
		// shadow ActivityManager reports the app's user data cleared.
		version.findViewById(R.id.btn_maintenance).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityManager am = (ActivityManager) version.getSystemService(Context.ACTIVITY_SERVICE);
		Screens.await(() -> shadowOf(am).isApplicationUserDataCleared());
	}

	@Test
	public void stopEndsTheSessionAndTheOldKeyLeadsBackToLogin() {
		DownloadActivity download = Flows.login(stub);
		Flows.toolbar(download, MenuInfo.MENU_STOP);
		// Stop must start the login screen.
		Screens.started(download, LoginActivity.class);

		// the key the app still holds is refused (-2): the dialog's OK logs out and returns to login
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The dialog that was latest before the toolbar click is kept, so that nextDialog returns
		// the one shown after it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Flows.toolbar(menu, MenuInfo.MENU_INSTALL);
		AlertDialog expired = Flows.nextDialog(before);
		assertTrue(String.valueOf(shadowOf(expired).getMessage()).contains("再ログイン"));
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.started(menu, LoginActivity.class);
	}

	@Test
	public void restScreenOpensAndSendsTheRest() {
		Flows.login(stub);
		RestActivity rest = Robolectric.buildActivity(RestActivity.class,
				new Intent().putExtra(RestActivity.REST_PLAN_TIME_DIV, "2")).setup().get();
		TextView timer = rest.findViewById(R.id.tv_rest_timer);
		// The timer is shown as text, and the wait ends once it reads 00:03.
		Screens.await(() -> timer.getText().toString().equals("00:03"));
		rest.findViewById(R.id.btn_rest).performClick();
		// the stand-in took both FU0701 sends (start, then end): the screen closes on the second
		Screens.await(rest::isFinishing);
	}
}
