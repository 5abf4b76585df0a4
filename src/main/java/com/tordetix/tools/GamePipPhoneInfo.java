package com.tordetix.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class GamePipPhoneInfo {
	private TelephonyManager telephonyManager;

	public GamePipPhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 本机号码，取不到时为null
	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}
}
