/*
 * Makes sure the expansion file for the app's current version code is complete under external
 * storage, then starts UnityPlayerNativeActivity. After storage access is settled, LoadobbOnCreate
 * creates the folder and file, builds mHandler and calls downloadObbUpdate. That method posts
 * TASK_DOWNLOAD_OBB, whose handler hashes the file on a worker thread. A bad hash either resumes
 * the download or asks the user. Downloads use a range request when the server answers 206 and a
 * whole-file GET otherwise, and every outcome comes back through mHandler as TASK_COMPLETE_CHECK
 * or TASK_FAIL_CHECK. Separately, action ids 1 and 2 are reported to the SendThailandData URL, and
 * ids recorded in SharedPreferences are not sent again.
 */
package com.welsatix.thailand.sokAn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsatix.soklib.HashFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadArchiveActivity extends Activity {
	/**
	 * Set once the hash matches; volatile because ShowCustomProgressBarAsyncTask reads it on its
	 * background thread to end its loop.
	 */
	private volatile boolean m_taskCancel;
	/**
	 * Built on the UI thread in initHandler, so messages posted from download threads are handled
	 * there; postMessage needs it to exist first.
	 */
	private Handler mHandler;
	
	private Dialog m_askDialog;
	private Dialog m_hintDialog;
	
	private String m_obbRemotePath;
	private String m_obbLocalPath;
	/**
	 * Expected hash, filled from the obb_md5_code resource in downloadObbUpdate.
	 */
	private String m_obbMd5;
	
	private ProgressDialog m_pDialog;
	
	/**
	 * Expected byte length, parsed from obb_md5_size; used for the free-space check, the resume
	 * decision and the end of the range loop.
	 */
	private int m_obbSize;
	
	/**
	 * Progress unit: byte counts are divided by 2048, so a 10,485,760-byte file gives a progress
	 * maximum of 5120.
	 */
	private final int SIZE_K = 2048;
	
	/**
	 * Message payloads compared with equals in handleMessage; each one selects the next step.
	 */
	private final String TASK_DOWNLOAD_OBB = "task_download_obb";
	private final String TASK_COMPLETE_CHECK = "task_complete_check";
	private final String TASK_FAIL_CHECK = "task_fail_check";
	private final String TASK_NOTI_UNITY = "task_noti_unity";
	private String m_obbFileName;
	
	private ProgressBar m_cProgress;
	private TextView m_cProgressText;
	/**
	 * Replaced by the cdn_url resource in downloadObbUpdate before any request URL is built.
	 */
	private static String CDN_URL = "http://203.0.113.1/mu/";
	
	/**
	 * Progress maximum and position in SIZE_K units, written by the range download thread and
	 * shown as text by the async task.
	 */
	private int m_max,m_cur;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.getInstance().init();
		setContentView(R.layout.progressdialog_layout);

	   // From API 23 storage access is requested at run time and the download starts from
	   // onRequestPermissionsResult; older versions start it here.
	   if (Build.VERSION.SDK_INT >= 23){
            ActivityCompat.requestPermissions(LoadArchiveActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            LoadobbOnCreate();
        }
		// Runs at once, without waiting for permissions, so action 1 is reported on each launch
		// until a 200 reply records it.
		GetAndroidInfoForSendData();
		if (CheckThailandData("1") == true) {
			SendThailandData("1");
		}
	}
	/**
	 * Because the file is created empty here, verifyObbFile later finds it and hashes it; length 0
	 * is below m_obbSize, which leads to downloadObb.
	 */
	private void LoadobbOnCreate() {
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		m_obbFileName = getObbFileName();
		String obbFolderPath = storagePath + "/Android/obb/" + getPackageName() + "/";
		m_obbLocalPath = obbFolderPath + m_obbFileName;
		File folderFile = new File(obbFolderPath);
		if (!folderFile.exists()) {
			try {
				folderFile.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File obbFile = new File(m_obbLocalPath);
		if (!obbFile.exists()) {
			try {
				obbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		initHandler();
		downloadObbUpdate();
	}

	@Override
	@SuppressLint("Override")
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 100: {
				// Leave when the request was cancelled or both storage permissions were denied
				if (grantResults.length <= 0
						|| (grantResults[0] != PackageManager.PERMISSION_GRANTED
						&& grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
 					finish();
					break;
				}
				// Permission granted: same path as devices below API 23.
				LoadobbOnCreate();
				break;
			}
			default:
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every message comes from postMessage, so obj is one of the TASK_ strings.
				String str = (String) msg.obj;
				if (str.equals(TASK_DOWNLOAD_OBB))
					verifyObbFile(m_obbLocalPath, m_obbMd5, m_obbSize);
				else if (str.equals(TASK_COMPLETE_CHECK))
					completeCheck();
				else if (str.equals(TASK_FAIL_CHECK))
					failCheck();
				else if (str.equals(TASK_NOTI_UNITY)) {
					// Polls on its own thread so the one-second sleeps don't block the UI; each
					// pass also retries the action 2 report while it is unrecorded.
					new Thread("th_noti_unity") {
						@Override
						public void run() {
							// Wait until the obb file is present and readable
							do {
								try {
									if (CheckThailandData("2") == true) {
										SendThailandData("2");
									}
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								File file = new File(m_obbLocalPath);
								boolean lFileExist = file.exists();
								boolean lFileRead = file.canRead();
								if (lFileExist && lFileRead)
									break;
							} while (true);

							// Stops the progress text loop before handing over to the game
							// activity; finish drops this screen.
							m_taskCancel = true;
							Intent lGameIntent = new Intent();
							lGameIntent.setClass(LoadArchiveActivity.this,UnityPlayerNativeActivity.class);
							startActivity(lGameIntent);
							finish();
						}
					}.start();
				}
			}

		};
	}

	/**
	 * aTitle and aMessage are string resource ids. m_pDialog takes setMax and setProgress from
	 * directDownloadObb, while the layout's customProgress bar and progressDisplay text are driven
	 * by the range download and the async task.
	 */
	private void initProgressDialog(int aTitle, int aMessage) {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setTitle(getString(aTitle));
		m_pDialog.setMessage(getString(aMessage));
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setCancelable(false);
		m_cProgress = (ProgressBar) findViewById(R.id.customProgress);
		m_cProgressText = (TextView) findViewById(R.id.progressDisplay);
		new  ShowCustomProgressBarAsyncTask().execute();

	}

	/**
	 * Compares the needed byte count with free external storage: API 18+ reads bytes directly,
	 * older versions multiply blocks in long arithmetic, e.g. 1,000 blocks of 4,096 bytes give
	 * 4,096,000.
	 */
	@SuppressLint("NewApi")
	private boolean sizeCheck(int aNeedSize) {
		boolean lResult = false;
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		
		StatFs stat = new StatFs(SDPATH);
		long blockSize = 0, availableBlocks = 0,avaBytes = 0;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			 avaBytes = stat.getAvailableBytes();
		}else{
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			avaBytes = availableBlocks * blockSize;
		}
        if (aNeedSize <= avaBytes) {
        	lResult = true;
        }
        return lResult;
	}

	/**
	 * Recomputes the same paths as LoadobbOnCreate and reads the expected hash and size; parseInt
	 * throws if obb_md5_size is not an integer.
	 */
	public void downloadObbUpdate() {
		CDN_URL = getString(R.string.cdn_url);
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		m_obbFileName = getObbFileName();
		m_obbLocalPath = storagePath + "/Android/obb/" + getPackageName() + "/" + m_obbFileName;
		m_obbRemotePath = CDN_URL + m_obbFileName;
		m_obbMd5 = getString(R.string.obb_md5_code);
		m_obbSize = Integer.parseInt(getString(R.string.obb_md5_size));
		checkAndCreateDir(storagePath + "/Android/obb/" + getPackageName());
		
		// Posting instead of calling lets verification run after this method returns, once the
		// hint dialog below is showing.
		postMessage(TASK_DOWNLOAD_OBB);
		
		initHintDialog(R.string.obb_md5_check);
	}

	/**
	 * Chooses the next step from the file's hash and length; every branch ends in launch, a
	 * download or a dialog.
	 */
	private void verifyObbFile(final String aPath, final String aMd5, final int aSize) {
		final File obbFile = new File(aPath);
		if (obbFile.exists()) {
			// 大文件的MD5很慢：在自己的线程上计算，结果回到界面线程处理
			new Thread("th_verifyObb") {
				@Override
				public void run() {
					final boolean md5Ok = checkMD5(aPath, aMd5);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (md5Ok) {
								if (m_hintDialog != null)
									m_hintDialog.dismiss();
								m_taskCancel = true;
				
								postMessage(TASK_NOTI_UNITY);
				
							} else {
								if (m_hintDialog != null)
									m_hintDialog.dismiss();
								// A shorter file is treated as partial and resumed, e.g. 400,000
								// of 1,000,000 bytes; at full length or more a wrong hash means
								// bad data, so the file is emptied and the user is asked.
								int fileLength = (int) obbFile.length();
								if (fileLength < aSize) {
									downloadObb();
								} else {
									try {
										obbFile.delete();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										obbFile.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
									askObbDownload(R.string.obb_md5_verify_failed);
								}
							}
						}
					});
				}
			}.start();
		} else {
			// Missing file: created empty so a later range download can open it at offset 0.
			try {
				obbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			askObbDownload(R.string.obb_ask_title);
		}
	}

	/**
	 * Non-cancelable dialog shown while the hash is computed; its button only closes it.
	 */
	private void initHintDialog(int aTitle) {
		m_hintDialog = new AlertDialog.Builder(LoadArchiveActivity.this).setTitle(getString(aTitle))
				.setMessage(getString(R.string.obb_ask_msg))
				.setPositiveButton(getString(R.string.obb_ask_dl), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						m_hintDialog.dismiss();
					}
				}).create();
		m_hintDialog.setCanceledOnTouchOutside(false);
		m_hintDialog.setCancelable(false);
		m_hintDialog.show();
	}

	/**
	 * mkdir creates only the last level; LoadobbOnCreate has already made the full path with
	 * mkdirs.
	 */
	private void checkAndCreateDir(String aDir) {
		File dir = new File(aDir);
		if (!dir.exists())
			dir.mkdir();
	}

	/**
	 * Returns main.<versionCode>.<package>.obb, so each version code expects its own file, e.g.
	 * version 12 of com.example.app gives main.12.com.example.app.obb.
	 */
	private String getObbFileName() {
		String pName = this.getPackageName();
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int version = pi.versionCode;
		String localFile = "main." + String.valueOf(version) + "." + pName + ".obb";
		return localFile;
	}

	/**
	 * Any hashing exception leaves downMD5 null, which counts as a mismatch; hex letter case is
	 * ignored.
	 */
	private boolean checkMD5(String aPath, String aMd5) {
		boolean lResult = false;
		String downMD5 = null;
		try {
			downMD5 = HashFile.getHash(aPath, "MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (downMD5 != null && downMD5.equalsIgnoreCase(aMd5)) {
			lResult = true;
		}
		return lResult;
	}

	/**
	 * The message warns about space when free bytes are below m_obbSize. Download starts
	 * downloadObb; the other button only closes the dialog.
	 */
	private void askObbDownload(int aTitle) {
		boolean isSizeOk = this.sizeCheck(m_obbSize);
		m_askDialog = new AlertDialog.Builder(LoadArchiveActivity.this).setTitle(getString(aTitle))
				.setMessage(isSizeOk ? getString(R.string.obb_ask_msg) : getString(R.string.obb_ask_size))
				.setPositiveButton(getString(R.string.obb_ask_dl), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						downloadObb();
						m_askDialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.obb_ask_jump), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						m_askDialog.dismiss();
					}
				}).create();
		m_askDialog.setCanceledOnTouchOutside(false);
		m_askDialog.setCancelable(false);
		m_askDialog.show();
	}

	/**
	 * The progress UI is set up on the calling UI thread; network work runs on th_downloadObb.
	 */
	public void downloadObb() {
		initProgressDialog(R.string.obb_progress_title, R.string.obb_progress_message);

		new Thread("th_downloadObb") {
			@Override
			public void run() {

				rangeDownloadObb();
			}
		}.start();
	}

	/**
	 * Rewrites the local file from byte 0 with the whole response body.
	 */
	private void directDownloadObb() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(m_obbRemotePath);
		try {
			HttpResponse response = httpclient.execute(httpget);
			// an error page is no OBB
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
				throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
			HttpEntity entity = response.getEntity();

			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			// An unknown content length of -1 gives a maximum of 0, and progress is only updated
			// when the length is known.
			m_pDialog.setMax((int) (length / SIZE_K));
			if (is != null) {

				File file = new File(m_obbLocalPath);

				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int ch = -1;
				int count = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					if (length > 0) {
						if (count/SIZE_K > 0){
							m_pDialog.setProgress(count / SIZE_K);
						}
					}

				}

			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// Both outcomes go through mHandler so dialogs and verification run on the UI thread.
			postMessage(TASK_COMPLETE_CHECK);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			postMessage(TASK_FAIL_CHECK);
		} catch (IOException e) {
			e.printStackTrace();
			postMessage(TASK_FAIL_CHECK);
		}
	}

	/**
	 * Runs after every download attempt; verifyObbFile hashes again, so a bad download ends in
	 * another prompt instead of the game.
	 */
	private void completeCheck() {
		m_pDialog.dismiss();
		verifyObbFile(m_obbLocalPath, m_obbMd5, m_obbSize);
	}

	private void failCheck() {
		askObbDownload(R.string.obb_dl_failed);
	}

	/**
	 * Resumes from the current file length; a file already at m_obbSize skips the network and goes
	 * straight to completeCheck.
	 */
	private void rangeDownloadObb() {
		int startPos = 0;

		byte buf[] = new byte[4096];
		File file = new File(m_obbLocalPath);

		if (file.length() == this.m_obbSize) {
			completeCheck();
		}else{
			m_cProgress.setMax(m_obbSize / SIZE_K);
			m_max = m_obbSize / SIZE_K;
			// The resume offset, e.g. 400,000 bytes on disk gives RANGE bytes=400000-<size> and
			// writing from offset 400,000.
			startPos = (int) file.length();
			boolean isSuccess = false;
			try {
				// Probe whether the server honours range requests: it answers 206 with the bytes asked for
				URL url = new URL(m_obbRemotePath);
				URLConnection con = url.openConnection();
				con.setAllowUserInteraction(true);
				con.setRequestProperty("connection", "close");
				// A server that honours ranges replies 206 with these two bytes; one that ignores
				// the header replies 200 with the whole body.
				con.setRequestProperty("RANGE", "bytes=" + 2 + "-" + 3);
				con.setConnectTimeout(60000);
				
				int len = 0;
				try {
					InputStream is = con.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					len = bis.read(buf, 0, 1024);
					bis.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// No bytes read or no 206: falls back to the whole-file GET, which starts over
				// from byte 0.
				if (len <= 0 || ((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					directDownloadObb();
					return;
				}
	
				url = new URL(m_obbRemotePath);
				con = url.openConnection();
				con.setAllowUserInteraction(true);
				con.setRequestProperty("RANGE", "bytes=" + startPos + "-" + m_obbSize);
				if (!file.exists()) {
					file.createNewFile();
				}
				RandomAccessFile fos = new RandomAccessFile(file, "rw");
				fos.seek(startPos);
				BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
				
				// Writes each chunk at the running offset and stops at end of stream or once
				// m_obbSize bytes are on disk.
				while (startPos < this.m_obbSize) {
					len = bis.read(buf, 0, 4096);
					if (len == -1) {
						break;
					}
					if (len > 0) {
						if (startPos/SIZE_K > 0){
							// Position in SIZE_K units for the progress text, e.g. 409,600 bytes
							// gives 200.
							m_cur = startPos/SIZE_K;
						}
							m_cProgress.setProgress(startPos/SIZE_K);
					}
					
					fos.write(buf, 0, len);
					startPos += len;
					if (startPos >= m_obbSize) {
						break;
					}
				}
				bis.close();
				fos.close();
				// An early end of stream also gets here; the hash in completeCheck decides whether
				// the file is good.
				isSuccess = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isSuccess) {
				postMessage(TASK_COMPLETE_CHECK);
			} else {
				postMessage(TASK_FAIL_CHECK);
			}
		}
	}

	private void postMessage(String aStr) {
		// obtain reuses pooled messages; the string payload is matched in handleMessage.
		Message msg = Message.obtain();
		msg.obj = aStr;
		mHandler.sendMessage(msg);
	}
		/**
		 * Report fields shared with the send thread; GetAndroidInfoForSendData fills them while
		 * m_cid is empty.
		 */
		public static String m_SendThailandData = "";
		public static String m_gameid = "";
		public static String m_cid = "";
		public static String m_version = "";
		public static String m_model = "";
		public static String m_pmodel = "";
		public static String m_channel = "";
	/**
	 * Logs at error level under the Unity tag; null is ignored.
	 */
	public static void DebugLog(String str)
	{
		if(str!=null)
			Log.e("Unity", str);
	}
	
	/**
	 * do/while(false) lets break skip the summary log when the package or metadata lookup fails.
	 * m_cid serves as the loaded flag, so a null or refused device id makes the next call look
	 * everything up again.
	 */
	public void GetAndroidInfoForSendData() {
		
		DebugLog("1111111111");
		
		do {
			if (m_cid != null && (m_cid.equals("") == false)) {
				DebugLog("已获取游戏信息，无需再次获取！");
			}else {
				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
				try {
					m_cid = tm.getDeviceId();
				} catch (SecurityException e) {
					// 没有读取手机状态的权限（Android 10起普通应用都拿不到）
					e.printStackTrace();
				}
				m_pmodel = android.os.Build.MODEL;
				m_model = "Android";
				m_gameid = getString(R.string.GameCode);
				m_SendThailandData = getString(R.string.SendThailandData);
				try {
			        PackageManager manager = this.getPackageManager();
			        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0); 
			        m_version = info.versionName;
			        ApplicationInfo appInfo = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			        // metaData is null when the manifest declares none; the exception that follows
			        // is caught and ends the lookup through break.
			        m_channel =appInfo.metaData.getString("CHANNEL");
			    } catch (Exception e) {
			        e.printStackTrace();
			        break;
			    }
				DebugLog("" + m_cid + "/m_pmodel" + m_pmodel + "/" + "/m_model" + m_model
				+ "/m_gameid" + m_gameid + "/m_SendThailandData " + m_SendThailandData
				+ "/ m_version " + m_version + "/m_channel " + m_channel);
			}
		} while (false);
	}
	
	/**
	 * Sends on a new thread a GET built from m_SendThailandData plus URL-encoded fields, e.g.
	 * ?game=...&action=2&cid=...; only a 200 reply records actionid as sent.
	 */
	public void SendThailandData(final String actionid ) {
		new Thread() {
			

			public void run() {
				try {
					Thread.sleep(50);
					StringBuilder buf = new StringBuilder();
					buf.append(m_SendThailandData);
			        buf.append("?");
					buf.append("game=" + GetURLUTF8(m_gameid));
					buf.append("&action=" + GetURLUTF8(actionid));
					buf.append("&cid=" + GetURLUTF8(m_cid));
					buf.append("&version=" + GetURLUTF8(m_version));
					buf.append("&model=" + GetURLUTF8(m_model));
					buf.append("&pmodel=" + GetURLUTF8(m_pmodel));
					buf.append("&channel=" + GetURLUTF8(m_channel));
	                DebugLog("buf.toString(): "+ buf.toString());
					URL httpurl = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					// For error statuses getInputStream throws, so those cases land in the catch
					// and nothing is recorded.
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					DebugLog("conn.getResponseCode(): "+ conn.getResponseCode());
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						DebugLog("数据上传成功！");
						SaveSendThailandData(actionid);
					}
					else {
						DebugLog("数据上传失败！");
					}
					reader.close();
					// disconnect
					conn.disconnect();
				} catch (Exception e) {
					DebugLog("数据上传失败！error : " + e.getMessage());
				}
				
			};
		}.start();
	}
	
	/**
	 * On failure returns the input unencoded; a null input makes encode throw, null comes back and
	 * the query gets the text null.
	 */
	public String GetURLUTF8(String str){
		try {
			str = URLEncoder.encode(str,"UTF-8");
		} catch (Exception e) {
			
			DebugLog(e.getMessage());
		}
		return str;
	}
	
	/**
	 * Appends to a comma-separated list, e.g. 1 and then 1,2; commit writes before returning.
	 */
	public void SaveSendThailandData(String actionid)
	{
		SharedPreferences prefs = getSharedPreferences("ThailandData", Activity.MODE_PRIVATE);
		String ThailandDataAction = prefs.getString("ThailandDataAction", "");
		if (ThailandDataAction.isEmpty()) {
			ThailandDataAction = actionid;
		}else {
			ThailandDataAction += ",";
			ThailandDataAction += actionid;
		}
		SharedPreferences.Editor editior = prefs.edit();
		editior.putString("ThailandDataAction", ThailandDataAction);
		editior.commit();
		Log.i("Unity", "ThailandDataAction: "+ ThailandDataAction);
	}
	
	/**
	 * True while actionid is not in the list, meaning it still needs sending; items must match
	 * whole, so 1 does not match 12.
	 */
	public boolean CheckThailandData(String actionid)
	{
		boolean result = true;
		SharedPreferences prefs = getSharedPreferences("ThailandData", Activity.MODE_PRIVATE);
		String ThailandDataAction = prefs.getString("ThailandDataAction", "");
		if (!ThailandDataAction.isEmpty()) {
			String[] actionids = ThailandDataAction.split(",");
			for (int i = 0; i < actionids.length; i++) {
				if (actionid.equals(actionids[i])) {
					result = false;
					break;
				}
			}
		}
		return result;		
	}
	
	/***
     *异步任务显示非1-100的进度条
     */
    public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void,Integer,Void> {
        /**
         * Stays 0, so the loop ends only when m_taskCancel becomes true.
         */
        int myProgress;
 
        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }
 
        @Override
        protected Void doInBackground(Void... params) {
            while (myProgress < 100 && !m_taskCancel) {
            	
                publishProgress(myProgress);
                //每0.3秒更新一次进度条
                SystemClock.sleep(300);
            }
            return null;
        }
 
        @Override
        protected void onProgressUpdate(Integer... values) {
            //更新进度文字
        	
            m_cProgressText.setText(m_cur + "/" + m_max);
        }
 
        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
