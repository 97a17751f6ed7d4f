package com.fenvinix.utils;

import android.content.Context;

/**
 * Busy dialog showing the given message (none when it is null)
 * */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
