/*
 * Drives the GamePipSdk instance from a GamePipMainActivity built in setUp, with every test
 * working against the server from Host.server(). Screens that the SDK starts are taken from the
 * host's shadow and built by hand. Their results are fed back through sdk.onActivityResult, which
 * stands between the host activity and each login or billing flow. Callbacks store into fields or
 * one-element arrays, and answers that arrive after the call returns are awaited with
 * Host.waitFor.
 */
package com.tordetix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.vending.billing.PlayBilling;
import com.appsflyer.AppsFlyerLib;

import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginScreen;
import com.tordetix.billing.BillingAPI;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.google.GoogleLoginActivity;
import com.tordetix.tools.GamePipTools;
import com.tordetix.twitter.WebsiteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	GamePipMainActivity host;
	GamePipSdk sdk = GamePipSdk.getIntance();
	/**
	 * The login callback's array, read here as a code at 0, the name at 1, the password at 2 and
	 * an account id at 3; pay reuses it for the purchase.
	 */
	String[] answer;
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// With isHasView true, Login opens the SDK's own login screen; the Facebook test sets it
		// false to get Facebook's login started straight away.
		GamePipTools.isHasView = true;
		host = Robolectric.buildActivity(GamePipMainActivity.class).setup().get();
		// The Facebook token and profile are static, so they are cleared here to keep one test's
		// login from reaching the next.
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		answer = null;
	}

	GamePipLoginActivity loginScreen() {
		// Login starts GamePipLoginActivity from host, and building it from that started intent
		// gives the screen the SDK asked for.
		sdk.Login(host, (code, relust) -> answer = relust);
		return Robolectric.buildActivity(GamePipLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	GamePipLoginActivity registrationScreen() {
		// Each login test presses btn_pip_login once with no fields before filling the form;
		// registration follows that press with tv_reg.
		GamePipLoginActivity act = loginScreen();
		click(act, R.id.btn_pip_login);
		click(act, R.id.tv_reg);
		return act;
	}

	/**
	 * Fields fill username, password and confirmation in that order before the press, so
	 * click(act, id, "bob", "") sets bob and an empty password and leaves the confirmation as it
	 * was; more than three fields overruns edits.
	 */
	static void click(GamePipLoginActivity act, int id, String... fields) {
		int[] edits = {R.id.et_username, R.id.et_password, R.id.et_password2};
		for (int i = 0; i < fields.length; i++)
			((EditText) act.findViewById(edits[i])).setText(fields[i]);
		act.findViewById(id).performClick();
	}

	boolean toast(String text) throws Exception {
		// The login answer is toasted only after the server replies, so the latest toast is
		// awaited rather than read at once.
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exampleScreenInitsAndItsButtonLogsInWithAToast() throws Exception {
		boolean logged = false;
		// init success is looked for under the sdk log tag, written when setUp created the host
		// activity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk"))
			logged |= item.msg.equals("init success");
		assertTrue(logged && sdk.isInitialize());
		// Registers amy on the server directly; element 3 of the answer is the account id the
		// toast must show.
		String[] amy = BillingAPI.Reg("amy", "pw1", "sokAn", "1.0", "standin", "m", "", "");
		host.findViewById(R.id.b).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(GamePipLoginActivity.class.getName(), login.getComponent().getClassName());
		GamePipLoginActivity act = Robolectric.buildActivity(GamePipLoginActivity.class, login).setup().get();
		click(act, R.id.btn_pip_login);
		click(act, R.id.btn_pip_login, "amy", "pw1");
		assertTrue(toast("Login success: name = amy password = pw1 accountid = " + amy[3] + " message = ok"));
	}

	@Test
	public void initAnswersCode0WithoutPhoneStateAndCode1WithoutConfig() {
		// One-element arrays let the lambdas store the code, since a lambda cannot assign a local
		// variable.
		int[] code = {-1};
		assertFalse(new GamePipSdk().isInitialize());
		// Even with phone-state reading denied, init still answers 0.
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		sdk.onActivityCreate(host, (c, error) -> code[0] = c);
		assertEquals(0, code[0]);
		sdk.configName = "missing.properties";
		sdk.onActivityCreate(host, (c, error) -> code[0] = c);
		// configName is put back before the assert, so the instance does not keep the missing name
		// if the assert fails.
		sdk.configName = "config.properties";
		assertEquals(1, code[0]);
	}

	@Test
	public void loginScreenChecksFieldsAndAnswersTheServer() throws Exception {
		BillingAPI.Reg("bob", "pw2", "sokAn", "1.0", "standin", "m", "", "");
		GamePipLoginActivity act = loginScreen();
		click(act, R.id.btn_pip_login);
		// The empty-name and empty-password checks toast pip_reg_name_err and pip_reg_pwd_err at
		// once, so they are read without waiting, unlike the server's answers below.
		click(act, R.id.btn_pip_login, "", "pw2");
		assertEquals(act.getString(R.string.pip_reg_name_err), ShadowToast.getTextOfLatestToast());
		click(act, R.id.btn_pip_login, "bob", "");
		assertEquals(act.getString(R.string.pip_reg_pwd_err), ShadowToast.getTextOfLatestToast());
		click(act, R.id.btn_pip_login, "bob", "wrong");
		// A wrong password gets the server's code 103 back in the toast.
		assertTrue(toast("Login fail: code = 103"));
		click(act, R.id.btn_pip_login, "bob", "pw2");
		// On success the screen finishes and answer starts with 200, the name and the password.
		assertTrue(Host.waitFor(() -> answer != null && act.isFinishing()));
		assertEquals(Arrays.asList("200", "bob", "pw2"), Arrays.asList(answer).subList(0, 3));
		assertNotNull(answer[3]);
	}

	@Test
	public void registrationLogsInNewAndExistingNames() throws Exception {
		// The same name is registered twice with the same password, and both passes end logged in
		// as cat, so an existing name with a matching password still logs in.
		for (String password : new String[] {"pw3", "pw3"}) {
			GamePipLoginActivity act = registrationScreen();
			click(act, R.id.btn_pip_reg, "cat", password, password);
			assertTrue(Host.waitFor(() -> answer != null && "cat".equals(answer[1])));
			// Reset so that the next pass waits for its own answer.
			answer = null;
		}
		GamePipLoginActivity act = registrationScreen();
		// A confirmation that differs from the password is rejected at once with pip_reg_pwd2_err.
		click(act, R.id.btn_pip_reg, "dan", "pw4", "pw5");
		assertEquals(act.getString(R.string.pip_reg_pwd2_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookButtonAndNoViewModeLogInTheFacebookAccount() throws Exception {
		// With a current Facebook token, the screen's Facebook button logs in an account named fb:
		// plus the Facebook user id, 42 here.
		AccessToken.setCurrentAccessToken(TOKEN);
		click(loginScreen(), R.id.facebook_login_button);
		assertTrue(Host.waitFor(() -> answer != null));
		assertEquals("fb:42", answer[1]);
		answer = null;
		// With no view and no token, Login starts Facebook's login for result itself, and its
		// result goes back through the login screen's onActivityResult.
		GamePipTools.isHasView = false;
		AccessToken.setCurrentAccessToken(null);
		GamePipLoginActivity act = loginScreen();
		ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
		// LoginScreen.loggedIn grants the started request for user 43; the profile arrives later,
		// so the wait covers both it and the answer.
		act.onActivityResult(login.requestCode, Activity.RESULT_OK, LoginScreen.loggedIn(login.intent, "token2", "43"));
		assertTrue(Host.waitFor(() -> answer != null && Profile.getCurrentProfile() != null));
		assertEquals("fb:43 43 Ben Ng", answer[1] + " " + Profile.getCurrentProfile().getId() + " " + Profile.getCurrentProfile().getName());
	}

	@Test
	public void accountServerCalls() throws Exception {
		String[] eve = BillingAPI.Reg("eve", "pw6", "sokAn", "1.0", "standin", "m", "", "");
		// For an existing name, getAccountInfo answers the same array as Reg, and for a name with
		// no account it answers code 102.
		assertArrayEquals(eve, BillingAPI.getAccountInfo("eve"));
		assertEquals("102", BillingAPI.getAccountInfo("nobody")[0]);
		// Renaming keeps the account id under the new name, and the old name then answers 102.
		assertEquals("eve2", BillingAPI.ModifyAccountName("eve", "eve2")[1]);
		assertEquals(eve[3], BillingAPI.getAccountInfo("eve2")[3]);
		assertEquals("102", BillingAPI.getAccountInfo("eve")[0]);
		// doPayPost returns the raw response body, here JSON holding the account id, and null for
		// a path the server does not serve.
		assertTrue(BillingAPI.doPayPost(GamePipTools.billingUrl + "/get_account", "name=eve2").contains("\"accountid\":\"" + eve[3] + "\""));
		assertNull(BillingAPI.doPayPost(GamePipTools.billingUrl + "/nothing", ""));
	}

	@Test
	public void getFileReadsCrlfOrLfPairsToTheLastLine() throws Exception {
		// These statics are cleared first, so the asserts can only pass on values that getFile
		// set.
		GamePipTools.Channel = null;
		GamePipTools.twitter_callback_url = null;
		GamePipTools.isSupportTwitter = false;
		// The bundled config.properties is the CRLF case.
		GamePipTools.getFile(host, "config.properties");
		assertEquals("standin", GamePipTools.Channel);
		assertTrue(GamePipTools.isSupportTwitter);
		assertEquals("gamepip://twitter_callback", GamePipTools.twitter_callback_url);
		// the same pairs with LF endings, from an APK of assets
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/lf.properties"));
			// twitter_key is on the last line, so asserting it checks that the final pair is read
			// too.
			zip.write("channel=lf\nisSupportTwitter=false\ntwitter_key=k\n".getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		// addAssetPath opens the temporary APK, whose assets/ entries become the files getFile
		// reads through getAssets.
		assets.addAssetPath(apk.getPath());
		// getFile is given only an unattached Activity whose getAssets returns that manager.
		GamePipTools.getFile(new Activity() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, "lf.properties");
		assertEquals("lf false k", GamePipTools.Channel + " " + GamePipTools.isSupportTwitter + " " + GamePipTools.twitter_key);
	}

	@Test
	public void lifecycleReachesChartboostInOrder() {
		// Chartboost was started while setUp created the host, and create was recorded then, which
		// is why the list below begins with it.
		assertEquals("YOUR_CHARTBOOST_APP_ID", Chartboost.appId);
		sdk.onActivityStart();
		sdk.onActivityResume();
		sdk.onActivityPause();
		sdk.onActivityStop();
		sdk.onBackPressed();
		assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "back"), Chartboost.calls);
	}

	@Test
	public void lineSharesTheText() {
		sdk.LineSendText("hi there");
		Intent line = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		// The text is form-encoded into LINE's message URL, with the space becoming +.
		assertEquals("http://line.me/R/msg/text/hi+there", line.getDataString());
	}

	/**
	 * Runs one purchase end to end: GooglePay starts PlayBilling's buy screen for result, the
	 * screen is built from that intent, and its result code and intent go back through
	 * sdk.onActivityResult under the same request code. Returns the callback's code and leaves the
	 * purchase in answer.
	 */
	int pay(String product) {
		int[] code = {-1};
		sdk.GooglePay(product, host, "extra1", (c, purchase) -> {
			code[0] = c;
			answer = purchase;
		});
		ShadowActivity.IntentForResult buy = shadowOf(host).getNextStartedActivityForResult();
		PlayBilling screen = Robolectric.buildActivity(PlayBilling.class, buy.intent).setup().get();
		sdk.onActivityResult(buy.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return code[0];
	}

	@Test
	public void googlePayIsUnpaidUntilSetThenKeptUntilConsumed() {
		// PlayBilling pays nothing until setPaying(true), so the first buy answers 1 and leaves no
		// purchase.
		assertEquals(1, pay("gem"));
		assertTrue(sdk.getPurchases().isEmpty());
		PlayBilling.setPaying(true);
		try {
			assertEquals(0, pay("gem"));
			// The purchase carries the product id at 0 and the extra data passed to GooglePay at
			// 3.
			assertEquals(Arrays.asList("gem", "extra1"), Arrays.asList(answer[0], answer[3]));
			assertArrayEquals(answer, sdk.getPurchases().get(0));
			// A bought product that has not been consumed cannot be bought again, so this buy
			// answers 1.
			assertEquals(1, pay("gem"));
			sdk.consumePurchases("gem");
			assertTrue(sdk.getPurchases().isEmpty());
			assertEquals(0, pay("gem"));
		} finally {
			// Restores the unpaid mode and consumes gem even after a failed assert, so no purchase
			// is left for later tests.
			PlayBilling.setPaying(false);
			sdk.consumePurchases("gem");
		}
	}

	@Test
	public void googleSignInAnswersTheDeviceAccountOrCancelled() {
		String[] got = new String[2];
		for (int i = 0; i < 2; i++) {
			// The first pass runs with no Google account on the device and answers 1; an account
			// is then added, so the second pass answers 0 with its name.
			sdk.GoogleLogin(host, (code, message) -> {
				got[0] = String.valueOf(code);
				got[1] = message;
			});
			Robolectric.buildActivity(GoogleLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
			if (i == 0) {
				assertEquals("1", got[0]);
				shadowOf(AccountManager.get(host)).addAccount(new Account("amy@example.com", "com.google"));
			}
		}
		assertArrayEquals(new String[] {"0", "amy@example.com"}, got);
	}

	@Test
	public void twitterPostsTheStatusAfterAuthenticationOnly() throws Exception {
		// The cancelled pass returns RESULT_CANCELED with no data, so its status must never reach
		// server.statuses.
		for (String text : new String[] {"cancelled status", "first status"}) {
			sdk.TwitterSendText(text);
			// The authentication screen is not started by the time TwitterSendText returns, so its
			// start is awaited.
			assertTrue(Host.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
			ShadowActivity.IntentForResult auth = shadowOf(host).getNextStartedActivityForResult();
			WebsiteActivity web = Robolectric.buildActivity(WebsiteActivity.class, auth.intent).setup().get();
			if (text.startsWith("cancelled")) {
				sdk.onActivityResult(auth.requestCode, Activity.RESULT_CANCELED, null);
				continue;
			}
			WebView view = web.findViewById(R.id.webview);
			HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
			// Redirects are not followed, so the Location header, which is the callback URL, can
			// be handed to the WebView's client as if the page had gone there.
			page.setInstanceFollowRedirects(false);
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location")));
			// WebsiteActivity's result carries the verifier; only after it does the SDK post the
			// status.
			sdk.onActivityResult(auth.requestCode, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		}
		assertTrue(Host.waitFor(() -> server.statuses.contains("first status")));
		assertFalse(server.statuses.contains("cancelled status"));
	}

	@Test
	public void appsflyerTracksKnownEventsWithTheirValues() throws Exception {
		AppsFlyerLib.getInstance().setDebugLog(true);
		// af_start_clent is a known event sent with no value; unknown_event is not a known name
		// and must not be sent.
		sdk.trackEvent("af_start_clent", "");
		sdk.trackEvent("unknown_event", "1");
		sdk.trackEvent("af_level_achieved", "7");
		// af_purchase takes revenue, content id and currency joined by @@@, which are sent as
		// af_revenue, af_content_id and af_currency.
		sdk.trackEvent("af_purchase", "4.99@@@gem@@@USD");
		String[] values = {"af_revenue\":\"4.99", "af_content_id\":\"gem", "af_currency\":\"USD", "af_level\":\"7", "af_start_clent"};
		// The values are matched against AppsFlyer's debug log, so the wait lasts until it has
		// logged the sends.
		assertTrue(Host.waitFor(() -> Arrays.stream(values).allMatch(sent()::contains)));
		assertFalse(sent().contains("unknown_event"));
	}

	// what AppsFlyer's debug log says it sends
	static String sent() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.startsWith("AppsFlyer") && item.msg.startsWith("data: "))
				sb.append(item.msg);
		// Backslashes are dropped so that escaped quotes in the logged JSON match the plain quotes
		// in the expected strings.
		return sb.toString().replace("\\", "");
	}

	/**
	 * A token for user 42, used where a test needs Facebook to be logged in already.
	 */
	static final AccessToken TOKEN = new AccessToken("token1", "1234567890", "42", null, null, null, null, null);
	/**
	 * Holds the last Graph response given to a callback; it is nulled before a request so that the
	 * wait sees only that request's answer.
	 */
	GraphResponse page;

	@Test
	public void facebookLoginAnswersUserAndTokenOrCancelled() throws Exception {
		String[] got = new String[2];
		FacebookLoginCallBack cb = (code, relust) -> {
			got[0] = String.valueOf(code);
			got[1] = relust;
		};
		// There is no Facebook login yet, since setUp cleared the token.
		assertFalse(sdk.isFbLogin());
		sdk.FacebookLogin(host, cb);
		ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
		sdk.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("1", got[0]);
		sdk.FacebookLogin(host, cb);
		login = shadowOf(host).getNextStartedActivityForResult();
		sdk.onActivityResult(login.requestCode, Activity.RESULT_OK, LoginScreen.loggedIn(login.intent, "token1", "42"));
		// A granted login answers 0 with the user id and the token joined by @@@, giving
		// 42@@@token1 here.
		assertArrayEquals(new String[] {"0", "42@@@token1"}, got);
		assertTrue(sdk.isFbLogin());
		assertTrue(Host.waitFor(() -> Profile.getCurrentProfile() != null));
		assertEquals("42 Amy Lee", Profile.getCurrentProfile().getId() + " " + Profile.getCurrentProfile().getName());
	}

	@Test
	public void friendListPagesWithPicturesAndLimit() throws Exception {
		JSONArray[] friends = {null};
		// Without a token, getFriendList starts Facebook's login first. The token is set before
		// that login is cancelled, and the waiting request still runs, unlike in
		// cancelledLoginDropsTheWaitingRequest, where no token is current.
		sdk.getFriendList(80, 60, true, 2, (array, response) -> friends[0] = array);
		ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		AccessToken.setCurrentAccessToken(TOKEN);
		sdk.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(Host.waitFor(() -> friends[0] != null));
		// A limit of 2 gives two friends on the first page, each with an 80 by 60 picture.
		assertEquals(2, friends[0].length());
		JSONObject picture = friends[0].getJSONObject(1).getJSONObject("picture").getJSONObject("data");
		assertEquals("Bob 80x60", friends[0].getJSONObject(1).getString("name") + " " + picture.getInt("width") + "x" + picture.getInt("height"));
		assertTrue(sdk.isFirstPage() && !sdk.isLastPage());
		// NEXT from the first page reaches the last page, which holds Carol; PREVIOUS then goes
		// back to the page that starts with Alice.
		assertEquals("Carol", page(GraphResponse.PagingDirection.NEXT).getJSONObject(0).getString("name"));
		assertTrue(!sdk.isFirstPage() && sdk.isLastPage());
		assertEquals("Alice", page(GraphResponse.PagingDirection.PREVIOUS).getJSONObject(0).getString("name"));
		assertTrue(sdk.isFirstPage());
		// no page before the first one: nothing is asked
		sdk.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS, response -> fail());
		assertTrue(sdk.isFirstPage());
	}

	JSONArray page(GraphResponse.PagingDirection direction) throws Exception {
		page = null;
		sdk.getRequestForPagedResults(direction, response -> page = response);
		assertTrue(Host.waitFor(() -> page != null));
		return page.getJSONObject().getJSONArray("data");
	}

	@Test
	public void invitableFriendsAndAppRequestsListAndDelete() throws Exception {
		AccessToken.setCurrentAccessToken(TOKEN);
		// The invitable friends come from the server's graph, and the second entry is Erin.
		sdk.getInvitableFriendList(50, 50, false, 0, response -> page = response);
		assertTrue(Host.waitFor(() -> page != null));
		assertEquals("Erin", page.getJSONObject().getJSONArray("data").getJSONObject(1).getString("name"));
		page = null;
		sdk.getAppRequest(response -> page = response);
		assertTrue(Host.waitFor(() -> page != null));
		assertEquals(2, page.getJSONObject().getJSONArray("data").length());
		// Deleting request 101 removes it from the server's apprequests, leaving one.
		sdk.getDeleteObjectRequest(101);
		assertTrue(Host.waitFor(() -> server.graph.optJSONArray("apprequests").length() == 1));
	}

	@Test
	public void failedGraphRequestsAnswerTheirError() throws Exception {
		AccessToken.setCurrentAccessToken(TOKEN);
		// Pointing Facebook's domain at port 1 on the loopback address makes these requests fail;
		// each callback still gets a response, with getError set.
		FacebookSdk.setFacebookDomain("fb@127.0.0.1:1");
		sdk.getInvitableFriendList(50, 50, false, 0, response -> page = response);
		assertTrue(Host.waitFor(() -> page != null && page.getError() != null));
		page = null;
		sdk.getAppRequest(response -> page = response);
		assertTrue(Host.waitFor(() -> page != null && page.getError() != null));
	}

	@Test
	public void cancelledLoginDropsTheWaitingRequest() throws Exception {
		sdk.getInvitableFriendList(50, 50, false, 0, response -> page = response);
		ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		// A cancelled login with no token drops the invitable-friends request instead of keeping
		// it for the next login.
		sdk.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		// a later login sends no dropped request
		sdk.FacebookLogin(host, (code, relust) -> {});
		login = shadowOf(host).getNextStartedActivityForResult();
		sdk.onActivityResult(login.requestCode, Activity.RESULT_OK, LoginScreen.loggedIn(login.intent, "token1", "42"));
		JSONArray[] friends = {null};
		sdk.getFriendList(50, 50, false, 0, (array, response) -> friends[0] = array);
		assertTrue(Host.waitFor(() -> friends[0] != null));
		// A later successful login and request leave page null, so the dropped request was never
		// sent.
		assertNull(page);
	}

	@Test
	public void shareAndGameRequestOpenFacebooksScreens() {
		AccessToken.setCurrentAccessToken(TOKEN);
		// fbSendText opens the feed dialog with the text as description and the URL as link;
		// sendFriendRequest opens an apprequests dialog to that user id with a fixed message.
		sdk.fbSendText("come and play", "http://example.com/sokan");
		assertEquals("come and play http://example.com/sokan", dialog("feed", "description") + " " + dialog("feed", "link"));
		sdk.sendFriendRequest("11");
		assertEquals("11 Come play this level with me", dialog("apprequests", "to") + " " + dialog("apprequests", "message"));
	}

	// a parameter of the Facebook dialog (its web form) that the host started
	String dialog(String action, String param) {
		// peek does not remove the intent, so the two reads for one dialog see the same intent.
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		Bundle args = intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
		// Checking the action makes sure the parameter comes from the expected dialog.
		assertEquals(FacebookActivity.class.getName() + " " + action, intent.getComponent().getClassName() + " " + args.getString("action"));
		return args.getBundle("params").getString(param);
	}
}
