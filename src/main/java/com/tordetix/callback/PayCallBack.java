/*
 * Callback with no arguments, so it carries no result data to listeners.
 */
package com.tordetix.callback;

public interface PayCallBack {
	public void payCallBack();
}
