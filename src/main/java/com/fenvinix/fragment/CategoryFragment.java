/*
 * Turns the page title in its arguments into a page: for each of four titles it inflates a
 * matching layout and asks the hosting SMSMessageActivity to show the corresponding fragment. For
 * Contact Us, it also passes along the user id from the activity's intent.
 */
package com.fenvinix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvinix.R;
import com.fenvinix.activity.SMSMessageActivity;

public class CategoryFragment extends Fragment {

	public CategoryFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = null;

		Bundle b = getArguments();
		// Without arguments, or with a title that matches none of the four, the method returns
		// null and no view is created.
		if(b!=null){
			String title = b.getString(SMSMessageActivity.CUR_PAGE_TITLE);
			if(title.equalsIgnoreCase("Home")){
				v = inflater.inflate(R.layout.fragment_sm, container, false);
				((SMSMessageActivity) getActivity()).showPage(new SMSFragment());
			}else if(title.equalsIgnoreCase("FAQ")){
				v = inflater.inflate(R.layout.fragment_help, container, false);
				((SMSMessageActivity) getActivity()).showPage(new HelpFragment());
			}
			else if(title.equalsIgnoreCase("Terms & Conditions")){
				v = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);
				((SMSMessageActivity) getActivity()).showPage(new TermsAndConditionFragment());
			}
			else if(title.equalsIgnoreCase("Contact Us")){
				v = inflater.inflate(R.layout.fragment_feed_back, container, false);
				((SMSMessageActivity) getActivity()).showPage(FeedBackFragment.newInstance(getActivity().getIntent().getStringExtra(SMSFragment.USER_ID)));
			}
		}
		return v;
	}

}
