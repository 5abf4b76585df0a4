/*
 * Starts Chartboost once, in the constructor, with the app id and signature, then forwards each
 * activity lifecycle step to it. Every forwarding method passes the activity kept in act, except
 * onBackPressed, which passes none.
 */
package com.tordetix.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Starts Chartboost with the app id and signature and hands it the activity's lifecycle.
 */
public class ChartboostInterface {
	public Activity act;

	public ChartboostInterface(String appId, String appSignature, Activity activity) {
		this.act = activity;
		Chartboost.startWithAppId(activity, appId, appSignature);
	}

	public void onActivityCreate() {
		Chartboost.onCreate(act);
	}

	public void onActivityStart() {
		Chartboost.onStart(act);
	}

	public void onActivityResume() {
		Chartboost.onResume(act);
	}

	public void onActivityPause() {
		Chartboost.onPause(act);
	}

	public void onActivityStop() {
		Chartboost.onStop(act);
	}

	public void onBackPressed() {
		Chartboost.onBackPressed();
	}
}
