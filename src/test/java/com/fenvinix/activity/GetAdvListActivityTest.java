package com.fenvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinix.R;
import com.fenvinix.ServerTestBase;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GetAdvListActivityTest extends ServerTestBase {

	private GetAdvListActivity openList() throws Exception {
		post("/api/users", "phoneno", PHONE, "password", PASSWORD);
		server.users.get(PHONE).balance = new BigDecimal("1.25");
		GetAdvListActivity list = Robolectric.buildActivity(GetAdvListActivity.class, logIn(PHONE, PASSWORD)).setup().get();
		ListView listView = list.findViewById(R.id.listview);
		waitFor(() -> listView.getAdapter() != null);
		return list;
	}

	@Test
	public void showsEveryCampaignAndTheBalance() throws Exception {
		GetAdvListActivity list = openList();

		ListAdapter campaigns = ((ListView) list.findViewById(R.id.listview)).getAdapter();
		assertEquals(3, campaigns.getCount());
		assertEquals("Green Grocers", campaigns.getItem(0));
		assertEquals("Book Nook", campaigns.getItem(2));
		TextView balance = list.getActionBar().getCustomView().findViewById(R.id.balance);
		assertEquals("1.25", balance.getText().toString());
	}

	@Test
	public void rowClickSubscribesAndOpensSmsScreen() throws Exception {
		GetAdvListActivity list = openList();
		ListView listView = list.findViewById(R.id.listview);

		listView.getAdapter().getView(1, null, listView).performClick();

		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(SMSMessageActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("2", server.users.get(PHONE).advid);
		assertEquals("Join City Gym this month and get a free personal training session", sms.getStringExtra("adv_message"));
	}
}
