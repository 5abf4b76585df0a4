package com.tordetix.callback;

/**
 * Reports the Google purchase outcome: code 0 with the purchase (product id, order id, token,
 * extra data), or 1 with null when it was not paid.
 */
public interface GooglePayCallBack {
	public void googlePayCallBack(int code, String[] purchase);
}
