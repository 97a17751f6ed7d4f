/*
 * Composes one SMS to one recipient and appends an advertisement when it fits and the recipient
 * has not been sent one within SMS_INTERVAL hours. onCreateView reads the advertisement from the
 * host activity's intent extras, falling back to a string resource, and wires the views; the
 * contact picker result fills allNumbers, which the send button then reads. Each send registers
 * one-shot "sent" and "delivered" receivers and starts a 20-second Timer, and the first of a
 * failed sent report, the delivery report or MyTimerTask ends the wait. On delivery of a message
 * that carried the advertisement, the send time is cached per recipient and a background POST
 * stores the returned balance in the "AppPref" preferences, which updateUI then shows in the
 * action bar.
 */
package com.fenvinix.fragment;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvinix.R;
import com.fenvinix.utils.JSONParser;
import com.fenvinix.utils.MessageCache;
import com.fenvinix.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSFragment extends Fragment implements Animation.AnimationListener{
	/**
	 * Request code passed to the contact picker by btnAdd; onActivityResult handles only this
	 * code.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	/**
	 * Budget for one SMS in characters; typed text is limited to this minus the advertisement
	 * length, so a 40-character advertisement leaves 120.
	 */
	private static final int MAX_SMS_MSG_SIZE = 160;
	/**
	 * Minimum whole hours between two advertisement appends to the same recipient, compared
	 * against mHour.
	 */
	private static final int SMS_INTERVAL = 6; // int HOURS
	private static final String separator_start = "<";
	private static final String separator_end = ">";
	/**
	 * Placed between the typed text and the advertisement, and its two characters count toward the
	 * 160 limit.
	 */
	private static final String line_break = "\n\n";
	
	String adv_id;
	String userid;
	String logFilePath;
	int mHour;
	
	/**
	 * Filled with the typed length and the allowance, e.g. "Remaining Characters: 5/120".
	 */
	private String MSG_CNT = "Remaining Characters: %d/%d";
	private int msg_len = 0;
	
	ImageButton btnAdd, btnSend;
	EditText edContacts, edText;
	TextView txtAdvMessage, txtCount, txtBalance;
	TextView txtAdvLabel;
	/**
	 * Numbers of the picked contact, or the typed number; the send handler uses only index 0.
	 */
	List<String> allNumbers;
	String adv_msg, def_adv_msg;
	
	/**
	 * Current recipient with spaces removed, kept in a field so the delivery thread can key the
	 * cache with it.
	 */
	String rno1;
	/**
	 * Milliseconds at which the current message was handed to SmsManager; cached as the
	 * recipient's last advertisement time once delivery is reported.
	 */
	long sent_time;
	HashMap msgLogObject;
	Intent startAct;
	
	private ProgressDialog pDialog;
	//JSON parser class
	JSONParser jsonParser = new JSONParser();
	JSONObject json;
	SharedPreferences.Editor edit;
	SharedPreferences pref;
	Animation animFadein;
	
	MessageCache msgCache;
	public static final String TAG = "SMSMessageActivity";
	
	/**
	 * Characters left for typed text once the advertisement is reserved.
	 */
	int remain_cnt;
	
	/**
	 * True for the 3 seconds after a first back press; a second press inside that window finishes
	 * the activity.
	 */
	boolean exit;
	static int count = 0;
	String username, token, msg_id;
	String balance;
	int success;
	
    //JSON Response Tags
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_FAILURE = "failure";
    private static final String TAG_MESSAGE = "message";
    
    boolean is_no_present = false;
	public static final String ADV_MESSAGE = "adv_message";
	public static final String ADV_ID = "adv_id";
	public static final String USER_ID = "user_id";
	public static final String DEF_ADV_MESSAGE = "def_adv_message";
	
	private BroadcastReceiver sentReceiver;
    private BroadcastReceiver deliverReceiver;
    Timer timer;
    MyTimerTask myTimerTask;
    /**
     * Reset on each send and set only when the advertisement was appended; decides whether
     * delivery caches the time, notifies the backend and refreshes the balance.
     */
    boolean adv_attached = false;
    
    /**
     * The arguments Bundle is empty; onCreateView reads its inputs from the activity's intent
     * instead.
     */
    public static SMSFragment newInstance() {
        SMSFragment fragment = new SMSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	def_adv_msg = this.getResources().getString(R.string.def_adv_msg);
        final View view = inflater.inflate(R.layout.fragment_sm, container, false);
        msgCache=new MessageCache(getActivity());
        
        // The root view takes focus so its key listener receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both back presses are consumed: with count at 0, the first shows a toast and
                // arms exit, which a delayed Handler post clears after 3 seconds, and a second
                // press before then finishes the activity.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    
                    SMSFragment test = new SMSFragment();
                    if(!test.isVisible()){
                        if (count == 0) {
                            count = 0;
                        if (exit) {
                        	getActivity().finish(); // finish activity
                        } else {
                            Toast.makeText(getActivity(), "Press back again to exit...",
                                    Toast.LENGTH_SHORT).show();
                            exit = true;
                            new Handler().postDelayed(new Runnable() {
    
                                @Override
                                public void run() {
                                    exit = false;
                                }
                            }, 3 * 1000);
    
                        }
                        } else {
                            count = 0;
                        }
                    }
                    return true;
                }
    
                return false;
            }
        });
        
        // The blink animation's start and end callbacks, implemented below by this fragment,
        // switch the balance text colour.
        animFadein = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.blink);
		animFadein.setAnimationListener(this);
        
        // Setup the action bar.
        final ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
        	actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#657573")));
            actionBar.setCustomView(R.layout.custom_actionbar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
            
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(android.R.color.transparent);
            
        }
        // Needs the activity to have an action bar whose custom view, set just above, holds the
        // balance field.
        txtBalance = (TextView) actionBar.getCustomView().findViewById(R.id.balance);
        
        //getting Advertisement from Intent 
        Bundle extras = getActivity().getIntent().getExtras();
        // Extras come from the host activity's intent; without them the default string becomes the
        // advertisement and adv_id stays null.
        if (extras != null) {
        	adv_msg = extras.getString(ADV_MESSAGE);
        	adv_id = extras.getString(ADV_ID);
        	userid = extras.getString(USER_ID);
        	Log.d(TAG, "Received Advertisement Message: "+adv_msg+"\n");
        }else{
        	adv_msg = def_adv_msg;
        }
        // Allowance for typed text, e.g. 160 - 40 = 120 for a 40-character advertisement.
        remain_cnt = MAX_SMS_MSG_SIZE-adv_msg.length();
        
        pref = getActivity().getSharedPreferences("AppPref", Context.MODE_PRIVATE);
		edit = pref.edit();
		
        btnAdd = (ImageButton) view.findViewById(R.id.btnAdd);
	    btnSend = (ImageButton) view.findViewById(R.id.btnSendMsg);
	    edContacts = (EditText) view.findViewById(R.id.edAddContact);
	    edText = (EditText) view.findViewById(R.id.edTypeMsg);
	    
	    txtAdvMessage = (TextView) view.findViewById(R.id.tvAdvMsg);
	    txtCount = (TextView) view.findViewById(R.id.tvCount);
	    
	    final String msg_cnt = String.format(MSG_CNT, msg_len,remain_cnt);
	    // Caps typed text at the allowance so text plus advertisement stays near 160; the line
	    // break is checked separately when sending.
	    edText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(remain_cnt)});
	    // The advertisement is HTML-escaped before being wrapped in bold, so its characters
	    // display literally.
	    txtAdvMessage.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(adv_msg) + "</b>"));
	    txtCount.setText(msg_cnt);
	    
	    //Balance in the action bar
	    
	    balance = pref.getString("Balance", null);
	    float f = Float.parseFloat(balance);
	    balance = String.format("%.02f", f);
	    txtBalance.setText(balance);
	    
	    //TextChangeListener for message EditText view
	    edText.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {


	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	EditText edText = (EditText) view.findViewById(R.id.edTypeMsg);
	        	TextView txtcnt = (TextView) view.findViewById(R.id.tvCount);
	        	
	        	// Recomputed on each edit; the counter shows only once fewer than 20 characters
	        	// remain, e.g. 120 allowed and 105 typed leaves 15, so it becomes visible.
	        	remain_cnt = MAX_SMS_MSG_SIZE-adv_msg.length();
	        	String msg_cnt = String.format(MSG_CNT, edText.length(), remain_cnt);
	        	
	        	txtcnt.setText(msg_cnt);
	        	if((remain_cnt-edText.length())<20)
				txtcnt.setVisibility( View.VISIBLE );
				else
				txtcnt.setVisibility( View.INVISIBLE );
	        	// Clears the empty-message error the send button may have set.
	        	edText.setError(null);
	        }
	    });
	    
	    btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before launching the picker; the chosen contact arrives in
				// onActivityResult under CONTACT_PICKER_RESULT.
				edContacts.setError(null);
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edContacts.getWindowToken(), 0);
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
			}
		});
	    
	    btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipient is validated before the text, and each failure sets an error and
				// focus on its field and stops the send.
				if(edContacts.length()==0){
					edContacts.setError(getResources().getString(R.string.err_msg_empty_phone));
					edContacts.requestFocus();
					return;
				}else if(edText.length()==0){
					edText.setError(getResources().getString(R.string.err_msg_empty_sms));
					edText.requestFocus();
					return;
				}
				// A send still waiting for its reports gives them up
				if(timer!=null){
					timer.cancel();
				}
				if(sentReceiver!=null){
					getActivity().unregisterReceiver(sentReceiver);
				}
				if(deliverReceiver!=null){
					getActivity().unregisterReceiver(deliverReceiver);
				}
				// A fresh 20-second timer per send; unless a report or updateUI cancels it first,
				// MyTimerTask dismisses the dialog and reports failure.
				timer = new Timer();
				myTimerTask = new MyTimerTask();
				timer.schedule(myTimerTask, 20000);
				
				pDialog = new ProgressDialog(getActivity(),null);
				pDialog.setCancelable(true);
				pDialog.show();
				
				// Hiding soft keyboard
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
				
				// With no picked numbers, or when the typed number differs from the first picked
				// one, the list becomes just the typed number, so editing the field overrides a
				// picked contact.
				if(allNumbers==null || allNumbers.isEmpty()){
					allNumbers = new ArrayList<String>();
					allNumbers.add(edContacts.getText().toString());
				}else {
					// Only the first stored number is compared with the typed one
					if (allNumbers.size() > 0){
						if (!edContacts.getText().toString().equals(allNumbers.get(0))){
							allNumbers.clear();
							allNumbers.add(edContacts.getText().toString());
						}
					}
				}
				// Only the first number is sent to
				int i = 0;
				if (i < allNumbers.size() && (edText.getText().length()>0)){
					try{
						
						SmsManager sms = SmsManager.getDefault();
						
						String send_msg = edText.getText().toString();
						
						String SENT = "sent";
						String DELIVERED = "delivered";
						
						Intent sentIntent = new Intent(SENT);
						// Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so each
						// send reuses and updates the same pending broadcast per action.
						PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						
						Intent deliveryIntent = new Intent(DELIVERED);
						PendingIntent deliverPI = PendingIntent.getBroadcast(getActivity(), 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						
						// On any of the four listed errors this shows a failure toast, drops the
						// delivery receiver, dismisses the dialog and cancels the timer; in every
						// case it unregisters itself, so a null sentReceiver with a live
						// deliverReceiver means sent and awaiting delivery.
						sentReceiver = new BroadcastReceiver()
						{    @Override
							public void onReceive(Context context, Intent intent) 
							{    switch (getResultCode())
								 { 
									case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
									case SmsManager.RESULT_ERROR_NO_SERVICE:
									case SmsManager.RESULT_ERROR_NULL_PDU:
									case SmsManager.RESULT_ERROR_RADIO_OFF:
										String result = getResources().getString(R.string.err_msg_send_failed);
										Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
										getActivity().unregisterReceiver(deliverReceiver);
										deliverReceiver = null;
										
										pDialog.dismiss();
										pDialog = null;
										timer.cancel();
										break; 
								 } 
							     getActivity().unregisterReceiver(this);
								 sentReceiver = null;
							}
						}; 
						
						getActivity().registerReceiver(sentReceiver, new IntentFilter(SENT));
						
						deliverReceiver = new BroadcastReceiver()
						{    @Override
							public void onReceive(Context context, Intent intent) 
							{   final BroadcastReceiver.PendingResult presult = goAsync(); // lets us perform async operation within onReceive().
								
								Thread thread = new Thread() {
									public void run() {
										// The recipient's send time is stored and persisted only
										// when this message carried the advertisement, which
										// starts a new SMS_INTERVAL window for that number.
										if(adv_attached){
											msgCache.setTime(rno1, String.valueOf(sent_time));
											msgCache.storeHashMap();
											// Notification to backend server about advertisement message delivery
											doMsgDeliverNotification();
										}
										// updateUI touches views, so it is posted to myHandler's
										// thread; it runs whether or not the advertisement was
										// attached, after any balance update above.
										myHandler.post(updateRunnable);
										presult.finish();
									}
								};
								thread.start();
								// The receiver is unregistered at once on the main thread, without
								// waiting for the background thread.
								getActivity().unregisterReceiver(this);
								deliverReceiver = null;
							}
						}; 
						
						getActivity().registerReceiver(deliverReceiver, new IntentFilter(DELIVERED));
						
						// Checking if this is the first time 
						// when we are sending SMS to this recipient
						String rno = allNumbers.get(i);
						// The space-free number is both the destination and the cache key; hyphens
						// were already removed when it was picked.
						rno = rno.replace(" ", "");
						rno1 = rno;
						
						sent_time = System.currentTimeMillis();
						long time2;
						// Whole hours since this recipient last got the advertisement; integer
						// division truncates, so 5 h 59 min gives 5, below 6, and the
						// advertisement is withheld.
						if ( msgCache.isNoPresent(rno1) ){
							time2 = Long.valueOf(msgCache.getTime(rno1));
							long dateDiff = sent_time - time2;

						    mHour = (int) ( dateDiff / (1000 *60 * 60) );
						    is_no_present = true;
						    
						}else{
							mHour = 0;
							is_no_present = false;
						}
						
						adv_attached = false;
						String final_msg;
						
						// Strict comparison: 118 typed + 2 + 40 = 160 does not fit, so the text
						// goes alone and the toast explains why.
						if ((send_msg.length() + line_break.length() + adv_msg.length()) < MAX_SMS_MSG_SIZE){
							if(!is_no_present || mHour >= SMS_INTERVAL){
								final_msg = send_msg.concat(line_break).concat(adv_msg);
								adv_attached = true;
							}else{
								// The line break is still appended when the advertisement is
								// withheld for the interval.
								final_msg = send_msg.concat(line_break);
							}
							
						}else{
							final_msg = send_msg;
							Toast.makeText(getActivity(), "Advertisement message can not fit in one SMS message", Toast.LENGTH_SHORT).show();
						}
						

						// Send the SMS message
						sms.sendTextMessage(rno, null, final_msg, sentPI, deliverPI);
						
						Log.d(TAG, "Message: "+final_msg+" Sent to "+allNumbers.get(i)+"\n");

					}
					catch(Exception e){
					   // Any exception while preparing or sending shows the failure toast and
					   // unregisters both receivers.
					   Toast.makeText(getActivity(),getResources().getString(R.string.err_msg_send_failed), Toast.LENGTH_SHORT).show();
					   e.printStackTrace();
					   getActivity().unregisterReceiver(sentReceiver);
						sentReceiver = null;
					   
					   getActivity().unregisterReceiver(deliverReceiver);
					   deliverReceiver = null;
					}
				}
			}
		});
        
        return view;
    }
    
@Override
public void onActivityResult(int reqCode, int resultCode, Intent data) {
    // Only a successful pick is handled; a cancelled picker leaves allNumbers unchanged.
    if ( resultCode == Activity.RESULT_OK) {
        switch (reqCode) {
            case ( CONTACT_PICKER_RESULT ):
            	Cursor cursor = null;
            	String num = "";
                // Replaced before the query, then filled with the number of each phone row whose
                // contact id equals the last segment of the returned URI.
                allNumbers = new ArrayList<String>();
                
                try {
                    Uri result = data.getData();
                    String id = result.getLastPathSegment();
                    cursor = getActivity().getContentResolver().query(
                            Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
                            new String[] { id }, null);
                    int phoneIdx = cursor.getColumnIndex(Phone.DATA);

                    if (cursor.moveToFirst()) {
                        while (cursor.isAfterLast() == false) {
                            String number = cursor.getString(phoneIdx);
                            num = number;
                            allNumbers.add(number);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                   
                } finally {
                    // Runs even when the query threw, so the choice logic below works with
                    // whatever numbers were collected, possibly none.
                    if (cursor != null) {
                        cursor.close();
                    }

                    final CharSequence[] items = allNumbers.toArray(new String[allNumbers
                            .size()]);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Choose a number");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            String selectedNumber = items[item].toString();
                            selectedNumber = selectedNumber.replace("-", "");
                            edContacts.setText(selectedNumber);
                        }
                    });
                    AlertDialog alert = builder.create();
                    // With several numbers the user picks one in the dialog; otherwise num, the
                    // last number read or "" when none, fills the field and focus moves to the
                    // message with the keyboard shown.
                    if (allNumbers.size() > 1) {
                        alert.show();
                    } else {
                        String selectedNumber = num;
                        selectedNumber = selectedNumber.replace("-", "");
                        edContacts.setText(selectedNumber);
                        edText.setFocusableInTouchMode(true);
                        edText.requestFocus();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        	      Context.INPUT_METHOD_SERVICE);
                        	imm.showSoftInput(edText, 0);
                    }

                }
                break;
        }

    }
}    

/**
 * Bound to the looper of the thread that constructs the fragment; the delivery thread posts
 * through it so updateUI and the connection toast run there.
 */
private final Handler myHandler = new Handler();
final Runnable updateRunnable = new Runnable() { // runs updateUI() on the main thread
	@Override
	public void run() {
		updateUI();
	}
};

/**
 * Ends a delivered send: dismisses the dialog if still open and cancels the timer so MyTimerTask
 * cannot report failure afterwards.
 */
private void updateUI(){
	
		if(pDialog!=null){
			pDialog.dismiss();
			pDialog = null;
		}
		
		timer.cancel();
		
		
		Toast.makeText(getActivity(), getResources().getString(R.string.msg_sent_success), Toast.LENGTH_SHORT).show();
		edContacts.setText("");
		edText.setText("");
		
		// The balance is reread only when the advertisement went out, since only then did
		// doMsgDeliverNotification store a new value, and the blink marks the change.
		if(adv_attached){
			float f = Float.parseFloat(pref.getString("Balance", null));
			String balance = String.format(Locale.ENGLISH, "%.02f", f);
			txtBalance.setText(balance);
			txtBalance.startAnimation(animFadein);
		}
		
}

/**
 * Runs on the Timer's thread when neither report ended the wait within 20 seconds, and moves its
 * work to the UI thread.
 */
class MyTimerTask extends TimerTask{
	 @Override
	 public void run() {
		getActivity().runOnUiThread(new Runnable() {
			 
            @Override
            public void run() {
         		// finishing progress dialog
         		if(pDialog!=null){
         			pDialog.dismiss();
         			pDialog = null;
         		}
         		// Sent, and the delivery report may still come: it is no failure
         		if(sentReceiver==null && deliverReceiver!=null){
         			return;
         		}
         		
         		// In any state other than the delivery-pending one above, remaining receivers are
         		// unregistered and the send is reported as failed.
         		if(sentReceiver!=null){
         			// Unregistering receiver
         			getActivity().unregisterReceiver(sentReceiver); 
         			sentReceiver = null;
         		}
         	   
         		if(deliverReceiver!=null){
         			// Unregistering receiver
         			getActivity().unregisterReceiver(deliverReceiver);
         			deliverReceiver = null;
         		}
         		
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.err_msg_send_failed), Toast.LENGTH_SHORT).show();
            }
		});
	 }

}

/**
         * Once the advertisement message is delivered, notify the backend
         */
@SuppressWarnings("null")
protected String doMsgDeliverNotification(String... args) {
	// Nothing is sent unless a Userid is stored; otherwise the method returns null.
	userid = pref.getString("Userid", "noUserId");
	try {
		if(!userid.equals("noUserId")){
			
			// Creating parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Reports the advertisement id and the first recipient, spaces removed, matching the
			// number the message went to.
			String reci_no = allNumbers.get(0).replace(" ", "");
			params.add(new BasicNameValuePair("userid", userid));
			params.add(new BasicNameValuePair("advid", adv_id));
			params.add(new BasicNameValuePair("recipientno", reci_no));
			// getting JSON Object
			json = jsonParser.makeHttpRequest("http://www.sms-service.example/api/messages",
					"POST", params);
			// A null response means the request produced no JSON; the toast is posted because this
			// method runs on the delivery thread.
			if (json != null) {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);
				// Both outcomes return the server's message, but only success updates the stored
				// balance and advertisement count; commit writes synchronously, so updateUI,
				// posted afterwards, reads the new balance.
				if (1 == success) {
					// Response message is success
					// Getting message Id from the response
					msg_id = json.getString("msgid");
					
					edit.putString("Balance", json.getString("balance"));
					edit.putString("advmsgcount", json.getString("advmsgcount"));
					edit.commit();
					
					return json.getString(TAG_MESSAGE);
				}else{
					return json.getString(TAG_MESSAGE);
				}
			}else{
				// May be called from a background thread, so show the toast on the main thread
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "Check Internet Connection...", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

@Override
public void onAnimationEnd(Animation animation) {
	// The balance returns to white when the blink ends.
	txtBalance.setTextColor(Color.WHITE);
}

@Override
public void onAnimationRepeat(Animation animation) {
	
}

@Override
public void onAnimationStart(Animation animation) {
	// The balance turns blue while the blink runs.
	txtBalance.setTextColor(getResources().getColor(R.color.sysblue));
}
    /**
     * Interface for activities that want to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback a host activity can implement to receive a Uri from this fragment.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
