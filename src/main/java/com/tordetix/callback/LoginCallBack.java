/*
 * Reports a login outcome as an int status and a string array.
 */
package com.tordetix.callback;

public interface LoginCallBack {
	public void loginCallBack(int isSuccess, String[] isSuccessAndMessage);
}
