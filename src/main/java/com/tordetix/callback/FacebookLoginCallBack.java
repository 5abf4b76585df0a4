package com.tordetix.callback;

/**
 * Reports the Facebook login outcome: code 0 with "<userId>@@@<token>", or 1 with a message.
 */
public interface FacebookLoginCallBack {
	public void facebookLoginCallBack(int code, String relust);
}
