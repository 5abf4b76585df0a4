/*
 * Reports a Google sign-in outcome as an int status plus text.
 */
package com.tordetix.callback;

public interface GoogleLoginCallBack {
	public void googleLoginCallBack(int isSuccess,String mearage);
}
