/*
 * Single shared entry point of the SDK. onActivityCreate loads config.properties and builds the
 * Facebook, Google and Line helpers. It builds the Appsflyer, Chartboost and Twitter helpers only
 * when their config flags are set, then stores device data in GamePipTools. The host activity
 * forwards its lifecycle and result calls, which fan out to the helpers. Most feature methods
 * store the caller's callback or parameters in static fields and then delegate to a helper. Login
 * and GoogleLogin instead start their own activities.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.GraphResponse;
import com.tordetix.appsflyer.AppsflyerInterface;
import com.tordetix.callback.FacebookCallBack;
import com.tordetix.callback.FacebookFriendListCallBack;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.callback.GoogleLoginCallBack;
import com.tordetix.callback.GooglePayCallBack;
import com.tordetix.callback.InitCallBack;
import com.tordetix.callback.LoginCallBack;
import com.tordetix.chartboost.ChartboostInterface;
import com.tordetix.facebook.FacebookInterface;
import com.tordetix.google.GoogleInterface;
import com.tordetix.google.GoogleLoginActivity;
import com.tordetix.line.LineInterface;
import com.tordetix.tools.GamePipPhoneInfo;
import com.tordetix.tools.GamePipTools;
import com.tordetix.twitter.TwitterInterface;

import java.io.IOException;
import java.util.Vector;

public class GamePipSdk {
	
	/**
	 * Created on the first call to getIntance and kept from then on.
	 */
	private static GamePipSdk sdk;
	/**
	 * act is the activity passed to onActivityCreate, and it stays null until then.
	 * GamePipHandler, LineInterface and the login screen all show things on it.
	 */
	public Activity act;
	public Context context;
	String configName = "config.properties";
	private AppsflyerInterface appsflyer;
	private ChartboostInterface chartboost;
	/**
	 * Each request overwrites these static callback fields, so only the latest caller is kept.
	 * GamePipLoginActivity reads lc and sets fbcallback.
	 */
	public static LoginCallBack lc;
	public static FacebookLoginCallBack fbcallback;
	public static FacebookCallBack facebookCallback;
	public static FacebookFriendListCallBack friendListcallback;
	public static GraphResponse.PagingDirection direction;
	public static int request_id;
	public static int picW;
	public static int picH;
	public static int limit;
	public static boolean isCustomLimit;
	public static FacebookInterface fb;
	private TwitterInterface twitter;
	private LineInterface line;
	private GoogleInterface gp;
	public static GoogleLoginCallBack googleLoginCallBack;
	/**
	 * Set only after every step of onActivityCreate has succeeded; isInitialize reports it.
	 */
	boolean isInit = false;
	private GamePipPhoneInfo phoneInfo;
	/**
	 * Call this before any other method here, since most of them use helpers that only this method
	 * creates. The config loads first because its flags decide which optional helpers are built.
	 * Success reports code 0. Only an IOException is caught, and it is reported as code 1 with the
	 * exception text.
	 */
	public void onActivityCreate(Activity act,InitCallBack initCallBack){
		try{
			sdk = getIntance();
			this.act = act;
			context = act;
			GamePipTools.loadPropertyFile(context, configName);
			fb = new FacebookInterface();
			gp = new GoogleInterface();
			if(GamePipTools.isSupportAppsflyer){
				appsflyer = new AppsflyerInterface(GamePipTools.appflyerDevKey,act);
			}
			if(GamePipTools.isSupportChartboost){
				chartboost = new ChartboostInterface(GamePipTools.chartboostAppId, GamePipTools.chartboostAppSignature,act);
			}
			if(GamePipTools.isSupportTwitter){
				twitter = new TwitterInterface(act,GamePipTools.twitter_key,GamePipTools.twitter_secret,GamePipTools.twitter_callback_url);
			}
			line = new LineInterface();
			phoneInfo = new GamePipPhoneInfo(context);
			// The phone number, model and client version are stored in GamePipTools, where
			// GamePipLoginActivity passes them to BillingAPI.
			GamePipTools.phone = phoneInfo.getNativePhoneNumber();
			GamePipTools.model = phoneInfo.getPhoneModel();
			GamePipTools.clientVersion = GamePipTools.getVersion(act);
			onActivityCreate();
			isInit = true;
			initCallBack.initCallBack(0, "init success");
		}catch(IOException e){
			e.printStackTrace();
			initCallBack.initCallBack(1, e.toString());
		}
	}
	/**
	 * Runs only after every helper exists. Google and Facebook are notified unconditionally, and
	 * each optional helper only under the same flag that decided whether it was built.
	 */
	private void onActivityCreate(){
		gp.onActivityCreate(act);
		fb.onActivityCreate(act);
		if(GamePipTools.isSupportAppsflyer){
			appsflyer.onActivityCreate();
		}
		if(GamePipTools.isSupportChartboost){
			chartboost.onActivityCreate();
		}
		if(GamePipTools.isSupportTwitter){
			twitter.onActivityCreate();
		}
	}
	/**
	 * Only the Google helper receives the destroy call.
	 */
	public void onActivityDestroy(){
		gp.onActivityDestroy();
	}
	
	public void onActivityResume(){
		fb.onActivityResume();
		if(GamePipTools.isSupportAppsflyer){
			appsflyer.onActivityResume();
		}
		if(GamePipTools.isSupportChartboost){
			chartboost.onActivityResume();
		}
	}
	public void onActivityPause(){
		fb.onActivityPause();
		if(GamePipTools.isSupportAppsflyer){
			appsflyer.onActivityPause();
		}
		if(GamePipTools.isSupportChartboost){
			chartboost.onActivityPause();
		}
	}
	
	public void onActivityStart(){
		if(GamePipTools.isSupportChartboost){
			chartboost.onActivityStart();
		}
	}
	public void onActivityStop(){
		if(GamePipTools.isSupportAppsflyer){
			appsflyer.onActivityStop();
		}
		if(GamePipTools.isSupportChartboost){
			chartboost.onActivityStop();
		}
	}
	
	public void onBackPressed(){
		if(GamePipTools.isSupportChartboost){
			chartboost.onBackPressed();
		}
	}
	/**
	 * Each result goes to Facebook and Google, and to Twitter when it is enabled, whatever its
	 * request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		fb.onActivityResult(requestCode, resultCode, data);
		gp.onActivityResult(requestCode, resultCode, data);
		if(GamePipTools.isSupportTwitter)
			twitter.onActivityResult(requestCode, resultCode, data,act);
	}
	
	
	
	
	/**
	 * Stores the callback in lc, which GamePipLoginActivity calls on a successful login, and
	 * starts that screen with request code 1.
	 */
	public void Login(Activity act,LoginCallBack loginCallBack){
		lc = loginCallBack;
		Intent intent = new Intent(act, GamePipLoginActivity.class);
		act.startActivityForResult(intent, 1);
	}
	
	
	
	
	
	
	
	/**
	 * The act argument is not used. Login runs through fb.authButton, and fbcallback receives the
	 * result.
	 */
	public void FacebookLogin(Activity act,FacebookLoginCallBack flc){
		fbcallback = flc;
		fb.login(fb.authButton);
	}
	
	
	/**
	 * 发送文本信息和链接到facebook
	 * @param caption
	 * @param link
	 */
	public void fbSendText(String caption, String link) {
		fb.fbSendText(caption, link);
	}
	
	public boolean isFbLogin(){
		return fb.isLogin();
	}
	/**
	 * Width, height, custom flag and limit are stored in static fields as well as passed to the
	 * Facebook helper.
	 */
	public void getFriendList(int width,int height,boolean isCustom,int limit,FacebookFriendListCallBack friendListcallback){
		GamePipSdk.friendListcallback = friendListcallback;
		picW = width;
		picH = height;
		isCustomLimit = isCustom;
		GamePipSdk.limit = limit;
		fb.getFriendList(picW, picH, isCustomLimit, limit);
	}
	
	public void getInvitableFriendList(int width,int height,boolean isCustom,int limit,FacebookCallBack facebookCallback){
		GamePipSdk.facebookCallback = facebookCallback;
		picW = width;
		picH = height;
		isCustomLimit = isCustom;
		GamePipSdk.limit = limit;
		fb.getInvitableFriendList(picW, picH, isCustomLimit, limit);
	}
	/**
	 * The direction and callback are kept in static fields before the Facebook helper makes the
	 * paged request.
	 */
	public void getRequestForPagedResults(GraphResponse.PagingDirection direction,FacebookCallBack facebookCallback){
		GamePipSdk.facebookCallback = facebookCallback;
		GamePipSdk.direction = direction;
		fb.getRequestForPagedResults(direction);
	}
	
	
	public void getAppRequest(FacebookCallBack facebookCallback){
		GamePipSdk.facebookCallback = facebookCallback;
		fb.getAppRequest();
	}
	public void getDeleteObjectRequest(int request_id){
		GamePipSdk.request_id = request_id;
		fb.getDeleteObjectRequest(request_id);
	}
	public void sendFriendRequest(String userid){
		fb.sendFriendRequest(userid);
	}
	public boolean isFirstPage(){
		return fb.isFirstPage();
	}
	public boolean isLastPage(){
		return fb.isLastPage();
	}
	
	
	
	/**
	 * 谷歌内购
	 * @param productID 商品ID
	 * @param activity 当前activity
	 * @param verifi 附加数据
	 */
	public void GooglePay(String productID,Activity activity,String verifi,GooglePayCallBack gpCallBack){
		gp.charge(productID, activity, verifi,gpCallBack);
	}
	/**
	 * 获取 历史交易记录
	 */
	public Vector<String[]> getPurchases(){
		return gp.getPurchases();
	}
	/**
	 * 消耗商品接口
	 * @param productID
	 */
	public void consumePurchases(String productID){
		gp.consumePurchases(productID);
	}
	
	
	
	
	/**
	 * Unlike Login, this uses startActivity, so no activity result returns to act. The callback is
	 * left in the static googleLoginCallBack.
	 */
	public void GoogleLogin(Activity act,GoogleLoginCallBack loginCallBack){
		googleLoginCallBack = loginCallBack;
		Intent intent = new Intent();
		intent.setClass(act, GoogleLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("action", 1);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}
	/**
	 * The Appsflyer methods use a helper that is built only when isSupportAppsflyer is set.
	 * TwitterSendText likewise depends on isSupportTwitter.
	 */
	public void currencyCode(String s){
		appsflyer.currencyCode(s);
	}
	public void CustomerUserId(String s){
		appsflyer.CustomerUserId(s);
	}
	public void trackEvent(String eventName,String value){
		appsflyer.trackEvent(eventName, value);
	}
	public void TwitterSendText(String text){
		twitter.sendText(text);
	}
	public void LineSendText(String text){
		line.sendText(text);
	}
	public boolean isInitialize(){
		return isInit;
	}
	public static GamePipSdk getIntance(){
		if(sdk==null)
			sdk = new GamePipSdk();
		return sdk;
	}
	/**
	 * 最近打开的登录界面，从未打开时为null
	 */
	public static GamePipLoginActivity getLoginActivity(){
		return GamePipLoginActivity.la;
	}
}
