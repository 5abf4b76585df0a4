/*
 * Wraps the AppsFlyer SDK for one activity. The constructor stores a dev key and the activity.
 * onActivityCreate passes device identifiers to the shared AppsFlyerLib instance and starts
 * tracking; it is the only place startTracking is called. The other methods forward a currency
 * code, a user id and in-game events to that same instance. trackEvent turns an event name and an
 * "@@@"-joined string into a value map whose layout depends on the event. The resume, pause and
 * stop hooks have empty bodies.
 */
package com.tordetix.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerInterface {
	/**
	 * Key handed to startTracking; set once by the constructor and never changed.
	 */
	private String Dev_Key;
	/**
	 * context and act both point to the same activity: context is used for system services and
	 * event calls, act for the content resolver and the Application.
	 */
	public Context context;
	
	public Activity act;
	
	//af事件定义
	public static final String EVENT_AF_PURCHASE = "af_purchase";
	public static final String EVENT_AF_LEVEL_ACHIEVED = "af_level_achieved";
	
	public static final String ENENT_AF_COMPLETE_REGISTRATION = "af_complete_registration";
	public static final String ENENT_AF_START_CLENT = "af_start_clent";
	public static final String ENENT_AF_START_CHOOSE_ROLE = "af_start_choose_role";
	public static final String ENENT_AF_START_CREATE_ROLE = "af_start_create_role";
	public static final String ENENT_AF_COMPLETE_NEW_GUIDE = "af_complete_new_guide";
	public static final String ENENT_AF_GET_REWARD = "af_get_reward";
	public static final String ENENT_AF_LOGIN = "af_login";
	public static final String ENENT_AF_FACEBOOK_LOGIN = "fb_login";
	
	public AppsflyerInterface(String Dev_Key, Activity activity) {
		
		this.Dev_Key = Dev_Key;
		this.act = activity;
		this.context = activity;
	}
	
	/**
	 * Hands IMEI and Android ID to the library before startTracking. getDeviceId needs the
	 * READ_PHONE_STATE permission; without it the IMEI is null.
	 */
	public void onActivityCreate() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);     
		String imei = null;
		// When the permission is missing the SecurityException is caught, so imei stays null and
		// null is still passed to setImeiData below.
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		AppsFlyerLib.getInstance().setImeiData(imei);
		AppsFlyerLib.getInstance().setAndroidIdData(android_id);
		// Tracking starts on the activity's Application object with the stored key, after both
		// identifiers have been set.
		AppsFlyerLib.getInstance().startTracking(act.getApplication(), Dev_Key);
	}
	
	//设置货币系统
	public void currencyCode(String content){
		AppsFlyerLib.getInstance().setCurrencyCode(content);
	}
	
	//玩家账号信息
	public void CustomerUserId(String accountid){
		 Log.e("appsflyer", accountid);
    	 AppsFlyerLib.getInstance().setCustomerUserId(accountid);
	}
	
	//事件_玩家等级达到
	public void trackEvent(String eventName , String content){
		Log.e("appsflyer", "eventName = "+eventName+"  content = "+content);
		// split takes a regex, but "@" has no special meaning, so this splits on the literal
		// "@@@". An empty content gives one empty piece. A branch that reads more pieces than
		// exist throws ArrayIndexOutOfBoundsException.
		String values[] = content.split("@@@");
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Only the level and purchase branches read values. Any name that matches no branch falls
		// through every test, and nothing is sent.
		if (eventName.equals(EVENT_AF_LEVEL_ACHIEVED)) {
			eventValue.put("af_level", values[0]);
			AppsFlyerLib.getInstance().trackEvent(context, EVENT_AF_LEVEL_ACHIEVED, eventValue);
		}
		//事件_玩家充值
		else if (eventName.equals(EVENT_AF_PURCHASE)) {
			// All three values go in as strings. For example, "9.99@@@gem_pack@@@USD" gives
			// af_revenue "9.99", af_content_id "gem_pack" and af_currency "USD".
			eventValue.put("af_revenue", values[0]);
			eventValue.put("af_content_id", values[1]);
			eventValue.put("af_currency", values[2]);
			AppsFlyerLib.getInstance().trackEvent(context, EVENT_AF_PURCHASE, eventValue);
		}
		//事件_玩家注册
		else if (eventName.equals(ENENT_AF_COMPLETE_REGISTRATION)) {
			// This and the remaining branches ignore content. Each sends a single entry whose key
			// is the event name and whose value is "success".
			eventValue.put(ENENT_AF_COMPLETE_REGISTRATION, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_COMPLETE_REGISTRATION, eventValue);
		}
		//事件_进入游戏
		else if (eventName.equals(ENENT_AF_START_CLENT)) {
			eventValue.put(ENENT_AF_START_CLENT, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CLENT, eventValue);
		}
		//事件_进入选择角色
		else if (eventName.equals(ENENT_AF_START_CHOOSE_ROLE)) {
			eventValue.put(ENENT_AF_START_CHOOSE_ROLE, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CHOOSE_ROLE, eventValue);
		}
		//事件_进入创建角色
		else if (eventName.equals(ENENT_AF_START_CREATE_ROLE)) {
			eventValue.put(ENENT_AF_START_CREATE_ROLE, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CREATE_ROLE, eventValue);
		}
		//事件_完成新手教学
		else if (eventName.equals(ENENT_AF_COMPLETE_NEW_GUIDE)) {
			eventValue.put(ENENT_AF_COMPLETE_NEW_GUIDE, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_COMPLETE_NEW_GUIDE, eventValue);
		}
		//事件_领取奖励
		else if (eventName.equals(ENENT_AF_GET_REWARD)) {
			eventValue.put(ENENT_AF_GET_REWARD, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_GET_REWARD, eventValue);
		}
		// 事件_登录
		else if (eventName.equals(ENENT_AF_LOGIN)) {
			eventValue.put(ENENT_AF_LOGIN, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_LOGIN, eventValue);
		}
		//事件_Facebook登录
		else if (eventName.equals(ENENT_AF_FACEBOOK_LOGIN)) {
			eventValue.put(ENENT_AF_FACEBOOK_LOGIN, "success");
			AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_FACEBOOK_LOGIN, eventValue);
		}
	}
	
	public void onActivityResume() {
	}
	
	public void onActivityPause() {
	}
	
	public void onActivityStop() {
		
	}
}
