/*
 * Loads the URL from the AUTHENTICATION_URL extra into a WebView and watches its navigation. The
 * first URL that starts with TwitterInterface.CALLBACK ends the activity, and the verifier is read
 * from that URL's query.
 */
package com.tordetix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordetix.sdk.R;

/**
 * Shows Twitter's authentication page; when it goes to the callback URL, returns RESULT_OK with
 * the OAuth verifier.
 */
public class WebsiteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamepip_website);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other URLs return false, so the WebView loads them itself; the callback URL is
				// taken over and never loaded.
				if (!url.startsWith(TwitterInterface.CALLBACK))
					return false;
				Intent data = new Intent();
				data.putExtra(TwitterInterface.OAUTH_VERIFIER, Uri.parse(url).getQueryParameter(TwitterInterface.OAUTH_VERIFIER));
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(TwitterInterface.AUTHENTICATION_URL));
	}
}
