/*
 * Runs the SDK's login screen. It shows either a chooser with account and Facebook buttons, or,
 * when GamePipTools.isHasView is false, a blank layout that starts Facebook login at once. Account
 * login and registration read the form, then call BillingAPI on a background thread. Registration
 * codes 200 and 101 go on to login, and a login with code 200 hands its result to GamePipSdk.lc
 * and finishes the activity. Facebook login reports through flc, which registers an "fb:"-prefixed
 * account with a fixed password. Errors go through the shared GamePipHandler and Message.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.tordetix.billing.BillingAPI;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.handler.GamePipHandler;
import com.tordetix.tools.GamePipTools;

import java.io.IOException;
import java.util.Arrays;

public class GamePipLoginActivity extends Activity implements View.OnClickListener{

	/**
	 * Holds the most recently created instance. The static callback flc and exit() reach the
	 * activity only through this field, so it must be set before Facebook login can report back.
	 */
	public static GamePipLoginActivity la = null;
	
	ImageButton backChangeLogin,backLogin;
	Button changeLogin,changeReg,loginButton,regButton,changeRegButton,facebookButton,googleButton;
    public LoginButton authButton;
	EditText accountEdit,passwordEdit,accountRegEdit,passwordRegEdit,password2RegEdit;
	String account,password;
	/**
	 * The same fixed password is given to every account created from a Facebook login. Reg then
	 * continues to Login with it.
	 */
	String public_pwd = "YOUR_FB_DEFAULT_PASSWORD";//使用facebook账号登陆的默认密码
	String fb_prefix = "fb:";//使用facebook账号登陆以fb:开头
	
	public static FacebookLoginCallBack flc = new FacebookLoginCallBack() {
		
		@Override
		public void facebookLoginCallBack(int code, String relust) {
			// For code 0, the part of relust before the first "@@@" becomes the account:
			// "12345@@@Ann" gives "fb:12345", and registration starts. For code 1, relust is shown
			// as text. Any other code is ignored.
			if(code==0){
				la.account = la.fb_prefix + relust.split("@@@")[0];
				la.password = la.public_pwd;
				la.Reg();
			}else{
				if(code==1){
					la.msg.what = 1;
					la.myHandler.setText(relust);
					la.myHandler.sendMessage(la.msg);
				}
			}
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("facebook", "GamePipLoginActivity come back");
        // isHasView chooses between the full login chooser and a blank layout that goes straight
        // to Facebook login.
        if(GamePipTools.isHasView)
        	setContentView(R.layout.gamepip_login_center_act);
        else
        	setContentView(R.layout.no_view);
        // la is assigned before Facebook login starts, because flc reads its fields.
        la = this;
        if(GamePipTools.isHasView)
        	initChangeLoginView();
        else{
        	initFacebookButton();
        	GamePipSdk.fbcallback = flc;
        	GamePipSdk.fb.login(authButton);
        }
        // flc, Reg and Login all show their errors through this shared handler and message.
        myHandler = GamePipHandler.getMyHandler();
    	msg = GamePipHandler.getMessage();
    }
    public void initChangeLoginView(){
    	changeLogin= (Button) findViewById(R.id.btn_pip_login);
		changeLogin.setOnClickListener(this);
		facebookButton = (Button) findViewById(R.id.facebook_login_button);
		facebookButton.setOnClickListener(this);
		initFacebookButton();
    }
    public void initFacebookButton(){
		RelativeLayout layout=(RelativeLayout)super.findViewById(R.layout.facebook_button);
		// The LoginButton is built in code and never placed in a layout. It is only passed to
		// GamePipSdk.fb.login, with email, likes and status read permissions.
		authButton = new LoginButton(this);
        authButton.setReadPermissions(Arrays.asList("email","user_likes", "user_status"));
    }
    public void initLoginView(){
		backChangeLogin = (ImageButton) findViewById(R.id.back_change_view);
    	backChangeLogin.setOnClickListener(this);
    	loginButton = (Button) findViewById(R.id.btn_pip_login);
		loginButton.setOnClickListener(this);
		changeRegButton = (Button) findViewById(R.id.tv_reg);
		changeRegButton.setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
    }
    public void initRegView(){
		regButton = (Button) findViewById(R.id.btn_pip_reg);
		regButton.setOnClickListener(this);
		backLogin = (ImageButton) findViewById(R.id.back_login_view);
    	backLogin.setOnClickListener(this);
		// The register layout reuses the et_username and et_password ids of the login layout, and
		// adds et_password2 for the confirmation.
		accountRegEdit = (EditText) findViewById(R.id.et_username);
		passwordRegEdit = (EditText) findViewById(R.id.et_password);
		password2RegEdit = (EditText) findViewById(R.id.et_password2);
    }
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set by the init methods. setContentView
		// replaces every view, so each branch that swaps layouts calls the matching init method to
		// rebind the fields.
		if(v.equals(changeLogin)){
			setContentView(R.layout.gamepip_login_view);
			initLoginView();
		}else if(v.equals(facebookButton)){
        	GamePipSdk.fbcallback = flc;
        	GamePipSdk.fb.login(authButton);
		}
		else if(v.equals(backChangeLogin)){
			setContentView(R.layout.gamepip_login_center_act);
			initChangeLoginView();
		}else if(v.equals(loginButton)){
			// Empty fields are rejected with a toast before any network call.
			if(accountEdit.getText().toString().equals("")){
				Toast.makeText(this, R.string.pip_reg_name_err, Toast.LENGTH_SHORT).show();
				return;
			}
			if(passwordEdit.getText().toString().equals("")){
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
				return;
			}
			account = accountEdit.getText().toString();
			password = passwordEdit.getText().toString();
			Login();
		}else if(v.equals(changeRegButton)){
			setContentView(R.layout.gamepip_reg_view);
			initRegView();
		}else if(v.equals(backLogin)){
			setContentView(R.layout.gamepip_login_view);
			initLoginView();
		}else if(v.equals(regButton)){
			// Checks run in this order: name, password, confirmation, then that the two passwords
			// match. The first failure shows its toast and returns.
			if(accountRegEdit.getText().toString().equals("")){
				Toast.makeText(this, R.string.pip_reg_name_err, Toast.LENGTH_SHORT).show();
				return;
			}
			if(passwordRegEdit.getText().toString().equals("")){
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
				return;
			}
			if(password2RegEdit.getText().toString().equals("")){
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isPwdSame(passwordRegEdit.getText().toString(),password2RegEdit.getText().toString())){
				Toast.makeText(this, R.string.pip_reg_pwd2_err, Toast.LENGTH_SHORT).show();
				return;
			}
			account = accountRegEdit.getText().toString();
			password = passwordRegEdit.getText().toString();
			Reg();
		}
		
	}
    public boolean isPwdSame(String pwd,String pwd2){
    	return pwd.equals(pwd2);
    }
    
    /**
     * Runs BillingAPI.Reg off the UI thread, and an IOException shows pip_reg_fail. relust[0] is
     * parsed as a decimal status code; 200 or 101 continues to Login with the same account and
     * password, and any other code is shown as text.
     */
    public void Reg(){
    	new Thread(){
			public void run(){
				try{
					String relust[] = BillingAPI.Reg(account, password, GamePipTools.gameCode, GamePipTools.clientVersion
							, GamePipTools.Channel, GamePipTools.model, "",GamePipTools.phone);
					if(Integer.valueOf(relust[0])==200||Integer.valueOf(relust[0])==101){
						// Login is called from this worker thread and starts a thread of its own.
						Login();
					}else {
						msg.what = 1;
						myHandler.setText("reg fail: code = " + relust[0]);
						myHandler.sendMessage(msg);
					}
				}catch(IOException e){
					e.printStackTrace();
					msg.what = 2;
					myHandler.setResId(R.string.pip_reg_fail);
					myHandler.sendMessage(msg);
				}
			}
		}.start();
    }
    
    
    /**
     * On code 200, the whole relust array goes to the callback stored by GamePipSdk.Login, and the
     * screen then finishes. That callback runs on this worker thread, not the UI thread. Any other
     * code is shown as "Login fail: code = ...", and an IOException shows pip_login_fail.
     */
    public void Login(){
    	new Thread(){
			public void run(){
				try{
					String relust[] = BillingAPI.Login(account, password, GamePipTools.gameCode, GamePipTools.phone);
					if(Integer.valueOf(relust[0])==200){
						GamePipSdk.lc.loginCallBack(Integer.valueOf(relust[0]), relust);
						exit();
					}else{
						msg.what = 1;
						myHandler.setText("Login fail: code = " + relust[0]);
						myHandler.sendMessage(msg);
					}
				}catch(IOException e){
					e.printStackTrace();
					msg.what = 2;
					myHandler.setResId(R.string.pip_login_fail);
					myHandler.sendMessage(msg);
				}
			}
		}.start();
    }
    
    /**
     * Finishes the instance held in la, the latest created one, rather than this, and logs any
     * exception.
     */
    public void exit(){
    	try{
    		if(la!=null)
    			la.finish();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    Message msg;
    GamePipHandler myHandler;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to GamePipSdk.fb, the Facebook helper that login was
		// started with.
		GamePipSdk.fb.onActivityResult(requestCode, resultCode, data);
	}
    
}
