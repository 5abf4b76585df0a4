package com.tordetix.twitter;

import android.app.Activity;

/**
 * The progress of the Twitter steps. No step shows a progress dialog yet, so when a step ends
 * there is nothing open to close.
 */
public class ProgressHelper {
	private static ProgressHelper instance;

	public static synchronized ProgressHelper getInstance() {
		if (instance == null)
			instance = new ProgressHelper();
		return instance;
	}

	public void cancel(Activity activity) {
	}
}
