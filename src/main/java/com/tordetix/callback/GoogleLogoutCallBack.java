/*
 * Reports a Google sign-out outcome as an int status plus text.
 */
package com.tordetix.callback;

public interface GoogleLogoutCallBack {
	public void googleLogoutCallBack(int isSuccess,String mearage);
}
