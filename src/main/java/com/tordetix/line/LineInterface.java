/*
 * Opens Line with a prefilled text message. It builds a URL-encoded share URI and launches it with
 * an ACTION_VIEW intent on the SDK's current activity.
 */
package com.tordetix.line;

import android.content.Intent;
import android.net.Uri;

import com.tordetix.sdk.GamePipSdk;

import java.net.URLEncoder;

public class LineInterface {

	public static final int PLATFORMINDEX_LINE = 3;

	//登录成功
	public static final int EVENT_MULTI_PLATFORM_LOGIN_OK = 30015;
	//登录失败
	public static final int EVENT_MULTI_PLATFORM_LOGIN_FAILED = 30016;
	
	//分享成功
	public static final int EVENT_MULTI_PLATFORM_SHARE_OK = 30017;
	//分享失败
	public static final int EVENT_MULTI_PLATFORM_SHARE_FAILED = 30018;
	
	private static final String encoding = "UTF-8";
	
	public void sendText(String text){
		try{
			// Both the path segment and the user text are URL-encoded as UTF-8, so spaces and
			// non-ASCII text survive in the URI. An encoding failure, or no app able to handle the
			// intent, is caught and only logged.
			Uri uri = Uri.parse(
					"http://line.me/R/msg/" + 
					URLEncoder.encode("text", encoding) + 
					"/" + URLEncoder.encode(text, encoding));
			Intent intent = new Intent(
					Intent.ACTION_VIEW, uri);
			GamePipSdk.getIntance().act.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
