package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.facebook.FacebookSdk;

import java.io.File;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** The stand-in server for tests and starts, and a wait that runs the main looper meanwhile. */
public class Host {
	private static StandInServer server;

	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("stubs/cdn"), new File("stubs/graph.json"));
			// Graph over HTTPS through Android's own stack, trusting the stand-in's key
			try {
				URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new com.android.okhttp.HttpsHandler() : null);
			} catch (Error alreadySet) {
			}
			SSLContext trust = SSLContext.getInstance("TLS", "SunJSSE");
			trust.init(null, new TrustManager[] {new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] c, String a) {}
				public void checkServerTrusted(X509Certificate[] c, String a) {}
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			}}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(trust.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
		}
		// INTERNET is granted at install, as on a device; no Google advertising-id service is here
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		FacebookSdk.setFacebookDomain("fb@127.0.0.1:" + server.graphPort);
		return server;
	}

	/** Runs the main looper until done holds, for at most 15 seconds. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	/** SystemClock.sleep sleeps, as on a device, so that the launcher's progress loop does not spin. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
