/*
 * Sends account and payment requests to the billing server as form-encoded POSTs. Reg, Login,
 * getAccountInfo and ModifyAccountName each build a body from encoded fields and append a path to
 * GamePipTools.billingUrl. All four then call doAccountPost, which parses the JSON reply into a
 * five-slot string array. doPayPost uses the same request setup but returns the raw response body
 * instead.
 */
package com.tordetix.billing;

import com.tordetix.tools.GamePipTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAPI {
	
	// Form-encodes a parameter value; null is sent as the text "null"
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	public static String[] Reg(String name,String password,String gamecode,String clientVersion,String channel,String model,String comment,String loginPhone) throws IOException { 
		String contentH = "name=" + encode(name) + "&password=" + encode(password)+"&gamecode="+encode(gamecode)+"&clientVersion="+encode(clientVersion)+"&channel="+encode(channel)+"&model="+encode(model)+"&comment="+encode(comment)+"&loginPhone="+encode(loginPhone);
		String url = GamePipTools.billingUrl + "/game_register";
		return doAccountPost(url, contentH);
	}
	
	public static String[] Login(String name,String password,String gamecode,String phone) throws IOException{ 
		 // partition is always sent as a key with an empty value.
		 String contentH = "name=" + encode(name) + "&password=" + encode(password)+ "&gamecode="+encode(gamecode)+ "&phone="+encode(phone)+ "&partition=";
		String url = GamePipTools.billingUrl + "/game_login";
		return doAccountPost(url, contentH);
	}
	
	public static String[] getAccountInfo(String name) throws IOException{ 
		String contentH = "name=" + encode(name);
		String url = GamePipTools.billingUrl + "/get_account";
		return doAccountPost(url, contentH);
	}
	
	public static String[] ModifyAccountName(String oldName,String newName) throws IOException{
		String contentH = "oldName=" + encode(oldName) + "&newName=" + encode(newName);
		String url = GamePipTools.billingUrl + "/renameBysdk";
		return doAccountPost(url, contentH);
	}
	
	public static String[] doAccountPost(String uri, String content) throws IOException {
		// Slot layout: [0] holds the state. When state is "200", [1] to [4] hold name, password,
		// accountid and message; for any other state only [1] holds the message. On an exception,
		// [0] is "1" and [1] is the exception text. A non-200 HTTP status leaves every slot null,
		// so callers need a null check on [0].
		String [] relust = new String[5];
		HttpURLConnection hc = null;
		try {
			URL url = new URL(uri);
			hc = (HttpURLConnection) url.openConnection();
			hc.setDoOutput(true);
			hc.setRequestMethod("POST");
			// Only the connect timeout is set, at 30 seconds; no read timeout is set here.
			hc.setConnectTimeout(30000);
			hc.setUseCaches(false);
			hc.setRequestProperty("Connection", "Keep-Alive");
			hc.setRequestProperty("Charset", "UTF-8");
			hc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			hc.connect();
			DataOutputStream out = new DataOutputStream(hc.getOutputStream());
			// writeBytes keeps only the low byte of each char. The bodies built in this class pass
			// through encode, which percent-escapes non-ASCII, so each char fits in one byte.
			out.writeBytes(content);
			out.flush();
			out.close();
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						hc.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String temp = null;
				// readLine strips line breaks, so a multi-line reply is joined into one string
				// before JSON parsing.
				while (true) {
					temp = br.readLine();
					if (temp == null) 
						break;
					else
						sb.append(temp);
				}
				try {
					JSONObject jsonObject = new JSONObject(sb.toString());
					// getString throws JSONException if an expected key is missing. The catch
					// below then overwrites [0] with "1", even after "200" was stored.
					relust[0] = jsonObject.getString("state");
					if(relust[0].equals("200")){
						relust[1] = jsonObject.getString("name");
						relust[2] = jsonObject.getString("password");
						relust[3] = jsonObject.getString("accountid");
						relust[4] = jsonObject.getString("message");
					}else{
						relust[1] = jsonObject.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					relust[0] = "1";
					relust[1] = e.getMessage();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			relust[0] = "1";
			relust[1] = e.getMessage();
		} catch (IOException e) {
			// Failures are folded into the array rather than propagated, so callers see them
			// through [0] and [1].
			e.printStackTrace();
			relust[0] = "1";
			relust[1] = e.getMessage();
		}
		finally
		{
			if (hc != null) {
				// The connection is released on every path, including after a parse or I/O error.
				hc.disconnect();
			}
		}
		return relust;
	}
	
	public static String doPayPost(String uri, String content) throws IOException {
		// Stays null on a non-200 status or any caught exception. Otherwise it holds the body with
		// its line breaks removed.
		String relust = null;
		HttpURLConnection hc = null;
		try {
			URL url = new URL(uri);
			hc = (HttpURLConnection) url.openConnection();
			hc.setDoOutput(true);
			hc.setRequestMethod("POST");
			hc.setConnectTimeout(30000);
			hc.setUseCaches(false);
			hc.setRequestProperty("Connection", "Keep-Alive");
			hc.setRequestProperty("Charset", "UTF-8");
			hc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			hc.connect();
			DataOutputStream out = new DataOutputStream(hc.getOutputStream());
			// content is written exactly as given. Nothing here encodes it, so the caller must
			// pass a form-encoded ASCII body.
			out.writeBytes(content);
			out.flush();
			out.close();
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String temp = null;
				while (true) {
					temp = br.readLine();
					if (temp == null) 
						break;
					else
						sb.append(temp);
				}
				relust = sb.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if (hc != null) {
				hc.disconnect();
			}
		}
		return relust;
	}
}
