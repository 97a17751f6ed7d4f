package com.fenvinix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	// Replaces the scheme and host of the URLs when set, such as http://127.0.0.1:8080
	public static final String SERVER_PROPERTY = "fenvinix.server";

	/**
	 * Sends the params as the query (GET) or as a form body (POST);
	 * returns the answer, or null when the server can't be reached or answers no JSON
	 * */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			String server = System.getProperty(SERVER_PROPERTY);
			if (server != null) {
				url = server + new URL(url).getFile();
			}
			if (method.equals("GET") && query.length() > 0) {
				url = url + "?" + query;
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (method.equals("POST")) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(answer.toString());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
