package com.tordetix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.tordetix.billing.BillingAPI;
import com.tordetix.tools.GamePipTools;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	GamePipMainActivity host;
	GamePipSdk sdk = GamePipSdk.getIntance();
	String[] answer;

	@Before
	public void setUp() throws Exception {
		Host.server();
		GamePipTools.isHasView = true;
		host = Robolectric.buildActivity(GamePipMainActivity.class).setup().get();
		AccessToken.setCurrentAccessToken(null);
		answer = null;
	}

	GamePipLoginActivity loginScreen() {
		sdk.Login(host, (code, relust) -> answer = relust);
		return Robolectric.buildActivity(GamePipLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	static void click(GamePipLoginActivity act, int id, String... fields) {
		int[] edits = {R.id.et_username, R.id.et_password, R.id.et_password2};
		for (int i = 0; i < fields.length; i++)
			((EditText) act.findViewById(edits[i])).setText(fields[i]);
		act.findViewById(id).performClick();
	}

	boolean toast(String text) throws Exception {
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exampleScreenInitsAndItsButtonLogsInWithAToast() throws Exception {
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk"))
			logged |= item.msg.equals("init success");
		assertTrue(logged && sdk.isInitialize());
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
	public void missingConfigAnswersCode1() {
		int[] code = {-1};
		sdk.configName = "missing.properties";
		sdk.onActivityCreate(host, (c, error) -> code[0] = c);
		sdk.configName = "config.properties";
		assertEquals(1, code[0]);
	}

	@Test
	public void loginScreenChecksFieldsAndAnswersTheServer() throws Exception {
		BillingAPI.Reg("bob", "pw2", "sokAn", "1.0", "standin", "m", "", "");
		GamePipLoginActivity act = loginScreen();
		click(act, R.id.btn_pip_login);
		click(act, R.id.btn_pip_login, "", "pw2");
		assertEquals(act.getString(R.string.pip_reg_name_err), ShadowToast.getTextOfLatestToast());
		click(act, R.id.btn_pip_login, "bob", "");
		assertEquals(act.getString(R.string.pip_reg_pwd_err), ShadowToast.getTextOfLatestToast());
		click(act, R.id.btn_pip_login, "bob", "wrong");
		assertTrue(toast("Login fail: code = 103"));
		click(act, R.id.btn_pip_login, "bob", "pw2");
		assertTrue(Host.waitFor(() -> answer != null && act.isFinishing()));
		assertEquals(Arrays.asList("200", "bob", "pw2"), Arrays.asList(answer).subList(0, 3));
		assertNotNull(answer[3]);
	}

	@Test
	public void registrationLogsInNewAndExistingNames() throws Exception {
		for (String password : new String[] {"pw3", "pw3"}) {
			GamePipLoginActivity act = loginScreen();
			click(act, R.id.btn_pip_login);
			click(act, R.id.tv_reg);
			click(act, R.id.btn_pip_reg, "cat", password, password);
			assertTrue(Host.waitFor(() -> answer != null && "cat".equals(answer[1])));
			answer = null;
		}
		GamePipLoginActivity act = loginScreen();
		click(act, R.id.btn_pip_login);
		click(act, R.id.tv_reg);
		click(act, R.id.btn_pip_reg, "dan", "pw4", "pw5");
		assertEquals(act.getString(R.string.pip_reg_pwd2_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookButtonAndNoViewModeLogInTheFacebookAccount() throws Exception {
		AccessToken.setCurrentAccessToken(new AccessToken("token1", "1234567890", "42", null, null, null, null, null));
		click(loginScreen(), R.id.facebook_login_button);
		assertTrue(Host.waitFor(() -> answer != null));
		assertEquals("fb:42", answer[1]);
		answer = null;
		GamePipTools.isHasView = false;
		AccessToken.setCurrentAccessToken(new AccessToken("token2", "1234567890", "42", null, null, null, null, null));
		loginScreen();
		assertTrue(Host.waitFor(() -> answer != null));
		assertEquals("fb:42", answer[1]);
	}

	@Test
	public void accountServerCalls() throws Exception {
		String[] eve = BillingAPI.Reg("eve", "pw6", "sokAn", "1.0", "standin", "m", "", "");
		assertArrayEquals(eve, BillingAPI.getAccountInfo("eve"));
		assertEquals("102", BillingAPI.getAccountInfo("nobody")[0]);
		assertEquals("eve2", BillingAPI.ModifyAccountName("eve", "eve2")[1]);
		assertEquals(eve[3], BillingAPI.getAccountInfo("eve2")[3]);
		assertEquals("102", BillingAPI.getAccountInfo("eve")[0]);
		assertTrue(BillingAPI.doPayPost(GamePipTools.billingUrl + "/get_account", "name=eve2").contains("\"accountid\":\"" + eve[3] + "\""));
		assertNull(BillingAPI.doPayPost(GamePipTools.billingUrl + "/nothing", ""));
	}

	@Test
	public void getFileReadsCrlfPairsToTheLastLine() throws Exception {
		GamePipTools.Channel = null;
		GamePipTools.twitter_callback_url = null;
		GamePipTools.isSupportTwitter = false;
		GamePipTools.getFile(host, "config.properties");
		assertEquals("standin", GamePipTools.Channel);
		assertTrue(GamePipTools.isSupportTwitter);
		assertEquals("gamepip://twitter_callback", GamePipTools.twitter_callback_url);
	}

	@Test
	public void lifecycleReachesChartboostInOrder() {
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
		assertEquals("http://line.me/R/msg/text/hi+there", line.getDataString());
	}
}
