package com.fenvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvinix.R;
import com.fenvinix.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterActivityTest extends ServerTestBase {

	private RegisterActivity fill(String password, String confirm) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.edPhone)).setText("+91 " + PHONE);
		((EditText) register.findViewById(R.id.edPassword)).setText(password);
		((EditText) register.findViewById(R.id.edConfirm)).setText(confirm);
		register.findViewById(R.id.btnRegister).performClick();
		return register;
	}

	@Test
	public void acceptedTermsRegisterAndOpenCampaignList() throws Exception {
		RegisterActivity register = fill(PASSWORD, PASSWORD);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(GetAdvListActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.users.containsKey(PHONE));
	}

	@Test
	public void shortPasswordIsRefusedBeforeTheServer() {
		RegisterActivity register = fill("secret", "secret");

		EditText password = register.findViewById(R.id.edPassword);
		assertEquals(register.getString(R.string.err_msg_invalid_password), password.getError().toString());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(server.users.isEmpty());
	}
}
