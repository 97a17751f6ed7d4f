/*
 * Handles sign-in. The login button and the Enter key both check the phone number's length and
 * require a non-empty password before AttemptLogin posts them to the sessions endpoint through
 * JSONParser. On success the task stores the account fields returned by the server in the shared
 * "AppPref" preferences, which GetAdvListActivity later reads for the balance. onPostExecute then
 * opens the campaign list when no campaign is assigned, or SMSMessageActivity with the assigned
 * one, and closes this screen; other outcomes show a toast. A separate text link opens
 * RegisterActivity.
 */
package com.fenvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvinix.R;
import com.fenvinix.utils.JSONParser;
import com.fenvinix.utils.ProgressDialog;
import com.fenvinix.utils.Utility;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	ImageButton btnLogin = null;
	EditText edPhone = null;
	EditText edPass = null;
	TextView tvRegister = null;

	String phoneno = null;
	String userid = null;
	String advid = null;
	String advmsg = null;
	String password = null;

	MessageDigest md = null;

	JSONParser jsonParser = new JSONParser();
	JSONObject json;
	ProgressDialog pDialog;
	int success;

	SharedPreferences pref;
	SharedPreferences.Editor edit;
	public Button btnRegister,btngetadvlist;

	// When Activity resumes- empty EditText fields
	@Override
	public void onResume() {
		super.onResume();

		if (edPhone != null) {
			edPhone.setText(null);
		}
		if (edPass != null) {
			edPass.setText(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		btnLogin = (ImageButton) findViewById(R.id.btnLogin);
		tvRegister = (TextView) findViewById(R.id.tvRegister);

		edPhone = (EditText) findViewById(R.id.edPhoneNo);
		edPass = (EditText) findViewById(R.id.edPassword);

		pref = getSharedPreferences("AppPref", Context.MODE_PRIVATE);

		edit = pref.edit();
		// click listener for the login button
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnLogin:
					// Only phone lengths of 10, 11, 13 or 14 characters pass; a 12-character or
					// empty entry shows an error and takes focus. The password is checked only
					// after the phone passes.
					if (  !((10 == edPhone.length())  || (11 == edPhone.length())  || (13 == edPhone.length())  || (14 == edPhone.length())   )) {
						edPhone.setError(getResources().getString( R.string.err_msg_empty_phone));
						edPhone.requestFocus();
					} else if (edPass.length() == 0) {
						edPass.setError(getResources().getString( R.string.err_msg_empty_password));
						edPass.requestFocus();
					} else {
						new AttemptLogin().execute();
					}
					break;
				default:
					break;
				}
			}
		};

		edPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing both errors on click or focus removes stale error popups once the user
				// goes back to editing.
				edPhone.setError(null);
				edPass.setError(null);
			}
		});

		edPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edPhone.setError(null);
					edPass.setError(null);
				}
			}
		});

		edPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edPass.setError(null);
			}
		});

		edPass.setOnKeyListener(new View.OnKeyListener() {
		
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one Enter press, which sends both a down and an up
				// event, starts at most one login.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
					
					// Same checks as the login button, so both entry points stay in step.
					if (!((10 == edPhone.length())
							|| (11 == edPhone.length())
							|| (13 == edPhone.length()) || (14 == edPhone
								.length()))) {
						edPhone.setError(getResources().getString(
								R.string.err_msg_empty_phone));
						edPhone.requestFocus();
					} else if (edPass.length() == 0) {
						edPass.setError(getResources().getString(
								R.string.err_msg_empty_password));
						edPass.requestFocus();
					} else {
						new AttemptLogin().execute();
						// The Enter event is consumed only when a login starts; otherwise false
						// lets the field handle it normally.
						return true;
					}
				}
				return false;
			}
		});

		btnLogin.setOnClickListener(l);

		tvRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tvRegister:
					Intent i = new Intent(getApplicationContext(),
							RegisterActivity.class);
					startActivity(i);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background Async Task to Login
	 * */
	class AttemptLogin extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(LoginActivity.this,getResources().getString(R.string.prog_msg_login));
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		@Override
		protected String doInBackground(String... args) {		
			phoneno = edPhone.getText().toString();
			password = edPass.getText().toString();

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The phone number goes through Utility.validatePhoneNo before sending, while the
				// password is sent as typed.
				params.add(new BasicNameValuePair("phoneno", Utility.validatePhoneNo(phoneno)));
				params.add(new BasicNameValuePair("password", password));

				String sessionUrl = "https://www.service.example/api/sessions"; 
				
				//The JSONParser method Called
				json = jsonParser.makeHttpRequest(sessionUrl, "POST", params);
				//The JSONPrser Method Called

				if (json != null) {
					success = json.getInt("success");

					if (1 == success) {
						try {
							userid = json.getString("userid");
							advid = json.getString("advid");
							advmsg = json.getString("advmessage");

							// Every field is stored as a string and committed synchronously in the
							// background, before onPostExecute runs.
							edit.putString("Userid", userid);
							edit.putString("Balance", json.getString("balance"));
							edit.putString("Fullname", json.getString("fullname"));
							edit.putString("Email", json.getString("email"));
							edit.putString("Password", json.getString("password"));
							edit.putString("Phoneno", json.getString("phoneno"));

							edit.putString("Advid", advid);
							edit.putString("Advmsg", advmsg);
							edit.putString("Advmsgcount", json.getString("advmsgcount"));
							edit.commit();
						} catch (JSONException e) {
							// Any missing field turns a server success into "failure", and commit
							// is skipped.
							e.printStackTrace();
							return "failure";
						}

						return "success";
					}
					else {

						if (!json.isNull("message")) {
							// The server's message string becomes the result and is shown verbatim
							// as a toast in onPostExecute.
							return json.getString("message");
						} else {
							return "failure";
						}
					}

				} else {
					// A null result from the parser is reported as "noconnection".
					return "noconnection";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A null result reaches the last branch of onPostExecute.
				return null;
			}
		}

		protected void onPostExecute(String msg) {

			pDialog.dismiss();
			
			// Compares against the literal statuses returned by doInBackground; any other string,
			// such as a server message, falls to the last branch.
			if ("success" == msg) {

				// An advid of "0" with an empty message means no campaign is assigned, so the user
				// picks one from the list; for example advid "7" opens the SMS screen instead.
				if (advid.equals("0") && advmsg.equals("")) {

					Intent ii = new Intent(getApplicationContext(), GetAdvListActivity.class);
					// Key "userid" matches GetAdvListActivity.USER_ID.
					ii.putExtra("userid", userid);
					startActivity(ii);

				} else {
					Intent ii = new Intent(getApplicationContext(), SMSMessageActivity.class);
					ii.putExtra("user_id", userid);
					ii.putExtra("adv_id", advid);
					ii.putExtra("adv_message", advmsg);
					startActivity(ii);
				}
				// Removes the login screen so Back does not return to it.
				finish();

			} else if ("failure" == msg) {
				// Only the password is cleared, so the user can retry with the same phone number.
				edPass.setText(null);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_msg_login_failed), Toast.LENGTH_SHORT).show();
			} else if ("noconnection" == msg) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.err_msg_connection_fail),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
