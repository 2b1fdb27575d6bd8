package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zalnetor.todock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherShowsTheLoginFormAndClearEmptiesIt() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
		for (int id : new int[] {R.id.et_center_cd, R.id.et_block_course, R.id.et_staffcd, R.id.et_pasword,
				R.id.btn_login, R.id.btn_clear}) {
			// isShown is true only when the view and every parent are visible.
			assertTrue(login.findViewById(id).isShown());
		}
		EditText staff = login.findViewById(R.id.et_staffcd);
		staff.setText("1001");
		((EditText) login.findViewById(R.id.et_pasword)).setText("secret");
		login.findViewById(R.id.btn_clear).performClick();
		assertEquals("", staff.getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_pasword)).getText().toString());
	}
}
