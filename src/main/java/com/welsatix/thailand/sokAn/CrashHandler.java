/*
 * A singleton uncaught-exception handler that sends each crash as a UTF-8 form POST and then
 * passes the crash on to the handler installed before it. setCrashPostParams may be called at any
 * time to set the version, account and error type, and any left null fall back to string
 * resources. The post URL and every field name also come from string resources read through
 * AppContext.
 */
package com.welsatix.thailand.sokAn;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	/**
	 * The instance is created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CrashHandler Ins = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String mVersion, mAccount, mErrType;
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return Ins;
	}
	/**
	 * Keeps the previous default handler before installing this one. A second call keeps the
	 * handler that the first one saved.
	 */
	public void init()
	{
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			return;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * Builds one frame per line after the exception text. Causes are not walked. The post runs on
	 * a thread of its own (no network on the main thread), which the crashing thread waits for;
	 * then the previous default handler ends the process.
	 */
	public void uncaughtException(Thread thread, Throwable err) { 	 
		StackTraceElement tcList[] = err.getStackTrace();
		String str = err.toString();
		// Each frame is appended on its own line; for example, two frames give
		// "java.lang.IllegalStateException: msg\nframe1\nframe2".
		for(int i=0;i<tcList.length; i++)
		{
			str += "\n"+tcList[i].toString();
		}
		
		final String report = str;
		Thread post = new Thread("th_crash_post") {
			@Override
			public void run() {
				handleException(report);
			}
		};
		post.start();
		try {
			// join has no timeout, so the crashing thread waits as long as the HTTP request takes.
			post.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("Crash", str);
		// If no handler existed when init ran, nothing runs after the log line.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, err);
	}

	public void setCrashPostParams(String ver, String acct, String errType)
	{
		mVersion = ver;
		mAccount = acct;
		mErrType = errType;
	}
	private void handleException(String exception) {
		AppContext app = AppContext.getInstance();
		String url = app.getString(R.string.crash_post_url);
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> keyvalues = new ArrayList<NameValuePair>();
		// Each of the three fields falls back to its resource default when the setter was never
		// called or was passed null.
		keyvalues.add(new BasicNameValuePair(app.getString(R.string.crash_post_ver), (mVersion!=null)?mVersion:app.getString(R.string.crash_post_ver_val)));
		keyvalues.add(new BasicNameValuePair(app.getString(R.string.crash_post_account), (mAccount!=null)?mAccount:app.getString(R.string.crash_post_account_val)));
		keyvalues.add(new BasicNameValuePair(app.getString(R.string.crash_post_error), (mErrType!=null)?mErrType:app.getString(R.string.crash_post_error_val)));
		keyvalues.add(new BasicNameValuePair(app.getString(R.string.crash_post_stacktrace),exception));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(keyvalues,HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResp = client.execute(httpPost);
			// The response body is read and logged only for status 200; other statuses are dropped
			// without a log line.
			if(httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strRes = EntityUtils.toString(httpResp.getEntity());
				Log.i("CrashPostRes", strRes);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
