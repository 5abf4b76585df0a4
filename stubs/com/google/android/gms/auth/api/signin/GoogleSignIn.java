package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here): it signs in the device's
 * first Google account (Android's AccountManager, type com.google) for the web client id, and
 * answers null, cancelled, when the device has none.
 */
public class GoogleSignIn {
	public static String signIn(Context context, String webClientId) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
