package com.fenvinix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvinix.R;
import com.fenvinix.fragment.FeedBackFragment;
import com.fenvinix.fragment.HelpFragment;
import com.fenvinix.fragment.SMSFragment;
import com.fenvinix.fragment.TermsAndConditionFragment;

public class SMSMessageActivity extends Activity {

	public static final String CUR_PAGE_TITLE = "cur_page_title";
	// The pages of the options menu, the item id being the index
	private static final String[] PAGE_TITLES = { "Home", "FAQ", "Terms & Conditions", "Contact Us" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_message);

		if (savedInstanceState == null) {
			showPage(new SMSFragment());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < PAGE_TITLES.length; i++) {
			menu.add(Menu.NONE, i, i, PAGE_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			showPage(new SMSFragment());
			return true;
		case 1:
			showPage(new HelpFragment());
			return true;
		case 2:
			showPage(new TermsAndConditionFragment());
			return true;
		case 3:
			showPage(FeedBackFragment.newInstance(getIntent().getStringExtra(SMSFragment.USER_ID)));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showPage(Fragment page) {
		getFragmentManager().beginTransaction().replace(R.id.frame_container, page).commit();
	}
}
