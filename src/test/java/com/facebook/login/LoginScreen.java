package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** What Facebook's login screen hands back when the user logs in: the started request, granted with a token. */
public class LoginScreen {
	public static Intent loggedIn(Intent started, String token, String userId) {
		LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
		AccessToken granted = new AccessToken(token, request.getApplicationId(), userId, request.getPermissions(), null, null, null, null);
		return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, granted));
	}
}
