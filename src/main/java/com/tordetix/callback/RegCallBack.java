/*
 * Reports a registration outcome as an int status and a string array.
 */
package com.tordetix.callback;

public interface RegCallBack {
	public void regCallBack(int isSuccess, String[] isSuccessAndMessage);
}
