package com.fenvinix.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Remembers, per recipient number, when the advertisement was last sent to it
 * */
public class MessageCache {

	private static final String FILE_NAME = "message_cache";

	private final Context context;
	private HashMap<String, String> sentTimes = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	public MessageCache(Context context) {
		this.context = context;
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
			sentTimes = (HashMap<String, String>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Nothing stored yet
		}
	}

	public void setTime(String number, String millis) {
		sentTimes.put(number, millis);
	}

	public String getTime(String number) {
		return sentTimes.get(number);
	}

	public boolean isNoPresent(String number) {
		return sentTimes.containsKey(number);
	}

	// Saves the times in the app's private storage
	public void storeHashMap() {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(sentTimes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
