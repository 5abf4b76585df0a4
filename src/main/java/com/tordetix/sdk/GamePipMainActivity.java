/*
 * Demo host activity. onCreate initializes the SDK and logs the init result. Button b opens the
 * SDK login screen with a callback that builds a summary of the result and shows it through the
 * shared GamePipHandler. Button b1 does nothing.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tordetix.callback.InitCallBack;
import com.tordetix.callback.LoginCallBack;
import com.tordetix.handler.GamePipHandler;

public class GamePipMainActivity extends Activity {
	
	protected Activity MainActivity;
	Message msg;
	GamePipHandler myHandler;
	String relust;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lib_activity_main);
		MainActivity = this;
		
		myHandler = GamePipHandler.getMyHandler();
		msg = GamePipHandler.getMessage();
		InitCallBack initCallBack = new InitCallBack() {
			
			@Override
			public void initCallBack(int code, String relust) {
				Log.e("sdk",relust);
			}
		};
		// This must run before Login, because it sets the SDK's act and the Facebook helper that
		// the login screen uses.
		GamePipSdk.getIntance().onActivityCreate(this,initCallBack);
		
		Button b = (Button) findViewById(R.id.b);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoginCallBack loginCallBack = new LoginCallBack() {
					
					@Override
					public void loginCallBack(int code, String[] relust) {
						Log.e("sdk",String.valueOf(code));
						if(code==200){
							// For code 200, relust[1] to relust[4] are read, so a success array
							// needs at least five entries.
							GamePipMainActivity.this.relust = "Login success: name = " + relust[1] + " password = " + relust[2] + " accountid = " + relust[3] + " message = " + relust[4];
						}else{
							GamePipMainActivity.this.relust = "Login fail: code = " + code;
						}
						// This callback is called from the login screen's worker thread, so the
						// text is posted through the handler rather than shown directly.
						msg.what = 1;
						myHandler.setText(GamePipMainActivity.this.relust);
						myHandler.sendMessage(msg);
					}
				};
				GamePipSdk.getIntance().Login(MainActivity, loginCallBack);
			}
		});
		Button b1 = (Button) findViewById(R.id.b1);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

}
