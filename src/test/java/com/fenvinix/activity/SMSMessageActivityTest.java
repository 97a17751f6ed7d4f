package com.fenvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinix.R;
import com.fenvinix.ServerTestBase;
import com.fenvinix.fragment.FeedBackFragment;
import com.fenvinix.fragment.SMSFragment;
import com.fenvinix.utils.MessageCache;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class SMSMessageActivityTest extends ServerTestBase {
	private static final String CITY_GYM = "Join City Gym this month and get a free personal training session";
	private static final String RECIPIENT = "9123456780";

	/* The phone's contacts: contact 7 has one number, the others none */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor numbers = new MatrixCursor(new String[] { Phone.DATA });
			if ("7".equals(selectionArgs[0])) {
				numbers.addRow(new Object[] { "98765-43210" });
			}
			return numbers;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/* Registers, subscribes to City Gym and logs in: the SMS screen as the app starts it */
	private SMSMessageActivity openSmsScreen() throws Exception {
		String userid = post("/api/users", "phoneno", PHONE, "password", PASSWORD).getString("userid");
		post("/api/subscriptions", "userid", userid, "advcampid", "2");
		return Robolectric.buildActivity(SMSMessageActivity.class, logIn(PHONE, PASSWORD)).setup().get();
	}

	private static TextSmsParams send(Activity sms, String number, String message) {
		((EditText) sms.findViewById(R.id.edAddContact)).setText(number);
		((EditText) sms.findViewById(R.id.edTypeMsg)).setText(message);
		sms.findViewById(R.id.btnSendMsg).performClick();
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/* Reports the SMS sent and delivered, as the phone does */
	private static void deliver(TextSmsParams sent) throws Exception {
		sent.getSentIntent().send();
		sent.getDeliveryIntent().send();
	}

	private static String text(Activity sms, int id) {
		return ((TextView) sms.findViewById(id)).getText().toString();
	}

	@Test
	public void contactUsSendsFeedbackAndReturnsToSmsScreen() throws Exception {
		SMSMessageActivity sms = openSmsScreen();
		shadowOf(sms).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sms.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FeedBackFragment);

		// The server refuses an empty message: the page stays
		sms.findViewById(R.id.btnSend).performClick();
		waitFor(() -> sms.getString(R.string.err_msg_send_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sms.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FeedBackFragment);

		((EditText) sms.findViewById(R.id.edQueryMsg)).setText("When is the balance paid?");
		sms.findViewById(R.id.btnSend).performClick();

		waitFor(() -> sms.getFragmentManager().findFragmentById(R.id.frame_container) instanceof SMSFragment);
		assertEquals(Arrays.asList("When is the balance paid?"), server.users.get(PHONE).feedbacks);
	}

	@Test
	public void pickedContactFillsItsNumber() throws Exception {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		SMSMessageActivity sms = openSmsScreen();
		sms.findViewById(R.id.btnAdd).performClick();

		Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));

		assertEquals("9876543210", text(sms, R.id.edAddContact));

		// A contact with no number: the typed number is sent to
		sms.findViewById(R.id.btnAdd).performClick();
		shadowOf(sms).receiveResult(shadowOf(sms).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 8)));
		assertEquals(RECIPIENT, send(sms, RECIPIENT, "Hello").getDestinationAddress());
	}

	@Test
	public void advertisementGoesOnceInTheIntervalAndIsCredited() throws Exception {
		SMSMessageActivity sms = openSmsScreen();
		TextSmsParams first = send(sms, RECIPIENT, "Hello");
		assertEquals("Hello\n\n" + CITY_GYM, first.getText());
		deliver(first);

		TextView balance = sms.getActionBar().getCustomView().findViewById(R.id.balance);
		waitFor(() -> balance.getText().toString().equals("0.75"));
		assertEquals(new BigDecimal("0.75"), server.users.get(PHONE).balance);
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(sms, R.id.edAddContact));
		assertEquals("", text(sms, R.id.edTypeMsg));

		// A new screen still knows the number had the advertisement
		SMSMessageActivity again = Robolectric.buildActivity(SMSMessageActivity.class, sms.getIntent()).setup().get();
		TextSmsParams second = send(again, RECIPIENT, "Hello again");
		assertFalse(second.getText().contains(CITY_GYM));
		deliver(second);
		waitFor(() -> text(again, R.id.edTypeMsg).isEmpty());
		assertEquals(new BigDecimal("0.75"), server.users.get(PHONE).balance);
	}

	@Test
	public void advertisementReturnsAfterTheInterval() throws Exception {
		MessageCache cache = new MessageCache(RuntimeEnvironment.getApplication());
		cache.setTime(RECIPIENT, String.valueOf(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
		cache.storeHashMap();

		SMSMessageActivity sms = openSmsScreen();
		TextSmsParams sent = send(sms, RECIPIENT, "Hello");
		assertTrue(sent.getText().endsWith(CITY_GYM));
		deliver(sent);
		waitFor(() -> text(sms, R.id.edTypeMsg).isEmpty());
	}

	@Test
	public void failedSendKeepsTheTextAndLateDeliveryIsCredited() throws Exception {
		SMSMessageActivity sms = openSmsScreen();
		send(sms, RECIPIENT, "Hello").getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sms.getString(R.string.err_msg_send_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(RECIPIENT, text(sms, R.id.edAddContact));
		assertEquals("Hello", text(sms, R.id.edTypeMsg));

		// Sent again, and delivered after the 20 seconds that the screen waits
		TextSmsParams sent = send(sms, RECIPIENT, "Hello");
		sent.getSentIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		Field timeout = SMSFragment.class.getDeclaredField("myTimerTask");
		timeout.setAccessible(true);
		((TimerTask) timeout.get(sms.getFragmentManager().findFragmentById(R.id.frame_container))).run();
		sent.getDeliveryIntent().send();
		waitFor(() -> text(sms, R.id.edTypeMsg).isEmpty());
		assertEquals(new BigDecimal("0.75"), server.users.get(PHONE).balance);
	}

	@Test
	public void emptyNumberOrMessageSendsNothing() throws Exception {
		SMSMessageActivity sms = openSmsScreen();
		EditText number = sms.findViewById(R.id.edAddContact);
		EditText message = sms.findViewById(R.id.edTypeMsg);
		TextSmsParams lastSent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();

		sms.findViewById(R.id.btnSendMsg).performClick();
		assertEquals(sms.getString(R.string.err_msg_empty_phone), number.getError().toString());

		number.setText(RECIPIENT);
		sms.findViewById(R.id.btnSendMsg).performClick();
		assertEquals(sms.getString(R.string.err_msg_empty_sms), message.getError().toString());
		assertSame(lastSent, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
