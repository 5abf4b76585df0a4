/*
 * Wraps the Facebook Android SDK for a game: login, friend and invitable-friend lists, paging
 * through those lists, app requests, deleting a request, game-request invites and link sharing.
 * onActivityCreate must run first, because it creates the shared CallbackManager, the dialogs and
 * the login button. onActivityResult forwards results to that manager, which drives every login,
 * game-request and share callback. Each Graph query runs at once when a token exists; otherwise it
 * sets its flag and clicks the login button, and loginAfterRequest later replays it with
 * parameters read from GamePipSdk's static fields. Login results go to GamePipSdk.fbcallback,
 * query results to other GamePipSdk receivers, and the latest list response is kept in a static
 * field for paging and page checks.
 */
package com.tordetix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.tordetix.sdk.GamePipSdk;
import com.tordetix.sdk.R;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mortbay.util.ajax.JSON;

public class FacebookInterface
{
	/**
	 * Latest response from the friend, invitable-friend or paging query; static, so every instance
	 * shares it, and paging and isFirstPage/isLastPage read it.
	 */
	private static GraphResponse response;
	/**
	 * Created in onActivityCreate and shared by the login manager, game-request dialog and share
	 * dialog; none of their callbacks fire unless onActivityResult forwards to it.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private Context context;
	private Activity act;
	/**
	 * Set only by a successful login through the login manager; login() reports an existing token
	 * without updating it.
	 */
	String userid;
	/**
	 * Built in initFacebookButton; each request that needs a login starts it by calling
	 * performClick on this button.
	 */
	public LoginButton authButton;
	/**
	 * The five flags below mark a request made while logged out. Each is cleared in its own
	 * request's completion callback, or all at once when the login ends without a token.
	 */
	private boolean isFriendList;
	private boolean isInvitableFriend;
	private boolean isRequestForPagedResults;
	private boolean isAppRequest;
	private boolean isDeleteObjectRequest;
	
	/**
	 * Status codes passed as the first argument of facebookLoginCallBack: 0 for a successful
	 * login, 1 for a failed one.
	 */
	public final int FACEBOOK_LOGIN_OK = 0;
	public final int FACEBOOK_LOGIN_FAILED = 1;
	public final int FACEBOOK_SHARE_OK = 103;
	public final int FACEBOOK_SHARE_FAILED = 104;
	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_OK = 105;
	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_FAILED = 106;

	GameRequestDialog requestDialog;

	public void onActivityCreate( Activity act )
	{
		this.context = act;
		this.act = act;
		isFriendList = false;
		// The SDK is initialized before any SDK object below is created.
		FacebookSdk.sdkInitialize(context);
		callbackManager = CallbackManager.Factory.create();

		requestDialog = new GameRequestDialog(act);

		initFacebookButton();

		// All three outcomes end in loginAfterRequest, so requests waiting for a login are either
		// replayed or dropped, never left flagged.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult loginResult)
					{
						AccessToken accessToken = loginResult.getAccessToken();
						userid = accessToken.getUserId(); // 帳號
						String token = accessToken.getToken();
						if( GamePipSdk.fbcallback != null )
						{
							// The receiver gets the user id and token joined by "@@@", e.g. user
							// "42" with token "abc" gives "42@@@abc"; it is cleared after one use,
							// so a later login reports nothing unless a new receiver is set.
							GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_OK, userid + "@@@" + token);
							GamePipSdk.fbcallback = null;
						}
						Log.e("facebook", userid);
						// run any request that was waiting for the login
						loginAfterRequest();
					}

					@Override
					public void onCancel()
					{
						System.out.println("11111");

						if( GamePipSdk.fbcallback != null )
						{
							GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED, "closed login");
							GamePipSdk.fbcallback = null;
						}
						Log.e("facebook", "cancel");
						// A cancelled login usually leaves no token, so the pending requests are
						// dropped; if an earlier token is still current they are replayed.
						loginAfterRequest();
					}

					@Override
					public void onError(FacebookException exception)
					{
						System.out.println("111111");

						if( GamePipSdk.fbcallback != null )
						{
							GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED, exception.toString());
							GamePipSdk.fbcallback = null;
						}
						Log.e("facebook", exception.toString());
						loginAfterRequest();
					}
				});

		// sending request.
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>()
		{
			public void onSuccess(GameRequestDialog.Result result)
			{
				String id = result.getRequestId();
				System.out.println("1111");
			}

			public void onCancel()
			{
			}

			public void onError(FacebookException error)
			{
			}

		});

		shareDialog = new ShareDialog(act);
		// Share outcomes go to shareCallback, which reports them only to the log.
		shareDialog.registerCallback(callbackManager, shareCallback);

	}

	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onCancel()
		{
			Log.e("facebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error)
		{
			Log.e("facebook", String.format("Error: %s", error.toString()));
			String alertMessage = error.getMessage();
		}

		@Override
		public void onSuccess(Sharer.Result result)
		{
			Log.d("facebook", "share Success!");
			String alertMessage = "";
			if( result.getPostId() != null )
			{
				alertMessage = result.getPostId();
			}
		}
	};


	public void initFacebookButton()
	{
		RelativeLayout layout = (RelativeLayout)act.findViewById(R.layout.facebook_button);
		authButton = new LoginButton(context);
		// These read permissions are the ones asked for whenever a login starts through this
		// button.
		authButton.setReadPermissions(Arrays.asList("email", "user_likes", "user_status", "user_friends"));

	}

	/**
	 * With a current token the receiver is told at once, without a dialog; otherwise the passed
	 * button starts the login and the login manager callback reports the result.
	 */
	public void login(LoginButton authButton)
	{
		Log.e("facebook", "multiPlatformSharing_login");
		if( isLogin() == true )
		{
			AccessToken token = AccessToken.getCurrentAccessToken();
			GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_OK, token.getUserId() + "@@@" + token.getToken());
			GamePipSdk.fbcallback = null;

			Log.e("facebook", "userid = " + token.getUserId());
		}
		else
		{
			authButton.performClick();
		}
	}

	public void fbSendText(String content, String link)
	{
		// The text becomes the link description and the link string the shared URL; the outcome
		// reaches shareCallback after onActivityResult.
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentDescription(content)
				.setContentUrl(Uri.parse(link))
				.build();
		shareDialog.show(linkContent);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only checks that a current token exists.
	 */
	public boolean isLogin()
	{
		AccessToken token = AccessToken.getCurrentAccessToken();
		if( token == null )
		{
			return false;
		}
		return true;
	}

	/**
	 * The arguments are used only when already logged in; a replay after login reads
	 * GamePipSdk.picW, picH, isCustomLimit and limit instead, so callers must set those too.
	 */
	public void getFriendList(int picW, int picH, boolean isCustomLimit, int limit)
	{
		if( isLogin() == true )
			GraphFriendRequest(picW, picH, isCustomLimit, limit);
		else
		{
			isFriendList = true;
			authButton.performClick();
		}
	}

	public void getInvitableFriendList(int picW, int picH, boolean isCustomLimit, int limit)
	{
		if( isLogin() == true )
			GraphInvitableRequest(picW, picH, isCustomLimit, limit);
		else
		{
			isInvitableFriend = true;
			authButton.performClick();
		}
	}

	/**
	 * Pages from the stored response; a replay after login uses GamePipSdk.direction.
	 */
	public void getRequestForPagedResults(GraphResponse.PagingDirection direction)
	{
		if( isLogin() == true )
		{
			getRequestForPagedResults(direction, response);

		}
		else
		{
			isRequestForPagedResults = true;
			authButton.performClick();
		}
	}

	public void getAppRequest()
	{
		if( isLogin() == true )
			getFbAppRequest();
		else
		{
			isAppRequest = true;
			authButton.performClick();
		}
	}

	/**
	 * A replay after login deletes GamePipSdk.request_id, not this argument.
	 */
	public void getDeleteObjectRequest(int request_id)
	{
		if( isLogin() == true )
			getFbDeleteObjectRequest(request_id);
		else
		{
			isDeleteObjectRequest = true;
			authButton.performClick();
		}
	}

	private void GraphFriendRequest(int picW, int picH, boolean isCustomLimit, int limit)
	{
		AccessToken access = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getFriendList GraphRequest access = " + access);
		GraphRequest request = GraphRequest.newMyFriendsRequest(access,
				new GraphRequest.GraphJSONArrayCallback()
				{
					@Override public void onCompleted(JSONArray jsonArray, GraphResponse response)
					{
						// Stored before the receiver is called, so isFirstPage and isLastPage
						// called from inside it already see this page.
						FacebookInterface.response = response;
						Log.e("facebook", "friend list = " + response);
						isFriendList = false;
						GamePipSdk.friendListcallback.facebookFriendListCallBack(jsonArray, response);
					}
				});
		Bundle parameters = new Bundle();
		// With picW 100 and picH 80 the fields are "id,name,picture.width(100).height(80)"; a
		// limit is sent only when isCustomLimit is true, e.g. limit 25 gives "25".
		parameters.putString("fields", "id,name,picture.width(" + String.valueOf(picW) + ").height(" + String.valueOf(picH) + ")");
		if( isCustomLimit == true )
			parameters.putString("limit", String.valueOf(limit));
		request.setParameters(parameters);
		request.executeAsync();
	}

	public void GraphInvitableRequest(int picW, int picH, boolean isCustomLimit, int limit)
	{

		AccessToken access = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getInvitable GraphRequest access = " + access);
		// /me/invitable_friends
		GraphRequest request = GraphRequest.newGraphPathRequest(access, access.getUserId() + "/invitable_friends",
				new GraphRequest.Callback()
				{
					@Override
					public void onCompleted(GraphResponse response)
					{
						FacebookInterface.response = response;
						isInvitableFriend = false;
						// The receiver gets the response before it is parsed here, so a
						// JSONException below only prints a stack trace and does not affect what
						// was delivered.
						GamePipSdk.facebookCallback.facebookCallBack(response);
						System.out.println("111");

						try
						{
							String data = response.getRawResponse();
							System.out.println("11111");
							// A failed request (a network error) has no body
							if( data == null )
								return;
							JSONObject jsonData = new JSONObject(data);
							// Each entry's "picture" is a nested object read through the Jetty
							// JSON parser as a Map, its "data" map holding "url"; getString throws
							// on a missing key, which ends the loop.
							JSONArray jsonArray = new JSONArray(jsonData.getString("data"));
							int iSize = jsonArray.length();
							System.out.println("Size:" + iSize);
							for (int i = 0; i < iSize; i++)
							{
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								String picture = jsonObj.getString("picture");
								Map pictureMap = (Map)JSON.parse(picture);
								Map pictureData = (Map)pictureMap.get("data");
								String sUrl = (String)pictureData.get("url");
								String sfbId = jsonObj.getString("id");
								String sName = jsonObj.getString("name");
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture.width(" + String.valueOf(picW) + ").height(" + String.valueOf(picH) + ")");
		if( isCustomLimit == true )
			parameters.putString("limit", String.valueOf(limit));
		request.setParameters(parameters);
		request.executeAsync();
		return;
	}

	/**
	 * This pages relative to the stored response. Without one, or without a page in that direction,
	 * no request is sent.
	 */
	private void getRequestForPagedResults(GraphResponse.PagingDirection direction, GraphResponse response)
	{
		AccessToken access = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getRequestForPagedResults GraphRequest access = " + access);
		// There is no request when nothing is stored yet, or when the stored page has no link in
		// that direction.
		GraphRequest request = response == null ? null : response.getRequestForPagedResults(direction);
		if( request == null )
		{
			// Cleared here too, so a later login does not try the same page again.
			isRequestForPagedResults = false;
			return;
		}
		GraphRequest.Callback callback = new GraphRequest.Callback()
		{
			@Override public void onCompleted(GraphResponse response)
			{
				FacebookInterface.response = response;
				isRequestForPagedResults = false;
				GamePipSdk.facebookCallback.facebookCallBack(response);
				System.out.println("1111111");
			}
		};
		request.setCallback(callback);
		Bundle parameters = new Bundle();
		// Only id, name and picture are asked for, without the picture size used by the first
		// page.
		parameters.putString("fields", "id,name,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void getFbAppRequest()
	{
		AccessToken access = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getAppRequest GraphRequest access = " + access);
		// GET on me/apprequests with no parameters; this response is not stored, so paging and
		// page checks keep using the last list response.
		GraphRequest request = new GraphRequest(
				access,
				"me/apprequests",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback()
				{
					public void onCompleted(GraphResponse response)
					{
						System.out.println("11111");
						isAppRequest = false;
						GamePipSdk.facebookCallback.facebookCallBack(response);

						try
						{
							String data = response.getRawResponse();
							System.out.println("11111");
							// A failed request (a network error) has no body
							if( data == null )
								return;
							JSONObject jsonData = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(jsonData.getString("data"));
							int iSize = jsonArray.length();
							System.out.println("Size:" + iSize);
							for (int i = 0; i < iSize; i++)
							{
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								String application = jsonObj.getString("application");
								// Each request's "application" is parsed as a Map to read its id,
								// alongside the request's own id and created_time.
								Map applicationMap = (Map)JSON.parse(application);
								String id = (String)applicationMap.get("id");
								String idstr = jsonObj.getString("id");
								String createdtime = jsonObj.getString("created_time");
								System.out.println("1111111");
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
		);

		request.executeAsync();
	}

	private void getFbDeleteObjectRequest(int request_id)
	{
		AccessToken access = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getDeleteObjectRequest GraphRequest access = " + access);
		// The int id is sent as a string object id; the callback only clears the flag and does not
		// notify GamePipSdk.
		GraphRequest request = GraphRequest.newDeleteObjectRequest(access, String.valueOf(request_id),
				new GraphRequest.Callback()
				{
					@Override
					public void onCompleted(GraphResponse response)
					{
						System.out.println("111");
						isDeleteObjectRequest = false;
					}
				});

		request.executeAsync();
	}

	public void sendFriendRequest(String userid)
	{

		// One recipient per call, with a fixed message; the outcome reaches the game-request
		// dialog callback after onActivityResult.
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Come play this level with me")
				.setTo(userid)
				.build();
		requestDialog.show(content);
	}


	/**
	 * True only when the stored response has a "paging" object whose "previous" link is absent or
	 * empty; e.g. paging {"next":"..."} yields true, while no response or no paging object yields
	 * false.
	 */
	public boolean isFirstPage()
	{
		boolean isFirst = false;
		if( response != null )
		{
			JSONObject graphObject = response.getJSONObject();
			if( graphObject != null )
			{

				JSONObject pagingInfo = graphObject.optJSONObject("paging");
				if( pagingInfo != null )
				{
					String link = pagingInfo.optString("previous");
					if( Utility.isNullOrEmpty(link) )
					{
						isFirst = true;
					}
				}
			}
		}
		return isFirst;
	}

	/**
	 * Mirrors isFirstPage on the "next" link: paging {"previous":"..."} yields true.
	 */
	public boolean isLastPage()
	{
		boolean isLast = false;
		if( response != null )
		{
			JSONObject graphObject = response.getJSONObject();
			if( graphObject != null )
			{

				JSONObject pagingInfo = graphObject.optJSONObject("paging");
				if( pagingInfo != null )
				{
					String link = pagingInfo.optString("next");
					if( Utility.isNullOrEmpty(link) )
					{
						isLast = true;
					}
				}
			}
		}
		return isLast;
	}

	/**
	 * Each flagged request is re-issued in a fixed order, and its flag is reset in its callback.
	 * When the login was cancelled or failed there is no token: the flagged requests are dropped.
	 */
	private void loginAfterRequest()
	{
		if( isLogin() == false )
		{
			isFriendList = isInvitableFriend = isRequestForPagedResults = isAppRequest = isDeleteObjectRequest = false;
			return;
		}
		// Replays are sent asynchronously in this order; if friends and paging are both flagged,
		// paging still uses the response stored before this friend query completes.
		if( isFriendList == true )
		{
			// Parameters come from GamePipSdk's static fields, not from the original call.
			GraphFriendRequest(GamePipSdk.picW, GamePipSdk.picH, GamePipSdk.isCustomLimit, GamePipSdk.limit);
		}
		if( isInvitableFriend == true )
		{
			GraphInvitableRequest(GamePipSdk.picW, GamePipSdk.picH, GamePipSdk.isCustomLimit, GamePipSdk.limit);
		}
		if( isRequestForPagedResults == true )
		{
			getRequestForPagedResults(GamePipSdk.direction, response);

		}
		if( isAppRequest == true )
		{
			getFbAppRequest();
		}
		if( isDeleteObjectRequest == true )
		{
			getFbDeleteObjectRequest(GamePipSdk.request_id);
		}

	}

	public void onActivityResume()
	{
		// Call from the activity's onResume; it uses the context stored by onActivityCreate.
		AppEventsLogger.activateApp(context);
	}

	public void onActivityPause()
	{
		// Call from the activity's onPause to pair with onActivityResume.
		AppEventsLogger.deactivateApp(context);
	}
}
