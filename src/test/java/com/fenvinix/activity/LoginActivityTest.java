package com.fenvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenvinix.R;
import com.fenvinix.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

	@Test
	public void launcherChecksPhoneAndOpensRegister() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenvinix");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		EditText phone = login.findViewById(R.id.edPhoneNo);
		phone.setText("987654321");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.err_msg_empty_phone), phone.getError().toString());

		login.findViewById(R.id.tvRegister).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
