package com.fenvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenvinix.R;
import com.fenvinix.ServerTestBase;
import com.fenvinix.utils.JSONParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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

	@Test
	public void loginOpensCampaignListThenSubscribedCampaign() throws Exception {
		post("/api/users", "phoneno", PHONE, "password", PASSWORD);

		Intent list = logIn("+91 " + PHONE, PASSWORD);
		assertEquals(GetAdvListActivity.class.getName(), list.getComponent().getClassName());

		post("/api/subscriptions", "userid", list.getStringExtra("userid"), "advcampid", "3");
		Intent sms = logIn("0" + PHONE, PASSWORD);
		assertEquals(SMSMessageActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("3", sms.getStringExtra("adv_id"));
		assertEquals("Buy two books, get the third free at Book Nook", sms.getStringExtra("adv_message"));
	}

	@Test
	public void failedLoginShowsWhyAndStartsNothing() throws Exception {
		post("/api/users", "phoneno", PHONE, "password", PASSWORD);
		LoginActivity login = submitLogin(PHONE, "wrong123");
		waitFor(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));

		// Nothing listens on port 1: the server can't be reached
		System.setProperty(JSONParser.SERVER_PROPERTY, "http://127.0.0.1:1");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.getString(R.string.err_msg_connection_fail).equals(ShadowToast.getTextOfLatestToast()));

		// A success that lacks the user's details is no log-in
		HttpServer partial = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		partial.createContext("/", exchange -> {
			byte[] answer = "{\"success\":1,\"userid\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		partial.start();
		System.setProperty(JSONParser.SERVER_PROPERTY, "http://127.0.0.1:" + partial.getAddress().getPort());
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.getString(R.string.err_msg_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		partial.stop(0);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
