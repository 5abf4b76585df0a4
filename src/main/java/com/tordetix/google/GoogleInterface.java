/*
 * Google Play billing through one PlayBilling service, connected in onActivityCreate and dropped
 * in onActivityDestroy. charge keeps its callback and opens the buy screen under RC_REQUEST.
 * onActivityResult answers that callback once, with code 0 and the purchase only for RESULT_OK
 * with data, and then clears it.
 */
package com.tordetix.google;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayBilling;
import com.tordetix.callback.GooglePayCallBack;

import java.util.Vector;

/**
 * Google Play purchases: charge starts the purchase screen, and its answer comes back through
 * onActivityResult to the GooglePayCallBack.
 */
public class GoogleInterface {
	public static final int RC_REQUEST = 10001;
	private PlayBilling.Service billing;
	private GooglePayCallBack payCallBack;

	public void onActivityCreate(Activity act) {
		billing = PlayBilling.connect(act);
	}

	public void onActivityDestroy() {
		if (billing != null)
			billing.disconnect();
		billing = null;
	}

	public void charge(String productID, Activity activity, String verifi, GooglePayCallBack gpCallBack) {
		payCallBack = gpCallBack;
		activity.startActivityForResult(billing.getBuyIntent(productID, verifi), RC_REQUEST);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_REQUEST || payCallBack == null)
			return;
		if (resultCode == Activity.RESULT_OK && data != null) {
			payCallBack.googlePayCallBack(0, PlayBilling.getPurchase(data));
		} else {
			payCallBack.googlePayCallBack(1, null);
		}
		// Clearing the callback makes any later result with this request code return early until
		// charge is called again.
		payCallBack = null;
	}

	// 未消耗的购买，每个为 {商品ID, 订单号, token, 附加数据}
	public Vector<String[]> getPurchases() {
		return new Vector<String[]>(billing.getPurchases());
	}

	public void consumePurchases(String productID) {
		billing.consume(productID);
	}
}
