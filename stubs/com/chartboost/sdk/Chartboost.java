package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Chartboost ad SDK (an ad service, not served): it shows no ad; it keeps the
 * app id and signature it was started with and, in order, the lifecycle calls it was handed.
 */
public class Chartboost {
	public static String appId, appSignature;
	public static final List<String> calls = new ArrayList<String>();

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		calls.clear();
	}

	public static void onCreate(Activity activity) {
		calls.add("create");
	}

	public static void onStart(Activity activity) {
		calls.add("start");
	}

	public static void onResume(Activity activity) {
		calls.add("resume");
	}

	public static void onPause(Activity activity) {
		calls.add("pause");
	}

	public static void onStop(Activity activity) {
		calls.add("stop");
	}

	/** No ad is ever shown, so back is never taken. */
	public static boolean onBackPressed() {
		calls.add("back");
		return false;
	}
}
