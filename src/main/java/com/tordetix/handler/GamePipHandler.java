/*
 * Provides one shared Handler and one shared Message that SDK code uses to show messages to the
 * user. A caller sets text or a string resource id on the handler, sets what on the shared message
 * and sends it. handleMessage then shows that text or resource through GamePipTools on the SDK's
 * current activity.
 */
package com.tordetix.handler;

import android.os.Handler;
import android.os.Message;

import com.tordetix.sdk.GamePipSdk;
import com.tordetix.tools.GamePipTools;

public class GamePipHandler extends Handler{
	private static Message msg;
	private static GamePipHandler myHandler;
	
	private String text;
	private int resId;
	
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
	
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	
	
	/**
	 * 获取handler
	 * 外部调用 保证单例模式
	 * */
	public static GamePipHandler getMyHandler(){
		// The no-argument Handler constructor binds to the looper of the thread that makes the
		// first call, so that call must come from a thread with a looper, such as the UI thread.
		// The activities here make it in onCreate.
		if(myHandler==null)
			myHandler = new GamePipHandler();
		return myHandler;
	}
	/**
	 * 获取message
	 * 外部调用 保证单例模式
	 * */
	public static Message getMessage(){
		if(msg==null)
			msg = Message.obtain();
		return msg;
	}
	/**
	 * 单例message每次发送一个副本，否则它处理后被回收，再次发送时抛出异常
	 * */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(Message.obtain(msg), uptimeMillis);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Text and resId are read when the message is handled, not when it is sent, so a setText
		// call made before delivery changes what is shown.
		switch (msg.what) {
		case 1://显示文本信息
			GamePipTools.showMessage(GamePipSdk.getIntance().act,0,getText());
			break;
		case 2://显示资源字符串信息
			GamePipTools.showMessage(GamePipSdk.getIntance().act,getResId(),null);
			break;
		default:
			break;
		}
	}
}
