/*
 * Posts a text as a Twitter status through twitter4j, running a fresh OAuth login every time text
 * is sent. onActivityCreate must run first, because it builds the client from the consumer key and
 * secret that the constructor stores. sendText saves the text, clears any access token and starts
 * a background task that fetches a request token. That task then opens WebsiteActivity with the
 * token's authentication URL and waits for its result. The host forwards that result to
 * onActivityResult, whose verifier is exchanged with the saved request token for an access token,
 * and on success a third task posts the saved text.
 */
package com.tordetix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterInterface {
	 
	public static String CALLBACK;
	public static final String OAUTH_VERIFIER = "oauth_verifier";
	public static final String PLATFORM_INDEX = "platform:index";
	public static final int PLATFORMINDEX_TWITTER = 2;
	
	public static final int EVENT_MULTI_PLATFORM_LOGIN_OK = 30015;
	public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED = 30016;
	
	public static final int EVENT_MULTI_PLATFORM_SHARE_OK = 30017;
	public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED = 30018;

	public static final String AUTHENTICATION_URL = "authentication_url";
	private static final int ERROR_CODE_STATUS_DUPLICATE = 187;
	/**
	 * This request code is passed to startActivityForResult and checked again in onActivityResult,
	 * so the two uses must stay equal.
	 */
	private static final int REQ_TWITTER = 1;
	
	/**
	 * These fields are static, so each new instance overwrites the callback, key and secret that
	 * every instance reads when it next builds a client.
	 */
	public static String CONSUMER_KEY ;
	public static String CONSUMER_SECRET ;
	
	private Twitter mTwitter;
	/**
	 * GetOAuthRequestTokenTask sets this and GetOAuthAccessTokenTask reads it, so the verifier is
	 * exchanged against whichever request token was fetched last.
	 */
	private RequestToken mRequestToken;
	private AppPrefs mPrefs;
	public String text=null;
	private static final String encoding = "UTF-8";
	public  Activity activity; 
	
	/**
	 * This only stores values; mTwitter stays null until onActivityCreate runs.
	 */
	public TwitterInterface(Activity act,String consumer_key , String consumer_secret,String callback)
	{
		activity = act;
		CONSUMER_KEY = consumer_key;
		CONSUMER_SECRET = consumer_secret;
		CALLBACK = callback;
	}
	
	public void onActivityCreate()
	{
		initializeTwitter();
	}

	/**
	 * The host activity must call this from its own onActivityResult; a cancelled or foreign
	 * result is ignored, so nothing is posted.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data , Activity act) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_TWITTER) {
			String oauthVerifier = data.getStringExtra(OAUTH_VERIFIER);
			new GetOAuthAccessTokenTask().execute(oauthVerifier); 
			 
		}
	}
	
	// Async Task
	
	private class GetOAuthAccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected AccessToken doInBackground(String... params) {
			AccessToken accessToken = null;
			try {
				// params[0] is the verifier; on failure null is returned and onPostExecute skips
				// the login.
				accessToken = mTwitter.getOAuthAccessToken(mRequestToken, params[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
				Log.e("TWITTER", e.getMessage());
			}
			return accessToken;
		}
		
		@Override
		protected void onPostExecute(AccessToken accessToken) {
			super.onPostExecute(accessToken);
			// The progress dialog is dismissed whether or not a token came back.
			ProgressHelper.getInstance().cancel(activity);
			if (accessToken != null) {
				mTwitter.setOAuthAccessToken(accessToken);
				Log.e("twitter", "EVENT_MULTI_PLATFORM_LOGIN_OK");
				
				// Posting starts only after the token is set, and it sends whatever getText
				// returns at this moment.
				new UpdateTwitterStatus().execute(getText());
			}
		}
		
	}
	 
	private class GetOAuthRequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected RequestToken doInBackground(Void... params) {
			RequestToken reqToken = null;
			try {
				// The authorization page redirects to CALLBACK after the user signs in.
				reqToken = mTwitter.getOAuthRequestToken(CALLBACK);
			} catch (TwitterException e) {
				e.printStackTrace();
				Log.e("TWITTER", e.getMessage());
			}
			return reqToken;
		}
		
		@Override
		protected void onPostExecute(RequestToken result) {
			super.onPostExecute(result);
			ProgressHelper.getInstance().cancel(activity);
			mRequestToken = result;
			if (mRequestToken != null) {
				Intent intent = new Intent(activity, WebsiteActivity.class);
				intent.putExtra(AUTHENTICATION_URL, mRequestToken.getAuthenticationURL());
				activity.startActivityForResult(intent, REQ_TWITTER);
			}
		}
		
	}
	
	private class UpdateTwitterStatus extends AsyncTask<String, Void, twitter4j.Status> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected twitter4j.Status doInBackground(String... params) {
			twitter4j.Status status = null;
			try {
				status = mTwitter.updateStatus(params[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
				// Only this error code gets a log line; other failures leave just the printed
				// stack trace and a null status.
				if (e.getErrorCode() == ERROR_CODE_STATUS_DUPLICATE) {
					Log.e("twitter", "EVENT_MULTI_PLATFORM_LOGIN_FAILED + "+e.toString());
				}
			}
			return status;
		}
		
		@Override
		protected void onPostExecute(twitter4j.Status result) {
			super.onPostExecute(result);
			ProgressHelper.getInstance().cancel(activity);
			if (result != null) {
				Log.e("twitter", "Result: "+result.toString());
			} else {
				Log.e("twitter", "EVENT_MULTI_PLATFORM_SHARE_FAILED");
			}
		}
		
	}
	
	public void setText(String t)
	{
		text = t;
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * This is the entry point: text is stored first because the post happens only at the end of
	 * the asynchronous login chain.
	 */
	public void  sendText(String content )
	{
		setText(content);
		reOAuth();
	}
	//Twitter Utility
	private void initializeTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(CONSUMER_KEY);
		builder.setOAuthConsumerSecret(CONSUMER_SECRET);

		Configuration conf = builder.build();
		mTwitter = new TwitterFactory(conf).getInstance();
	}
	
	private void reOAuth() {
		// drop the current access token and request a new one
		mTwitter.setOAuthAccessToken(null);
		new GetOAuthRequestTokenTask().execute();
	}

	
	
}
