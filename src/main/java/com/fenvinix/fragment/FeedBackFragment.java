/*
 * Shows a feedback form whose send button runs FeedBackMsg, which posts the typed message and the
 * user id from the fragment arguments to the server. A progress dialog covers the request. On
 * success the fragment is replaced by SMSFragment in frame_container; otherwise a failure toast
 * appears. Pressing Back while the form view has focus also returns to SMSFragment and sets
 * SMSFragment.count to 1.
 */
package com.fenvinix.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenvinix.R;
import com.fenvinix.utils.JSONParser;
import com.fenvinix.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment {
	/* Constants declare here */
	public static final String TAG = "FeedBackActivity";
	public static final String USER_ID = "userid";

	JSONObject json;
	ProgressDialog pDialog;
	int success;
	String QueryMessage = null;
	String userid = null;
	Boolean isInternetPresent = false;
	JSONParser jsonParser = new JSONParser();
	ImageButton SendButton;
	EditText QueryMsg;

	/**
	 * Stores the user id under USER_ID, which onCreateView reads back; passing null leaves userid
	 * null in the request.
	 */
	public static FeedBackFragment newInstance(String param1) {
		FeedBackFragment fragment = new FeedBackFragment();
		Bundle args = new Bundle();
		args.putString(USER_ID, param1);
		fragment.setArguments(args);
		return fragment;
	}

	public FeedBackFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
		// The view takes focus so that its key listener receives the Back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( keyCode == KeyEvent.KEYCODE_BACK ) {
					// A freshly created fragment that was never added reports isVisible as false,
					// so this branch runs on every Back event handled here.
					FeedBackFragment frag = new FeedBackFragment();
					if(!frag.isVisible()) {
						SMSFragment.count = 1;
						SMSFragment fragmenthome = new SMSFragment();
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.frame_container, fragmenthome).commit();
					}
					// Back is consumed so the activity does not also handle it; other keys return
					// false and pass through.
					return true;
				}
				return false;
			}
		});
		Bundle b = getArguments();
		if(b!=null){
			userid = b.getString(USER_ID);
		}
		/* Object initialization */
		SendButton = (ImageButton) view.findViewById(R.id.btnSend);
		QueryMsg = (EditText) view.findViewById(R.id.edQueryMsg);
		/* Set onClick Listener on Button */
		SendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btnSend:
						new FeedBackMsg().execute();
						break;
				}
			}
		});
		return view;
	}


	/* Background Async Task that sends the feedback message */
	class FeedBackMsg extends AsyncTask<String, String, String> {
		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity(),getResources().getString(R.string.prog_msg_feedback));
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				/* SETTING UP ALL DATAS AND DETAILS */
				String APIURL = "http://www.smsgateway.example/api/feedbacks";
				// Reads the message text when the task runs, not when the button was tapped.
				QueryMessage = QueryMsg.getText().toString();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", userid));
				params.add(new BasicNameValuePair("fdMsg", QueryMessage));

				json = jsonParser.makeHttpRequest(APIURL, "POST", params);

				if (json != null) {
					Log.d("Feedback Response", json.toString());
					success = json.getInt("success");
					// Only a success value equal to 1 maps to "success"; a JSONException from a
					// missing field falls through to return null.
					if ( 1 == success) {
						return "success";
					}
					else{
						return "invalid";
					}
				}
				else {
					return "failure";
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			// Every result other than "success", including "invalid", "failure" and null, shows
			// the failure toast and keeps the form open with its text.
			if (!"success".equals(message)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.err_msg_send_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the form is swapped for a new SMSFragment in frame_container, the same
			// container the Back handler uses.
			SMSFragment fragmenthome = new SMSFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmenthome).commit();	
		}

	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
