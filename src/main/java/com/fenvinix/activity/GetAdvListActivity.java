/*
 * Shows the campaign list for a user. On creation it reads the user id from the launching intent
 * and sets up a custom action bar. It also shows the balance stored under "Balance" in the shared
 * "AppPref" preferences, formatted to two decimals. It then runs JSONAsyncTask, which shows a
 * progress dialog, fetches the campaigns with a GET through JSONParser, and copies each entry's
 * fields into parallel arrays wrapped in an AdvListAdapter, all off the UI thread. When the task
 * ends, the dialog closes and that adapter is attached to the list view.
 */
package com.fenvinix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinix.R;
import com.fenvinix.adapter.AdvListAdapter;
import com.fenvinix.utils.JSONParser;
import com.fenvinix.utils.ProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvListActivity extends Activity{
	
	/**
	 * Intent extra key for the user id; LoginActivity puts its extra under the same "userid" key.
	 */
	public static final String USER_ID = "userid";
	public static final String TAG = "GetAdvListActivity";
	String alladvFile;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	ListView lv = null;
	ArrayAdapter<String> itemsAdapter;
	ArrayList<String> AdverstimentList;
	Integer id;
	Integer price;
	String name;
	Integer count;
	Context context;
	/**
	 * Holds this activity so the inner task can hand it to the adapter.
	 */
	public GetAdvListActivity getadvlist = null;
	
	JSONParser jsonParser = new JSONParser();
	JSONObject parent;
		
	/**
	 * Parallel arrays filled by the background task; index i in each of them describes the same
	 * campaign, and all are created with the same length.
	 */
	Integer[] advId;
	String[] company,advmessage,pricepersms,numofsms;
	String[] logoimages;
	String select_adv_id = null;
	String userid = null;
	String msg,str;
	Integer i,noofsms;
	
	AdvListAdapter advAdapter;
	
	JSONObject json;
	int success;
	
	String result = null;
	InputStream is = null;
	Thread updateThread;
	TextView txtBalance;
	String balance;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.activity_getadvlist);
	    
	    context = getApplicationContext();
		getadvlist = this;
		
		Bundle extras = getIntent().getExtras();
	    // Without extras userid stays null and is passed to the adapter as is.
	    if (extras != null) {
	        userid = extras.getString(USER_ID);
	    }
	    
		/*Definition of Customa Action Bar*/
	    ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#657573")));
			actionBar.setCustomView(R.layout.custom_actionbar_getadv);

			// Only the custom layout is shown, so the standard title and home icon are hidden.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			
			txtBalance = (TextView) actionBar.getCustomView().findViewById(R.id.balance);
		}
		/*Definition of Customa Action Bar*/
		
		pref = getSharedPreferences("AppPref", Context.MODE_PRIVATE);
		 edit = pref.edit();
		 // "Balance" is written by LoginActivity after a successful login; for example "12.5"
		 // parses to 12.5 and is shown as "12.50".
		 balance = pref.getString("Balance", null);
		 float bal = Float.parseFloat(balance);
		 balance = String.format("%.02f", bal);
		 txtBalance.setText(balance);
		
		
		lv = (ListView) findViewById(R.id.listview);
		// Started after lv is found, because onPostExecute sets the adapter on it.
		new JSONAsyncTask().execute();
	}
	
	class JSONAsyncTask extends AsyncTask<String, Void, String> 
	{  
		ProgressDialog pDialog;

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();		        
	        pDialog = new ProgressDialog(GetAdvListActivity.this,getResources().getString(R.string.prog_msg_get_mark_camp));
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }

	    @Override
	    protected String doInBackground(String... args) {

		    try {
		    	
		    	/*Get All Advertisement List*/
		    	String sessionUrl = "http://www.service.example/api/campaigns";  
		    
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();  
		        
		    	//////The JSONParser method Called
		        json = jsonParser.makeHttpRequest(sessionUrl, "GET", params);
		        ////The JSONPrser Method Called
		        
		        if (json!= null) {
		        	
		        	Log.d("Get Advert List Response", json.toString());
		        	success = json.getInt("success");
		        	if(1 == success){
		        		// The response holds the "success" key plus one object per campaign keyed
		        		// "1", "2", and so on; with keys success, 1, 2, 3 the length is 4, brNo is
		        		// 3, and i = 0..2 reads keys "1" to "3" through j.
		        		int brNo = json.length() - 1;
		        		advId = new Integer[brNo];
		        		company = new String[brNo];
		        		advmessage = new String[brNo];
		        		pricepersms = new String[brNo];
		        		numofsms = new String[brNo];
		        		logoimages = new String[brNo];
		        		for (int i = 0; i < brNo; i++) {
		        			int j = i + 1;
		        			JSONObject adv = json.getJSONObject(String.valueOf(j)); 
		        			company[i] = adv.getString("company");
		        			// advId arrives as a string and is parsed to an Integer; a non-numeric
		        			// value throws NumberFormatException, which this catch block does not
		        			// handle.
		        			advId[i] = Integer.valueOf(adv.getString("advId"));
		        			advmessage[i] = adv.getString("advmessage");
		        			pricepersms[i] = adv.getString("pricepersms");
		        			numofsms[i] = adv.getString("numofsms");
		        			logoimages[i] = adv.getString("logopath");
		        		}
			    			        		
		        		// Only builds the adapter here; attaching it to the list happens on the UI
		        		// thread in onPostExecute.
		        		advAdapter = new AdvListAdapter(getadvlist, userid, advId, company, advmessage, pricepersms, numofsms, logoimages);
		        		return "success";	
		        	}
		        	else {
		        		return "failure";	
		        	}
		        }else{  
		        	// null when the parser gave no response; the caller does not inspect the
		        	// returned status.
		        	return null;  
		        }  
		    } catch (JSONException e) {  
		        e.printStackTrace();  
		    }  
		    return null;  
	    }

	    protected void onPostExecute(String msg) { 
	    	
	    	pDialog.dismiss();
	    	// The returned status is not examined; the list gets whatever advAdapter currently
	    	// holds.
	    	lv.setAdapter(advAdapter);
	    }
	}
}
