/*
 * Backs a list of advertising campaigns with one row per position of the parallel arrays, and
 * subscribes the user to a campaign when its row or its submit button is tapped. A tap stores the
 * campaign id in select_adv_id and starts SubscribeAdvert, which posts the user id and that
 * campaign id. On success it calls sendLoginRequest to log in again with the credentials saved in
 * AppPref. That refreshes userid, adv_id, adv_msg and the saved profile. If a message came back,
 * SMSMessageActivity is opened with it, and the hosting activity is then finished.
 */
package com.fenvinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenvinix.R;
import com.fenvinix.activity.SMSMessageActivity;
import com.fenvinix.utils.JSONParser;
import com.fenvinix.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company array is also the ArrayAdapter's item list, so the row count is company.length; the
 * other arrays are indexed by the same position and must be at least that long.
 */
public class AdvListAdapter extends ArrayAdapter<String> {
    public static final String USER_ID              = "userid";
    private JSONObject json, jsonLogin;
    private ProgressDialog pDialog;
    /**
     * Shared by the subscription and login steps; sendLoginRequest overwrites the subscription's
     * value with the login status.
     */
    private int success;
    private String adv_msg = null;
    private String adv_id = null;
    /**
     * Campaign id of the last tapped row, written on the UI thread before each SubscribeAdvert
     * starts and read by that task when it builds its request.
     */
    private Integer select_adv_id = null;
    private JSONParser jsonParser = new JSONParser();

    private final Activity context;
    private final String[] company;
    private final Integer[] advId;
    private final String[] advmessage;
    private final String[] pricepersms;
    private final String[] numofsms;
    private final String[] logoimages;
    private String userid;
    private Intent startAct;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    public AdvListAdapter(Activity context,String userid,Integer[] advId,
                          String[] company, String[] advmessage, String[] pricepersms,
                          String[] numofsms,String[] logoimages) {

        super(context, R.layout.listview_layout, company);
        this.context = context;
        this.advId =advId;
        this.userid = userid;
        this.company = company;
        this.advmessage = advmessage;
        this.pricepersms = pricepersms;
        this.numofsms = numofsms;
        this.logoimages = logoimages;

        // AppPref supplies the credentials read by sendLoginRequest and receives the refreshed
        // profile it writes.
        pref = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listview_layout, null, true);

        TextView txtCompany = (TextView) rowView.findViewById(R.id.companyName);
        TextView txtAdvmessage = (TextView) rowView.findViewById(R.id.AdvMessage);
        TextView txtpricepersms = (TextView) rowView.findViewById(R.id.pricepersms);
        TextView txtnumberofsms = (TextView) rowView.findViewById(R.id.numberofsms);
        ImageView logo = (ImageView) rowView.findViewById(R.id.image);
        Button btnImage = (Button) rowView.findViewById(R.id.submit);

        //LOAD IMAGE USING PICASSO LIBRARY
        Picasso.with(context).load(R.drawable.ic_launcher1).into(logo);
        // The row position is stored on both the button and the row so the click handlers can map
        // a tap back to an entry of advId.
        btnImage.setTag(position);
        rowView.setTag(position);

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case    R.id.submit:
                        Integer index = (Integer) v.getTag();
                        select_adv_id = advId[index];
                        new SubscribeAdvert().execute();
                        break;
                }
            }
        });
        // Tapping anywhere on the row subscribes just as the button does.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                select_adv_id = advId[index];
                new SubscribeAdvert().execute();
            }
        });

        txtCompany.setText(company[position]);
        txtAdvmessage.setText(advmessage[position]);
        // The raw strings are wrapped in fixed text, e.g. price "0.25" and count "100" display as
        // "INR.0.25/Msg" and "100Msg".
        txtpricepersms.setText("INR."+pricepersms[position]+"/Msg");
        txtnumberofsms.setText(numofsms[position]+"Msg");

        return rowView;
    }

    class SubscribeAdvert extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context,"Subscribing to marketing campaign ...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                String APIURL = "http://www.smsgateway.example/api/subscriptions";

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(USER_ID,userid));
                // Sends the campaign id held in the shared field at the moment this line runs.
                params.add(new BasicNameValuePair("advcampid", select_adv_id.toString()));

                json = jsonParser.makeHttpRequest(APIURL, "POST", params);

                if (json != null) {
                    Log.d("Subscribe Advert Response", json.toString());
                    success = json.getInt("success");
                    // Only a success value of exactly 1 continues to the re-login; any other value
                    // returns "invalid", and a null response returns "failure".
                    if (success == 1) {

                        // Runs synchronously on this background thread and sets adv_msg only when
                        // the login reply has success 1 and carries userid, advid and advmessage.
                        sendLoginRequest();

                        // With no advertisement message, e.g. after a failed or null login reply,
                        // no activity is started, but the current one is still finished below.
                        if(adv_msg != null) {
                            startAct = new Intent(context, SMSMessageActivity.class);
                            startAct.putExtra("adv_message", adv_msg);
                            startAct.putExtra("adv_id", adv_id);
                            startAct.putExtra("user_id", userid);
                            context.startActivity(startAct);
                        }
                        context.finish();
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
            // The result string is not inspected; the dialog is dismissed for every outcome, null
            // included.
            pDialog.dismiss();
        }
    }

    /**
     * Logs in again with the phone number and password saved in AppPref; a key missing from
     * AppPref yields null, which goes into the request parameters as is.
     */
    public void sendLoginRequest(){
        try {
            final String JSONURL = "https://www.smsgateway.example/api/sessions";
            String phoneno = pref.getString("Phoneno", null);
            String password = pref.getString("Password", null);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phoneno",phoneno));
            params.add(new BasicNameValuePair("password",password));

            jsonLogin = jsonParser.makeHttpRequest(JSONURL, "POST", params);

            if (jsonLogin != null) {
                // The response carries the password, so only the status is logged
                Log.d("Login Response", "success=" + jsonLogin.optInt("success"));

                success = jsonLogin.getInt("success");

                // A success value other than 1 finishes the hosting activity; a null reply does
                // nothing and leaves userid, adv_id and adv_msg unchanged.
                if (1 == success) {
                    try {
                        // These three fields are assigned before the preference writes, so a later
                        // missing field such as balance leaves them updated while nothing is
                        // committed.
                        userid = jsonLogin.getString("userid");
                        adv_id = jsonLogin.getString("advid");
                        adv_msg = jsonLogin.getString("advmessage");

                        edit.putString("Userid", userid);
                        edit.putString("Balance", jsonLogin.getString("balance"));
                        edit.putString("Fullname", jsonLogin.getString("fullname"));
                        edit.putString("Email", jsonLogin.getString("email"));
                        edit.putString("Password", jsonLogin.getString("password"));
                        edit.putString("Phoneno", jsonLogin.getString("phoneno"));
                        edit.putString("Advid", adv_id);
                        edit.putString("Advmsg", adv_msg);
                        // advmsgcount is taken from json, the subscription response, so this
                        // method relies on SubscribeAdvert having stored that response first.
                        edit.putString("Advmsgcount", json.getString("advmsgcount"));
                        edit.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    context.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
