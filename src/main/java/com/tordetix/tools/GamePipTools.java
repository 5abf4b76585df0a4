package com.tordetix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GamePipTools {
   public static String Channel = null;
   public static String gameCode = null;
   public static String billingUrl = null;
   public static String clientVersion = null;
   public static boolean isHasView = false;
   public static String model;
   public static String phone;

   public static String appflyerDevKey = "";
   //twitter
   public static boolean isSupportTwitter = false;
   public static String twitter_key = "";
   public static String twitter_secret = "";
   public static String twitter_callback_url = "";
   //google login
   public static boolean isSupportGoogleLogin = false;
   public static String google_client_id_for_web = "";


   public static boolean isSupportAppsflyer = false;


   public static boolean isSupportChartboost = false;
   public static String chartboostAppId = "";
   public static String chartboostAppSignature = "";

public static void loadPropertyFile(Context context, String file) throws IOException{
		 Properties p = new Properties();
		 InputStream in = context.getAssets().open(file);
		 p.load(in);
		 in.close();
		 Channel = p.getProperty("channel");
		 billingUrl = p.getProperty("billingUrl");
		 gameCode = p.getProperty("gameCode");

		 // Each isSupport* key must be present in the file: getProperty returns null for a missing
		 // key, and calling equals on it throws NullPointerException. Other missing keys just
		 // leave their field null.
		 isSupportAppsflyer = p.getProperty("isSupportAppsflyer").equals("true");
		 appflyerDevKey = p.getProperty("appflyerDevKey");
		 isSupportChartboost = p.getProperty("isSupportChartboost").equals("true");
		chartboostAppId = p.getProperty("chartboostAppId");
		 chartboostAppSignature = p.getProperty("chartboostAppSignature");

		 //twitter
		 isSupportTwitter = p.getProperty("isSupportTwitter").equals("true");
		 twitter_key = p.getProperty("twitter_key");
		 twitter_secret = p.getProperty("twitter_secret");
		 twitter_callback_url = p.getProperty("twitter_callback_url");

		 //google login
		 isSupportGoogleLogin = p.getProperty("isSupportGoogleLogin").equals("true");
		 google_client_id_for_web = p.getProperty("google_client_id_for_web");

		 
	 }
    // Parses a CRLF- or LF-separated key=value asset file; '#' lines are comments
    public static void getFile(Activity act, String name) throws IOException{
	        InputStream in = 
	        act.getAssets().open(name);
	        int len = in.available();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[len];
		    
	        int n;
	        while ((n = in.read(buffer)) > 0){
			      bos.write(buffer, 0, n);
	        }
	        in.close();
	        // A line is handled when its '\r' or '\n' is reached; the '\r' added at the end lets a
	        // final line without one be parsed too.
	        String ss = bos.toString() + "\r";
	        int start = -1;
	        for(int i = 0; i < ss.length(); i++){	
	        	if(ss.charAt(i) ==  '\r' || ss.charAt(i) == '\n'){
	        		String x = ss.substring(start + 1, i);
	        		if(i + 1 < ss.length() && ss.charAt(i + 1) == '\n'){
	        			// Steps past the '\n' of a CRLF pair so that the next line starts after
	        			// it.
	        			i++;
	        		}

	        		if(x.isEmpty() || x.charAt(0) == '#')
	        		{
	        			// Blank lines and '#' lines are skipped, but start must still advance past
	        			// them.
	        			start = i;
	        			continue;
	        		}
	        		int splitPoint = x.indexOf('=');
	        		if(splitPoint != -1)
	        		{
	        			// Only the key is trimmed. The value is everything after the first '=',
	        			// spaces included, so "channel= abc" sets Channel to " abc".
	        			String x1 = x.substring(0, splitPoint).trim();	
	        			if("channel".equals(x1))
	        			{
	        			   Channel = x.substring(splitPoint + 1, x.length());
	        			}
	        			else if("billingUrl".equals(x1))
	        			{
	        				billingUrl = x.substring(splitPoint + 1, x.length());
	        			}
	        			else if("gameCode".equals(x1))
	        			{
	        				gameCode = x.substring(splitPoint + 1, x.length());
	        			}
						// These groups are separate ifs rather than one else-if chain, but a key
						// can still match at most one branch.
						if("isSupportAppsflyer".equals(x1))
						{
							// A flag is on only when its value is exactly "true"; "True" or "true
							// " leave it false.
							isSupportAppsflyer = x.substring(splitPoint + 1, x.length()).equals("true");
						}
						else if("appflyerDevKey".equals(x1))
						{
							appflyerDevKey = x.substring(splitPoint + 1, x.length());
						}
						if("isSupportChartboost".equals(x1))
						{
							isSupportChartboost = x.substring(splitPoint + 1, x.length()).equals("true");
						}
						else if("chartboostAppId".equals(x1))
						{
							chartboostAppId = x.substring(splitPoint + 1, x.length());
						}
						else if("chartboostAppSignature".equals(x1))
						{
							chartboostAppSignature = x.substring(splitPoint + 1, x.length());
						}
						if("isSupportTwitter".equals(x1))
						{
							isSupportTwitter = x.substring(splitPoint + 1, x.length()).equals("true");
						}
						else if("twitter_key".equals(x1))
						{
							twitter_key = x.substring(splitPoint + 1, x.length());
						}
						else if("twitter_secret".equals(x1))
						{
							twitter_secret = x.substring(splitPoint + 1, x.length());
						}
						else if("twitter_callback_url".equals(x1))
						{
							twitter_callback_url = x.substring(splitPoint + 1, x.length());
						}
	        		}
	        		start = i;
	        	}
	        }

	 }
	 
   /**
    * A non-null str takes precedence over the message resource id.
    */
   public static void showMessage(Context act , int message, String str){
	     if(str != null){
             Toast.makeText(act, str, Toast.LENGTH_LONG).show();
	     }else{
	         Toast.makeText(act, message, Toast.LENGTH_LONG).show();
	     }

	 }
   
	public static String getVersion(Context context)
      {
           // Stays null when the package lookup fails, so callers must handle a null result.
           String version = null;
           try {
                 PackageManager manager = context.getPackageManager();
                 PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                 version = info.versionName;
           } catch (Exception e) {
                 e.printStackTrace();
           }
           return version;
      }
   
   

}
