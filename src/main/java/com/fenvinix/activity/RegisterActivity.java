/*
 * Registers a new account from a phone number and a password typed twice, then opens the
 * advertisement list. Two entry points, the register button and the Enter key released on the
 * confirm-password field, run nearly the same checks; when they pass, each shows a terms dialog
 * whose accept button starts the AttemptRegister background task. The listeners hand the checked
 * input to that task through the Phone and Password fields, so both must be set before execute is
 * called. The task posts them to the server and, on a success flag of 1, saves the returned
 * account values in the "AppPref" preferences, starts GetAdvListActivity and finishes this screen.
 * Its closing step shows either the server's message or a connection error as a toast.
 */
package com.fenvinix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * Screen behind the activity_register layout. The button and the three input views are looked up
 * once in onCreate, and both submit listeners then read them; any code that touches these views
 * before setContentView and the findViewById calls would meet null references.
 */
public class RegisterActivity extends Activity {

	public ImageButton btnRegister = null;
	public EditText name = null;
	public EditText email = null;
	public EditText number = null;
	public EditText password = null;
	public EditText confPwd = null;
	/**
	 * Opened in onCreate on the private "AppPref" file. The editor below is kept as a field
	 * because the background task writes the registered account through it, so onCreate must have
	 * run before any AttemptRegister starts.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; keeping it in a field lets both
	 * steps reach the same instance, and each new task run replaces the previous one.
	 */
	private ProgressDialog pDialog;
	/**
	 * Filled from the phone field on every submit attempt. On the button path, accepting the terms
	 * replaces it with the result of Utility.validatePhoneNo before the task starts, and
	 * doInBackground passes it through validatePhoneNo again when it builds the request.
	 */
	String Phone = null;
	String Name;
	String Number;
	String Country;
	/**
	 * Raw text of the password field, captured at submit time and sent unchanged as the "password"
	 * request parameter.
	 */
	String Password;

	String encrypt_pwd = null;
	String encrypt_pwd1 = null;
	String keyis = null;
	MessageDigest md = null;
	/**
	 * One parser instance is reused by every task run; json holds the latest server reply as a
	 * field, so it is still reachable after doInBackground returns.
	 */
	JSONParser jsonParser = new JSONParser();
	JSONObject json;
	int success;
	String stredittext;
	ImageView imageLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		btnRegister = (ImageButton) findViewById(R.id.btnRegister);
		number = (EditText) findViewById(R.id.edPhone);
		password = (EditText) findViewById(R.id.edPassword);
		confPwd = (EditText) findViewById(R.id.edConfirm);

		// MODE_PRIVATE limits this preferences file to the app. The same file receives the user
		// id, phone, password and balance after a successful registration.
		pref = getSharedPreferences("AppPref", Context.MODE_PRIVATE);

		edit = pref.edit();

		// Focusable in touch mode so that requestFocus can place the cursor in the phone field as
		// soon as the screen opens; the failing validation branches below also move focus back
		// here.
		number.setFocusableInTouchMode(true);
		number.requestFocus();
		/************************ This is for clearing error msg ***********************************/
		number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field removes an error marker left by an earlier failed submit, so
				// the user is not shown a stale message while correcting the input.
				number.setError(null);
			}// onClick
		});

		password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same clearing step for the password field, whose error may come from either an
				// empty value or a bad length.
				password.setError(null);
			}// onClick
		});

		confPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the mismatch error set on the confirm field when the two passwords
				// differ.
				confPwd.setError(null);
			}// onClick
		});

		/***************************
		 * enter key action on confirm password
		 ***************************/
		confPwd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to Enter on key release, so the down and up events of one press do
				// not run the checks twice. Any other key, or the press of Enter, falls through to
				// return false.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

					/******************* hide keyboard ***********************/
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is closed first, before any check runs, so it is already
					// hidden whichever branch follows.
					imm.hideSoftInputFromWindow(confPwd.getWindowToken(), 0);

					// pass and Password hold the same text; the local pass drives the length and
					// match checks, while the Password field is what the background task later
					// sends.
					String pass = password.getText().toString();
					String confirm = confPwd.getText().toString();

					// Phone and Password are written here on every Enter press, even when
					// validation then fails, so the fields always reflect the latest attempt.
					Phone = number.getText().toString();
					Password = password.getText().toString();

					/*
					 * Validations for phone, password, confirm password
					 */
					if (!(Phone.isEmpty())) {
						// Only 10, 11, 13 or 14 characters are accepted, counted on the raw text
						// including any '+' or spaces. A ten-digit entry passes; a 12-character
						// entry fails and gets the same message as a blank field.
						if (10 == Phone.length() || 11 == Phone.length() || 13 == Phone.length() || 14 == Phone.length()) {
							if (!(Password.isEmpty())) {
								// The password must be 7 to 20 characters long: a 6-character
								// password fails the "<= 6" test, 7 characters pass, and 21 fail
								// the "> 20" test.
								if (pass == null || pass.length() <= 6	|| pass.length() > 20) {
									// On this Enter path a password of bad length is also wiped,
									// so the user must retype it; the confirm field keeps its
									// text.
									password.setText(null);
									password.setError(getResources().getString(R.string.err_msg_invalid_password));
									password.requestFocus();
								} else if (!pass.equals(confirm)) {
									// On a mismatch only the confirm field is marked; unlike the
									// button path, focus is not moved here.
									confPwd.setError(getResources().getString(R.string.err_msg_confirm_password));
								} else {
									// One listener serves both dialog buttons and tells them apart
									// by the which argument.
									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													//Yes button clicked
													dialog.cancel();
													// A fresh AttemptRegister is created on each accept
													// because an AsyncTask instance can be executed only
													// once. Phone is not normalised before execute on
													// this path; doInBackground applies
													// Utility.validatePhoneNo when it builds the
													// request.
													new AttemptRegister().execute();
													break;
												// Declining does nothing more; the dialog closes,
												// the entered values remain, and the user can submit
												// again.
												case DialogInterface.BUTTON_NEGATIVE:
													//No button clicked
													break;
											}
										}
									};

									// The dialog uses the Holo light theme, and its message goes
									// through Html.fromHtml so the b and br tags in the text
									// render as bold runs and line breaks.
									AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this,AlertDialog.THEME_HOLO_LIGHT);
									builder.setTitle("TERMS AND CONDITIONS").setMessage(Html.fromHtml("<b>Terms and Conditions for Stitters</b><br><br>" +
											"<b>Stitters Agreement</b><br><br>" +
											"Thank you for your interest in Fenvinix, a digital online platform " +
											"(<b>\"Website\"</b>) owned and operated by Fenvinix Technologies Pvt.Ltd., a Bangalore, India, company" +
											" (<b>\"Fenvinix\"</b>, <b>\"we\"</b>, or <b>\"us\"</b>). Fenvinix provides a service (the \"Service\") that allows its " +
											"customers (\"Fenvinix Customers\") to rely on Stitoos network of geographically distributed social agents " +
											"(the \"Stitters\") to send advertisement messages by SMS. Please read this Customer Agreement <b>(\"Agreement\")</b>" +
			                                " in its entirety if you wish to become a Customer. If you send advertisement messages by SMS " +
											"(i.e. you are a social agent) you are considered the Stitter. If you have a marketing campaign to run " +
			                                "on the SMS channel you are considered a Fenvinix Customer.<br>" +
			                                "Fenvinix is the company that runs the marketplace that brings these two parties together.<br><br>" +
			                                "<b>Acknowledgment and Acceptance of Terms of Use and Service Agreement</b><br>" +
			                                "This Agreement is an electronic contract that sets out the legally binding terms of relationship between Fenvinix " +
											"and you. By submitting an application to become a Stitter via the Fenvinix Mobile Application, you accept and agree to be " +
											"bound by the terms of this Agreement. Please read this Agreement carefully. This Agreement " +
											"includes Stitoos Privacy Policy, and any notices regarding the Website or Mobile Application. " +
											"By accessing the Website using the Fenvinix Mobile Application, or becoming a Stitter, you accept this Agreement and " +
											"agree to the terms, conditions and notices contained or referenced herein.<br>" +
											"You agree and understand that certain features of the Website may be subject to additional terms and conditions " +
											"or registration requirements. You agree to abide by these additional terms and you further agree that a violation of" +
											" those terms shall constitute a breach of this Agreement. Fenvinix reserves the right to change this Agreement, " +
											"and any additional terms at any time, effective upon making the modified provisions available on the Website or by " +
											"notifying Stitters directly. You are responsible for regularly reviewing this Agreement. " +
											"Continued use of the Website and/or the Fenvinix Mobile Application after any such changes are made to this Agreement " +
											"shall constitute your consent to such changes. Fenvinix does not and will not assume any obligation to notify Stitters of" +
											" any changes to this Agreement, or the creation or modification of any additional terms.<br>" +
											"Use of the Website is permitted only by individuals who can form legally binding contracts under applicable Law." +
											" Without limiting the foregoing, you must be at least 18 years old to become a Stitter. " +
											"If you do not qualify, please do not submit an application to become a Stitter.<br><br>" +
			                                "<b>1. Definitions</b><br>" +
											"Capitalized terms are defined as set forth below or elsewhere in the Agreement.<br>" +
			                                "<b>1.1 \"Marketing Campaign\"</b>means a request submitted by a Fenvinix Customer to engage Stitters in sending a " +
			                                "specific advertisement during a specified period of time.<br>" +
			                                "<b>1.2 \"Fenvinix Mobile Application\"</b>means the software used by Fenvinix in connection with the Service.<br><br>" +
			                                "<b>2. Users</b><br>" +
											"By registering to become a Stitter and subscribing to a Marketing Campaign, you agree to use your best " +
			                                "efforts to forward the advertisement message to your contacts, without engaging in any spamming activities.<br><br>" +
			                                "<b>3. Payment</b><br>" +
			                                "Fenvinix shall transfer the Fee, less any payment processing fees, for each advertisement message sent using the " +
			                                "Fenvinix Mobile Application, to your online balance. You can view your balance at any time on the Fenvinix Mobile Application.<br><br>" +
											"<b>4. Independent Contractor Relationship</b><br>" +
											"Nothing in this Agreement is intended or should be construed to create a partnership, joint venture, or employer-employee" +
											" relationship between Fenvinix and you or between the Fenvinix Customer and you. You will take no position with respect to or " +
											"on application for benefits, or in any proceeding directly or indirectly involving Fenvinix that is inconsistent with your being " +
											"an independent contractor (and not an employee) of Fenvinix. You are not the agent of Fenvinix or the Fenvinix Customer and you are " +
											"not authorized, and must not represent to any third party that you are authorized, to make any " +
											"commitment or otherwise act on behalf of Fenvinix or the Fenvinix Customer. Without limiting the generality of the foregoing:<br>" +
											"<b>4.1 Benefits and Contributions</b>.You are not entitled to or eligible for any benefits that Fenvinix may make available to its " +
											"employees, such as group insurance, profit-sharing or retirement benefits. " +
											"Because you are an independent contractor, Fenvinix will not withhold or make payments for unemployment insurance or disability " +
											"insurance contributions, or obtain workers' compensation insurance on your behalf. " +
											"If, notwithstanding the foregoing, you are reclassified as an employee of Fenvinix, or any affiliate of Fenvinix, " +
											"you agree that you will not, as the result of such reclassification, be entitled to or eligible " +
											"for, on either a prospective or retrospective basis, any employee benefits under any plans or programs established or " +
											"maintained by Fenvinix.<br>" +
											"<b>4.2 Compliance with Law</b>.You will comply with all applicable federal, state, local, " +
											"and foreign laws governing self-employed individuals, including laws requiring the payment " +
											"of taxes, such as income and employment taxes, and social security or national insurance, disability and other contributions.<br><br>" +
											"<b>5. Confidentiality</b><br><br>" +
											"<b>5.1 Use and Disclosure</b>. During the term of this Agreement and at all times thereafter, you will " +
											"(a) hold all Confidential Information in strict trust and confidence, " +
											"(b) refrain from using or permitting others to use Confidential Information in any " +
											"manner or for any purpose not expressly permitted or required by this Agreement, and " +
											"(c) refrain from disclosing or permitting others to disclose any Confidential Information to " +
											"any third party without obtaining Stitoos express prior written consent on a case-by-case basis. " +
											"\"Confidential Information\" means any and all information related to Fenvinix or any Fenvinix Customer's business " +
											"(including trade secrets, technical information, business forecasts and strategies, marketing plans," +
											" customer and supplier lists, personnel information, financial data, " +
											"and proprietary information of third parties including Fenvinix Customers) " +
											"that Fenvinix considers to be confidential or proprietary or Fenvinix has a duty to treat as confidential.<br>" +
											"<b>5.2 Standard of Care</b>.You will protect the Confidential Information from unauthorized use, access, or " +
											"disclosure in the same manner as you protect your own confidential or proprietary information of a " +
											"similar nature, and with no less than reasonable care.<br>" +
											"<b>5.3 Reverse Engineering</b>.You will not attempt to reverse engineer, de-encrypt, or otherwise derive the design, " +
											"internal logic, structure or inner workings (including algorithms " +
											"and source code) of the Fenvinix Mobile Application, any other software, products, models, " +
											"prototypes, or other items provided by Fenvinix that use, embody, or contain Confidential Information.<br><br>" +
			                                "<b>6. Limitation of Liability</b><br>" +
											"In no event will Fenvinix be liable for any consequential, indirect, exemplary, special, or incidental " +
			                                "damages arising from or relating to this agreement. " +
											"Stitoos total cumulative liability in connection with this agreement, whether in contract or tort or otherwise, " +
			                                "will not exceed the aggregate amount of fees owed by Fenvinix for advertisement messages sent under this agreement " +
			                                "during the twelve-month period prior to the occurrence of the first claim to give rise to liability under this agreement.<br><br>" +
			                                "<b>7. Termination</b><br>" +
			                                "You may terminate your participation as a Stitter at any time, for any reason, by sending an email to " +
			                                "contact@support.example" +
			                                ". We may terminate you as a Stitter for any reason, at any time.<br><br>" +
			                                "<b>8. General Provisions</b><br>" +
			                                "<b>8.1 Governing Law, Jurisdiction and Venue</b>.This Agreement is governed by the laws of India without " +
			                                "reference to any conflict of laws principles that would require the application of the laws of any other " +
			                                "jurisdiction. You irrevocably consent to the personal jurisdiction of India for any suit or action arising " +
			                                "from or related to this Agreement, and waive any right you may have to object to the venue of such courts. " +
			                                "You further agree that these courts will have exclusive jurisdiction over any such suit or action initiated by you against Fenvinix.<br>" +
			                                "<b>8.2 Severability</b>.If any provision of this Agreement is, for any reason, held to be invalid or " +
			                                "unenforceable, the other provisions of this Agreement will be unimpaired and the invalid or unenforceable " +
			                                "provision will be deemed modified so that it is valid and enforceable to the maximum extent permitted by law.<br>" +
			                                "<b>8.3 Remedies</b>.Fenvinix's remedies for any breach of this Agreement by you will include damages, injunctive relief, " +
			                                "specific performance, and restitution. You acknowledge that any breach of this Agreement by you would cause irreparable " +
			                                "injury to Fenvinix for which monetary damages would not be an adequate remedy and, therefore, Fenvinix will be entitled to " +
			                                "injunctive relief (including specific performance). The rights and remedies provided to each party in this Agreement are " +
			                                "cumulative and in addition to any other rights and remedies available to such party at law or in equity.<br>" +
			                                "<b>8.4 Feedback</b>.In the event that you provide Fenvinix with any feedback regarding the Service or the Website, " +
			                                "including without limitation, any flaws, errors, bugs, anomalies, problems with and/or suggestions for the Service " +
			                                "or the Website (\"Feedback\"), you hereby assign to Fenvinix all rights to use such Feedback and related " +
			                                "information in any manner we deem appropriate.<br>" +
			                                "<b>8.5 Modifications to Website</b>.Fenvinix reserves the right at any time to modify or discontinue, " +
			                                "temporarily or permanently, the Website or the Service (or any part thereof) with or " +
			                                "without notice. You agree that Fenvinix shall not be liable to you or to any third party for any modification, " +
			                                "suspension or discontinuance of the Website or the Service.<br>"))
											.setPositiveButton("ACCEPT", dialogClickListener)
											.setNegativeButton("DECLINE", dialogClickListener).show();
									// Returning true only when the terms dialog is shown marks the
									// Enter key as handled; every failing branch reaches the final
									// return false instead.
									return true;
								}
							}else {
								// Reached when the password field is empty while the phone passed
								// both checks.
								password.setError(getResources().getString(R.string.err_msg_empty_password));
								password.requestFocus();
							}// end of else
						}
						else {
							// A phone of the wrong length reuses the empty-phone message, so the
							// user sees the same text for a blank entry and a badly sized one.
							number.setError(getResources().getString(R.string.err_msg_empty_phone));
							number.requestFocus();
						}// end of else
					} else {
						// Blank phone field: the error is set and focus returns to it before any
						// password check runs.
						number.setError(getResources().getString(R.string.err_msg_empty_phone));
						number.requestFocus();
					}
				}
				// Every path except the shown dialog ends here, leaving the key event to the
				// view's default handling.
				return false;
			}// on key
		});


		/***************************
		 * method for button action
		 ***************************/
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Runs the same checks as the Enter path with three differences: an empty password
				// is tested before the length, a password of bad length is kept rather than wiped,
				// and a mismatch moves focus to the confirm field.
				String pass = password.getText().toString();
				String confirm = confPwd.getText().toString();

				// As on the Enter path, these fields are overwritten on every click, before
				// validation decides whether the task will run.
				Phone = number.getText().toString();
				Password = password.getText().toString();

				/*
				 * Validations for phone, password, confirm password
				 */

				if (!(Phone.isEmpty())) {
					// Same length rule as on the Enter path: 10, 11, 13 or 14 characters, with 12
					// or any other count rejected.
					if (10 == Phone.length() || 11 == Phone.length()|| 13 == Phone.length() || 14 == Phone.length()) {
						// The checks run in a fixed order of empty, length and match; each failing
						// step sets one error, moves focus and stops, so only the first problem is
						// reported.
						if (Password.isEmpty()) {
							password.setError(getResources().getString(R.string.err_msg_empty_password));
							password.requestFocus();
						}
						else if (pass == null || pass.length() <= 6	|| pass.length() > 20) {
							// For example "abc123" has 6 characters and is rejected here, while
							// "abc1234" has 7 and moves on to the match check.
							password.setError(getResources().getString(R.string.err_msg_invalid_password));
							password.requestFocus();
						} else if (!pass.equals(confirm)) {
							confPwd.setError( getResources().getString(R.string.err_msg_confirm_password));
							// Focus moves to the confirm field so the user can retype it straight
							// away.
							confPwd.requestFocus();
						} else {

							// Listener shared by both buttons of the terms dialog on the button
							// path.
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
										// On accept, Phone is replaced by the result of
										// Utility.validatePhoneNo before the task starts, then
										// doInBackground applies the same call again when it
										// builds its parameters. The AlertDialog buttons close the
										// dialog themselves, so no cancel call is made here.
										case DialogInterface.BUTTON_POSITIVE:
											//Yes button clicked
											Phone = Utility.validatePhoneNo(Phone);
											new AttemptRegister().execute();
											break;

										case DialogInterface.BUTTON_NEGATIVE:
											//No button clicked
											break;
									}
								}
							};

							// Same themed dialog, HTML text and ACCEPT and DECLINE buttons as on
							// the Enter path; only the accept handling above differs.
							AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this,AlertDialog.THEME_HOLO_LIGHT);
							builder.setTitle("TERMS AND CONDITIONS").setMessage(Html.fromHtml("<b>Terms and Conditions for Stitters</b><br><br>" +
								"<b>Stitters Agreement</b><br><br>" +
								"Thank you for your interest in Fenvinix, a digital online platform " +
								"(<b>\"Website\"</b>) owned and operated by Fenvinix Technologies Pvt.Ltd., a Bangalore, India, company" +
								" (<b>\"Fenvinix\"</b>, <b>\"we\"</b>, or <b>\"us\"</b>). Fenvinix provides a service (the \"Service\") that allows its " +
								"customers (\"Fenvinix Customers\") to rely on Stitoos network of geographically distributed social agents " +
								"(the \"Stitters\") to send advertisement messages by SMS. Please read this Customer Agreement <b>(\"Agreement\")</b>" +
								" in its entirety if you wish to become a Customer. If you send advertisement messages by SMS " +
								"(i.e. you are a social agent) you are considered the Stitter. If you have a marketing campaign to run " +
								"on the SMS channel you are considered a Fenvinix Customer.<br>" +
								"Fenvinix is the company that runs the marketplace that brings these two parties together.<br><br>" +
								"<b>Acknowledgment and Acceptance of Terms of Use and Service Agreement</b><br>" +
								"This Agreement is an electronic contract that sets out the legally binding terms of relationship between Fenvinix " +
								"and you. By submitting an application to become a Stitter via the Fenvinix Mobile Application, you accept and agree to be " +
								"bound by the terms of this Agreement. Please read this Agreement carefully. This Agreement " +
								"includes Stitoos Privacy Policy, and any notices regarding the Website or Mobile Application. " +
								"By accessing the Website using the Fenvinix Mobile Application, or becoming a Stitter, you accept this Agreement and " +
								"agree to the terms, conditions and notices contained or referenced herein.<br>" +
								"You agree and understand that certain features of the Website may be subject to additional terms and conditions " +
								"or registration requirements. You agree to abide by these additional terms and you further agree that a violation of" +
								" those terms shall constitute a breach of this Agreement. Fenvinix reserves the right to change this Agreement, " +
								"and any additional terms at any time, effective upon making the modified provisions available on the Website or by " +
								"notifying Stitters directly. You are responsible for regularly reviewing this Agreement. " +
								"Continued use of the Website and/or the Fenvinix Mobile Application after any such changes are made to this Agreement " +
								"shall constitute your consent to such changes. Fenvinix does not and will not assume any obligation to notify Stitters of" +
								" any changes to this Agreement, or the creation or modification of any additional terms.<br>" +
								"Use of the Website is permitted only by individuals who can form legally binding contracts under applicable Law." +
								" Without limiting the foregoing, you must be at least 18 years old to become a Stitter. " +
								"If you do not qualify, please do not submit an application to become a Stitter.<br><br>" +
								"<b>1. Definitions</b><br>" +
								"Capitalized terms are defined as set forth below or elsewhere in the Agreement.<br>" +
								"<b>1.1 \"Marketing Campaign\"</b>means a request submitted by a Fenvinix Customer to engage Stitters in sending a " +
								"specific advertisement during a specified period of time.<br>" +
								"<b>1.2 \"Fenvinix Mobile Application\"</b>means the software used by Fenvinix in connection with the Service.<br><br>" +
								"<b>2. Users</b><br>" +
								"By registering to become a Stitter and subscribing to a Marketing Campaign, you agree to use your best " +
								"efforts to forward the advertisement message to your contacts, without engaging in any spamming activities.<br><br>" +
								"<b>3. Payment</b><br>" +
								"Fenvinix shall transfer the Fee, less any payment processing fees, for each advertisement message sent using the " +
								"Fenvinix Mobile Application, to your online balance. You can view your balance at any time on the Fenvinix Mobile Application.<br><br>" +
								"<b>4. Independent Contractor Relationship</b><br>" +
								"Nothing in this Agreement is intended or should be construed to create a partnership, joint venture, or employer-employee" +
								" relationship between Fenvinix and you or between the Fenvinix Customer and you. You will take no position with respect to or " +
								"on application for benefits, or in any proceeding directly or indirectly involving Fenvinix that is inconsistent with your being " +
								"an independent contractor (and not an employee) of Fenvinix. You are not the agent of Fenvinix or the Fenvinix Customer and you are " +
								"not authorized, and must not represent to any third party that you are authorized, to make any " +
								"commitment or otherwise act on behalf of Fenvinix or the Fenvinix Customer. Without limiting the generality of the foregoing:<br>" +
								"<b>4.1 Benefits and Contributions</b>.You are not entitled to or eligible for any benefits that Fenvinix may make available to its " +
								"employees, such as group insurance, profit-sharing or retirement benefits. " +
								"Because you are an independent contractor, Fenvinix will not withhold or make payments for unemployment insurance or disability " +
								"insurance contributions, or obtain workers' compensation insurance on your behalf. " +
								"If, notwithstanding the foregoing, you are reclassified as an employee of Fenvinix, or any affiliate of Fenvinix, " +
								"you agree that you will not, as the result of such reclassification, be entitled to or eligible " +
								"for, on either a prospective or retrospective basis, any employee benefits under any plans or programs established or " +
								"maintained by Fenvinix.<br>" +
								"<b>4.2 Compliance with Law</b>.You will comply with all applicable federal, state, local, " +
								"and foreign laws governing self-employed individuals, including laws requiring the payment " +
								"of taxes, such as income and employment taxes, and social security or national insurance, disability and other contributions.<br><br>" +
								"<b>5. Confidentiality</b><br><br>" +
								"<b>5.1 Use and Disclosure</b>. During the term of this Agreement and at all times thereafter, you will " +
								"(a) hold all Confidential Information in strict trust and confidence, " +
								"(b) refrain from using or permitting others to use Confidential Information in any " +
								"manner or for any purpose not expressly permitted or required by this Agreement, and " +
								"(c) refrain from disclosing or permitting others to disclose any Confidential Information to " +
								"any third party without obtaining Stitoos express prior written consent on a case-by-case basis. " +
								"\"Confidential Information\" means any and all information related to Fenvinix or any Fenvinix Customer's business " +
								"(including trade secrets, technical information, business forecasts and strategies, marketing plans," +
								" customer and supplier lists, personnel information, financial data, " +
								"and proprietary information of third parties including Fenvinix Customers) " +
								"that Fenvinix considers to be confidential or proprietary or Fenvinix has a duty to treat as confidential.<br>" +
								"<b>5.2 Standard of Care</b>.You will protect the Confidential Information from unauthorized use, access, or " +
								"disclosure in the same manner as you protect your own confidential or proprietary information of a " +
								"similar nature, and with no less than reasonable care.<br>" +
								"<b>5.3 Reverse Engineering</b>.You will not attempt to reverse engineer, de-encrypt, or otherwise derive the design, " +
								"internal logic, structure or inner workings (including algorithms " +
								"and source code) of the Fenvinix Mobile Application, any other software, products, models, " +
								"prototypes, or other items provided by Fenvinix that use, embody, or contain Confidential Information.<br><br>" +
								"<b>6. Limitation of Liability</b><br>" +
								"In no event will Fenvinix be liable for any consequential, indirect, exemplary, special, or incidental " +
								"damages arising from or relating to this agreement. " +
								"Stitoos total cumulative liability in connection with this agreement, whether in contract or tort or otherwise, " +
								"will not exceed the aggregate amount of fees owed by Fenvinix for advertisement messages sent under this agreement " +
								"during the twelve-month period prior to the occurrence of the first claim to give rise to liability under this agreement.<br><br>" +
								"<b>7. Termination</b><br>" +
								"You may terminate your participation as a Stitter at any time, for any reason, by sending an email to " +
								"contact@support.example" +
								". We may terminate you as a Stitter for any reason, at any time.<br><br>" +
								"<b>8. General Provisions</b><br>" +
								"<b>8.1 Governing Law, Jurisdiction and Venue</b>.This Agreement is governed by the laws of India without " +
								"reference to any conflict of laws principles that would require the application of the laws of any other " +
								"jurisdiction. You irrevocably consent to the personal jurisdiction of India for any suit or action arising " +
								"from or related to this Agreement, and waive any right you may have to object to the venue of such courts. " +
								"You further agree that these courts will have exclusive jurisdiction over any such suit or action initiated by you against Fenvinix.<br>" +
								"<b>8.2 Severability</b>.If any provision of this Agreement is, for any reason, held to be invalid or " +
								"unenforceable, the other provisions of this Agreement will be unimpaired and the invalid or unenforceable " +
								"provision will be deemed modified so that it is valid and enforceable to the maximum extent permitted by law.<br>" +
								"<b>8.3 Remedies</b>.Fenvinix's remedies for any breach of this Agreement by you will include damages, injunctive relief, " +
								"specific performance, and restitution. You acknowledge that any breach of this Agreement by you would cause irreparable " +
								"injury to Fenvinix for which monetary damages would not be an adequate remedy and, therefore, Fenvinix will be entitled to " +
								"injunctive relief (including specific performance). The rights and remedies provided to each party in this Agreement are " +
								"cumulative and in addition to any other rights and remedies available to such party at law or in equity.<br>" +
								"<b>8.4 Feedback</b>.In the event that you provide Fenvinix with any feedback regarding the Service or the Website, " +
								"including without limitation, any flaws, errors, bugs, anomalies, problems with and/or suggestions for the Service " +
								"or the Website (\"Feedback\"), you hereby assign to Fenvinix all rights to use such Feedback and related " +
								"information in any manner we deem appropriate.<br>" +
								"<b>8.5 Modifications to Website</b>.Fenvinix reserves the right at any time to modify or discontinue, " +
								"temporarily or permanently, the Website or the Service (or any part thereof) with or " +
								"without notice. You agree that Fenvinix shall not be liable to you or to any third party for any modification, " +
								"suspension or discontinuance of the Website or the Service.<br>"))
									.setPositiveButton("ACCEPT", dialogClickListener)
									.setNegativeButton("DECLINE", dialogClickListener).show();
						} // End of else
					}
					else {
						// Wrong phone length on the button path, again reported with the
						// empty-phone message.
						number.setError(getResources().getString(R.string.err_msg_empty_phone));
						number.requestFocus();
					}// end of else
				} else {
					// Blank phone on the button path; no password checks run until this field is
					// filled.
					number.setError(getResources().getString(R.string.err_msg_empty_phone));
					number.requestFocus();
				}
			}
		});
	}// onCreate
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource, so no items are added to the options
		// menu.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed with no action; any other id is passed on to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		// Defers to Activity for items this screen does not handle.
		return super.onOptionsItemSelected(item);
	}

	/*************************************
	 * Class to send value to server
	 *************************************/
	class AttemptRegister extends AsyncTask<String, String, String> {
		boolean failure = false;// no failure

		/*************************************
		 * Before starting background thread Show Progress Dialog
		 *************************************/
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground. The progress dialog can be cancelled by
			// the user, but that only closes the dialog; nothing here cancels the task, which
			// keeps running and still calls onPostExecute, where dismiss is called on the dialog
			// again.
			super.onPreExecute();
			// The dialog is built with this activity as its context and the prog_msg_register
			// text.
			pDialog = new ProgressDialog(RegisterActivity.this,getResources().getString(R.string.prog_msg_register));
			pDialog.setCancelable(true);
			pDialog.show();
		}// onPreExecute

		/*************************************
		 * Sending the registration to the server and storing the response
		 *************************************/
		protected String doInBackground(String... args) {
			// Starts as "noconnection" and stays so when the parser returns null; onPostExecute
			// checks for this exact literal to choose the connection-failure toast.
			String message = "noconnection";
			// Check for success tag
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The phone is sent after Utility.validatePhoneNo, and the password is sent as
				// typed.
				params.add(new BasicNameValuePair("phoneno", Utility.validatePhoneNo(Phone)));
				params.add(new BasicNameValuePair("password", Password));
					
				// Blocking POST made on the background thread. A null reply is treated as no
				// connection and leaves the default message in place.
				json = jsonParser.makeHttpRequest("https://www.service.example/api/users","POST", params);
				if (json != null) {
					// Only a success value of 1 counts as registered. If the "success" key or any
					// key read below is missing, getInt or getString throws JSONException and the
					// catch block turns the message into null.
					if (json.getInt("success") == 1) {
						// The four values are staged under Userid, Phoneno, Password and Balance
						// but are written only by apply below. If a later getString throws, apply
						// is never reached and none of the staged values are saved.
						edit.putString("Userid", json.getString("userid"));
						edit.putString("Phoneno", json.getString("phoneno"));
						edit.putString("Password",json.getString("password"));
						edit.putString("Balance",json.getString("balance"));
						// apply commits the staged values to the AppPref file without waiting for
						// the disk write.
						edit.apply();

						//successfully registered
						Intent i = new Intent(RegisterActivity.this, GetAdvListActivity.class);
						// The user id is also handed to the next screen as the "userid" extra, so
						// that screen does not have to read it from preferences.
						i.putExtra("userid", json.getString("userid"));
						// The list screen is started and this form is finished, so pressing back
						// does not return to the registration screen.
						startActivity(i);
						// finish this activity
						finish();
					}
					// The server's message is read on success and failure alike; after a
					// successful registration it is still shown as a toast once the next screen
					// has started.
					message = json.getString("message");
				}
			} catch (JSONException e) {
				// A malformed or incomplete reply is only logged here; the task still finishes
				// normally and reaches onPostExecute.
				e.printStackTrace();
				// A null message sends onPostExecute to its else branch, which passes null to the
				// toast.
				message = null;
			}
			// The returned string is handed by AsyncTask to onPostExecute on the UI thread.
			return message;
		}// doInBackground
		
		/*************************************
		 * After completion of background task Dismiss the progress dialog
		 *************************************/
		protected void onPostExecute(String message) {
			// Dismissed first so the toast below is not hidden behind the progress dialog.
			pDialog.dismiss();
			// This is a reference comparison; it is true when message is still the literal
			// assigned at the start of doInBackground, which happens when the parser returned
			// null.
			if ("noconnection" == message) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.err_msg_connection_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				// Shows the server's message for both success and failure replies, or null after a
				// parsing error.
				Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
			}
		}// onPostExecute
	}// AttemptRegister
}// RegisterActivity
