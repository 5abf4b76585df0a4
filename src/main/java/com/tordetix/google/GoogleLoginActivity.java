package com.tordetix.google;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tordetix.sdk.GamePipSdk;
import com.tordetix.tools.GamePipTools;

/**
 * Started with extra action 1: signs in with Google and answers GamePipSdk.googleLoginCallBack
 * with 0 and the account, or 1 and a message.
 */
public class GoogleLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("action", 0) == 1) {
			String account = GoogleSignIn.signIn(this, GamePipTools.google_client_id_for_web);
			if (account != null)
				GamePipSdk.googleLoginCallBack.googleLoginCallBack(0, account);
			else
				GamePipSdk.googleLoginCallBack.googleLoginCallBack(1, "google login cancelled");
		}
		finish();
	}
}
