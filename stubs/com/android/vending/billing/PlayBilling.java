package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play billing (no Play Store here). The activity is its purchase screen;
 * Service is the connection to it. It answers unpaid (cancelled) unless a test's own call to
 * setPaying(true) says otherwise, and keeps each bought product until it is consumed.
 */
public class PlayBilling extends Activity {
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static boolean paying;
	private static int orders;

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public static Service connect(Context context) {
		return new Service(context);
	}

	/** {product id, order id, token, extra data} of a paid result. */
	public static String[] getPurchase(Intent data) {
		return data.getStringArrayExtra("purchase");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String product = getIntent().getStringExtra("productId");
		synchronized (owned) {
			if (paying && !owned.containsKey(product)) {
				String[] purchase = {product, "GPA." + (++orders), UUID.randomUUID().toString(), getIntent().getStringExtra("payload")};
				owned.put(product, purchase);
				setResult(RESULT_OK, new Intent().putExtra("purchase", purchase));
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}

	public static class Service {
		private Context context;

		Service(Context context) {
			this.context = context;
		}

		public Intent getBuyIntent(String productId, String payload) {
			return new Intent(context, PlayBilling.class).putExtra("productId", productId).putExtra("payload", payload);
		}

		public List<String[]> getPurchases() {
			synchronized (owned) {
				return new ArrayList<String[]>(owned.values());
			}
		}

		public void consume(String productId) {
			synchronized (owned) {
				owned.remove(productId);
			}
		}

		public void disconnect() {
			context = null;
		}
	}
}
