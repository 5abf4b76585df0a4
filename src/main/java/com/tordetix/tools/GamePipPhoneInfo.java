/*
 * Reads the phone number through the TelephonyManager fetched once in the constructor, and the
 * model from Build.MODEL; a denied permission gives null instead of an exception.
 */
package com.tordetix.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class GamePipPhoneInfo {
	private TelephonyManager telephonyManager;

	public GamePipPhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 本机号码，取不到（包括没有读取手机状态的权限）时为null
	public String getNativePhoneNumber() {
		try {
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}
}
