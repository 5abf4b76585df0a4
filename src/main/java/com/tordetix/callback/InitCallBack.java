/*
 * Reports an initialization outcome as an int status and error text.
 */
package com.tordetix.callback;

public interface InitCallBack {
	public void initCallBack(int isSuccess , String error);
}
