package com.fenvinix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenvinix.activity.LoginActivity;
import com.fenvinix.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/* Starts the server stand-in for each test and points the app at it */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static final String PHONE = "9876543210";
	protected static final String PASSWORD = "secret12";

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(0);
		System.setProperty(JSONParser.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty(JSONParser.SERVER_PROPERTY);
		server.stop();
	}

	/* Runs the main looper until the condition holds: AsyncTasks work on threads of their own */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/* A request to the stand-in through the app's own parser */
	protected static JSONObject post(String path, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return new JSONParser().makeHttpRequest("http://www.service.example" + path, "POST", params);
	}

	/* Types the phone and password on LoginActivity and presses its button */
	protected static LoginActivity submitLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edPhoneNo)).setText(phone);
		((EditText) login.findViewById(R.id.edPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/* Logs in on LoginActivity and returns the intent of the activity it starts */
	protected static Intent logIn(String phone, String password) throws InterruptedException {
		LoginActivity login = submitLogin(phone, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}
}
