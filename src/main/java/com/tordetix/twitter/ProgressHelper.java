package com.tordetix.twitter;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog of the Twitter steps; cancel closes it when one is open.
 */
public class ProgressHelper {
	private static ProgressHelper instance;
	private ProgressDialog dialog;

	public static synchronized ProgressHelper getInstance() {
		if (instance == null)
			instance = new ProgressHelper();
		return instance;
	}

	public void cancel(Activity activity) {
		if (dialog != null && !activity.isFinishing())
			dialog.dismiss();
		dialog = null;
	}
}
