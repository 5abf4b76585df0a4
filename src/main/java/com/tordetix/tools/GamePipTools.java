/*
 * Loads SDK configuration from an asset file into public static fields that the rest of the
 * program reads, using one of two parsers: loadPropertyFile goes through java.util.Properties,
 * while getFile scans key=value lines by hand. One of them has to run before the fields are read,
 * because until then they hold their initial null, empty or false values. The class also has a
 * toast helper and a lookup of the installed app's version name.
 */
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

/**
 * Missing string keys become null, but each isSupport* key must be present, because calling equals
 * on the null returned for an absent key throws NullPointerException.
 */
public static void loadPropertyFile(Context context, String file) throws IOException{
		 Properties p = new Properties();
		 InputStream in = context.getAssets().open(file);
		 p.load(in);
		 in.close();
		 Channel = p.getProperty("channel");
		 billingUrl = p.getProperty("billingUrl");
		 gameCode = p.getProperty("gameCode");

		 // Only the exact text "true" turns a flag on, so "TRUE" or "yes" leaves it false.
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
	        // The buffer is sized from available(), and the loop keeps appending to bos until read
	        // returns zero or -1; bos.toString then decodes the bytes with the platform default
	        // charset.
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
	        String text = bos.toString() + "\r";
	        // Here start is the index of the last terminator handled, so each line runs from start
	        // + 1 up to i. For "a=1\r\nb=2" plus the added '\r', the '\r' at index 3 yields "a=1",
	        // i moves to 4 and start becomes 4, and the next line is read from index 5.
	        int start = -1;
	        for(int i = 0; i < text.length(); i++){	
	        	if(text.charAt(i) ==  '\r' || text.charAt(i) == '\n'){
	        		String line = text.substring(start + 1, i);
	        		// A CRLF pair is consumed as a single terminator, so no empty line is produced
	        		// between its '\r' and '\n'.
	        		if(i + 1 < text.length() && text.charAt(i + 1) == '\n'){
	        			i++;
	        		}

	        		if(line.isEmpty() || line.charAt(0) == '#')
	        		{
	        			start = i;
	        			continue;
	        		}
	        		// Lines with no '=' are skipped. Only the key is trimmed, so "channel = x"
	        		// stores " x" with its leading space.
	        		int splitPoint = line.indexOf('=');
	        		if(splitPoint != -1)
	        		{
	        			String key = line.substring(0, splitPoint).trim();	
	        			if("channel".equals(key))
	        			{
	        			   Channel = line.substring(splitPoint + 1, line.length());
	        			}
	        			else if("billingUrl".equals(key))
	        			{
	        				billingUrl = line.substring(splitPoint + 1, line.length());
	        			}
	        			else if("gameCode".equals(key))
	        			{
	        				gameCode = line.substring(splitPoint + 1, line.length());
	        			}
						// There are three separate if-chains, but each key matches at most one
						// branch. The Google login keys are not read by this parser, so those
						// fields keep whatever values they already had.
						if("isSupportAppsflyer".equals(key))
						{
							isSupportAppsflyer = line.substring(splitPoint + 1, line.length()).equals("true");
						}
						else if("appflyerDevKey".equals(key))
						{
							appflyerDevKey = line.substring(splitPoint + 1, line.length());
						}
						if("isSupportChartboost".equals(key))
						{
							isSupportChartboost = line.substring(splitPoint + 1, line.length()).equals("true");
						}
						else if("chartboostAppId".equals(key))
						{
							chartboostAppId = line.substring(splitPoint + 1, line.length());
						}
						else if("chartboostAppSignature".equals(key))
						{
							chartboostAppSignature = line.substring(splitPoint + 1, line.length());
						}
						if("isSupportTwitter".equals(key))
						{
							isSupportTwitter = line.substring(splitPoint + 1, line.length()).equals("true");
						}
						else if("twitter_key".equals(key))
						{
							twitter_key = line.substring(splitPoint + 1, line.length());
						}
						else if("twitter_secret".equals(key))
						{
							twitter_secret = line.substring(splitPoint + 1, line.length());
						}
						else if("twitter_callback_url".equals(key))
						{
							twitter_callback_url = line.substring(splitPoint + 1, line.length());
						}
	        		}
	        		start = i;
	        	}
	        }

	 }
	 
   /**
    * A non-null str is shown as it is; otherwise message is used as a string resource id. Both are
    * shown as a long toast.
    */
   public static void showMessage(Context act , int message, String str){
	     if(str != null){
             Toast.makeText(act, str, Toast.LENGTH_LONG).show();
	     }else{
	         Toast.makeText(act, message, Toast.LENGTH_LONG).show();
	     }

	 }
   
	/**
	 * Returns the installed package's versionName, or null if the package lookup throws.
	 */
	public static String getVersion(Context context)
      {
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
