/*
 * Runs two local servers that share one daemon thread pool: plain HTTP on the fixed PORT, and
 * HTTPS on a free port (graphPort) with a self-signed key made by keytool. Each request goes
 * through handle, which holds the object lock while it routes by port and path to the CDN,
 * install, crash, Twitter, Graph or account handler, and records what it gets in the public lists.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in, on this machine, for every server the project can't have: the CDN, the install-report
 * and crash endpoints, the GamePip account server and Twitter's OAuth and status API over HTTP
 * (PORT, which the app's strings and config name), and Facebook's Graph API over HTTPS with a key
 * made at start (graphPort). It prints what it receives and keeps it for whoever asks.
 */
public class StandInServer {
	public static final int PORT = 18080;
	public final List<String> installs = new ArrayList<String>();
	public final List<Map<String, String>> crashes = new ArrayList<Map<String, String>>();
	public final List<String> statuses = new ArrayList<String>();
	public final List<String> ranges = new ArrayList<String>();
	public File cdnDir;
	/** The CDN answers every request with the whole file (200), or drops the connection unanswered. */
	public boolean cdnIgnoresRanges, cdnDrops;
	public int graphPort;
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Map<String, String> oauth = new HashMap<String, String>();
	public JSONObject graph;
	private int ids;

	/** cdnDir holds the files the CDN serves; graphData is the Graph API's JSON data file. */
	public StandInServer(File cdnDir, File graphData) throws Exception {
		this.cdnDir = cdnDir;
		graph = new JSONObject(new String(Files.readAllBytes(graphData.toPath()), StandardCharsets.UTF_8));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final SSLContext ssl = selfSignedContext();
		https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters p = ssl.getDefaultSSLParameters();
				p.setApplicationProtocols(new String[] {"http/1.1"});
				params.setSSLParameters(p);
			}
		});
		https.createContext("/", this::handle);
		https.setExecutor(http.getExecutor());
		https.start();
		graphPort = https.getAddress().getPort();
		// twitter4j reads its endpoints from these system properties
		String base = "http://127.0.0.1:" + PORT;
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
	}

	private static SSLContext selfSignedContext() throws Exception {
		File ks = File.createTempFile("standin", ".p12");
		ks.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
				"-storetype", "PKCS12", "-storepass", "standin", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "standin".toCharArray());
		}
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(store, "standin".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
			Map<String, String> form = parse(query);
			form.putAll(parse(body));
			synchronized (this) {
				if (ex.getLocalAddress().getPort() == graphPort)
					graph(ex, path.replaceFirst("^/v\\d+\\.\\d+/", ""), form);
				else if (path.startsWith("/cdn/"))
					cdn(ex, new File(cdnDir, path.substring(5)));
				else if (path.equals("/install")) {
					installs.add(query);
					send(ex, 200, "ok");
				} else if (path.equals("/crash")) {
					crashes.add(form);
					send(ex, 200, "ok");
				} else if (path.startsWith("/oauth/") || path.startsWith("/1.1/"))
					twitter(ex, path, form);
				else
					account(ex, path, form);
			}
		} catch (JSONException e) {
			send(ex, 500, e.toString());
		}
	}

	private void cdn(HttpExchange ex, File file) throws IOException {
		if (cdnDrops) {
			ex.close();
			return;
		}
		if (!file.isFile()) {
			send(ex, 404, "not found");
			return;
		}
		long length = file.length(), from = 0, to = length - 1;
		String asked = ex.getRequestHeaders().getFirst("Range");
		ranges.add(asked);
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(asked));
		boolean partial = !cdnIgnoresRanges && range.matches();
		if (partial) {
			from = Long.parseLong(range.group(1));
			if (!range.group(2).isEmpty())
				to = Math.min(to, Long.parseLong(range.group(2)));
			if (from >= length) {
				send(ex, 416, "");
				return;
			}
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] data = new byte[(int) (to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(data);
		}
		send(ex, partial ? 206 : 200, data);
	}

	// GamePip account server: accounts are {name, password, accountid}
	private void account(HttpExchange ex, String path, Map<String, String> form) throws IOException, JSONException {
		String name = form.get("name");
		String[] account = accounts.get(name);
		JSONObject answer = new JSONObject();
		if (path.equals("/game_register")) {
			if (account == null) {
				account = new String[] {name, form.get("password"), String.valueOf(++ids)};
				accounts.put(name, account);
			} else {
				answer.put("state", "101").put("message", "account exists");
			}
		} else if (path.equals("/game_login")) {
			if (account == null)
				answer.put("state", "102").put("message", "no such account");
			else if (!account[1].equals(form.get("password")))
				answer.put("state", "103").put("message", "wrong password");
		} else if (path.equals("/get_account")) {
			if (account == null)
				answer.put("state", "102").put("message", "no such account");
		} else if (path.equals("/renameBysdk")) {
			account = accounts.get(form.get("oldName"));
			if (account == null)
				answer.put("state", "102").put("message", "no such account");
			else if (accounts.containsKey(form.get("newName")))
				answer.put("state", "101").put("message", "account exists");
			else {
				accounts.remove(account[0]);
				account[0] = form.get("newName");
				accounts.put(account[0], account);
			}
		} else {
			send(ex, 404, "not found");
			return;
		}
		if (!answer.has("state"))
			answer.put("state", "200").put("name", account[0]).put("password", account[1]).put("accountid", account[2]).put("message", "ok");
		send(ex, 200, answer.toString());
	}

	// Twitter: OAuth 1.0a request token, authentication page, access token, and status update
	private void twitter(HttpExchange ex, String path, Map<String, String> form) throws IOException, JSONException {
		Map<String, String> auth = new HashMap<String, String>();
		// OAuth parameters are read from the Authorization header, but oauth_signature and the
		// consumer key are never checked, unlike Twitter, which rejects requests whose signature
		// does not verify.
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
		while (m.find())
			auth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		form.forEach(auth::putIfAbsent);
		String token = "t" + (++ids);
		if (path.equals("/oauth/request_token")) {
			oauth.put(token, auth.get("oauth_callback"));
			send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authenticate") && oauth.containsKey(form.get("oauth_token"))) {
			String request = form.get("oauth_token");
			oauth.put(request + ":verifier", "v" + token);
			ex.getResponseHeaders().add("Location", oauth.get(request) + "?oauth_token=" + request + "&oauth_verifier=v" + token);
			send(ex, 302, "");
		} else if (path.equals("/oauth/access_token") && auth.get("oauth_verifier") != null
				&& auth.get("oauth_verifier").equals(oauth.get(auth.get("oauth_token") + ":verifier"))) {
			oauth.put(token, "access");
			// Every access token is for the same fixed user, id 1 and screen name player, rather
			// than the account that signed in.
			send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&user_id=1&screen_name=player");
		} else if (path.equals("/1.1/statuses/update.json") && "access".equals(oauth.get(auth.get("oauth_token")))) {
			statuses.add(form.get("status"));
			// Each status and its user get the same fixed created_at, unlike Twitter, which
			// reports the real time of posting.
			String date = "Wed Dec 17 12:00:00 +0000 2026";
			JSONObject user = new JSONObject().put("id", 1).put("screen_name", "player").put("name", "player").put("created_at", date);
			send(ex, 200, new JSONObject().put("id", statuses.size()).put("text", form.get("status")).put("created_at", date).put("user", user).toString());
		} else {
			send(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	// Graph API: the user of the access token, friends, invitable friends and app requests from the data file, paged by offset and limit
	private void graph(HttpExchange ex, String path, Map<String, String> form) throws IOException, JSONException {
		if (path.equals("me")) {
			JSONArray users = graph.optJSONArray("users");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (user.getString("access_token").equals(form.get("access_token"))) {
					JSONObject me = new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"));
					for (String field : String.valueOf(form.get("fields")).split(","))
						if (user.has(field))
							me.put(field, user.get(field));
					send(ex, 200, me.toString());
					return;
				}
			}
			JSONObject error = new JSONObject().put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190);
			send(ex, 400, new JSONObject().put("error", error).toString());
			return;
		}
		String list = path.endsWith("/friends") ? "friends" : path.endsWith("/invitable_friends") ? "invitable_friends"
				: path.endsWith("/apprequests") ? "apprequests" : null;
		// Any Graph path that is not me or a list answers 200, either {} or success when it
		// deletes a matching app request, unlike the Graph API, which returns an error for an
		// unknown object.
		if (list == null) {
			JSONArray requests = graph.optJSONArray("apprequests");
			boolean delete = "DELETE".equals(ex.getRequestMethod()) || "delete".equals(form.get("method")), deleted = false;
			for (int i = 0; delete && requests != null && i < requests.length(); i++) {
				if (path.equals(requests.getJSONObject(i).getString("id"))) {
					requests.remove(i);
					deleted = true;
				}
			}
			send(ex, 200, deleted ? "{\"success\":true}" : "{}");
			return;
		}
		JSONArray all = graph.optJSONArray(list) == null ? new JSONArray() : graph.getJSONArray(list);
		int offset = Integer.parseInt(form.containsKey("offset") ? form.get("offset") : "0");
		int limit = Integer.parseInt(form.containsKey("limit") ? form.get("limit") : "25");
		Matcher size = Pattern.compile("picture\\.width\\((\\d+)\\)\\.height\\((\\d+)\\)").matcher(String.valueOf(form.get("fields")));
		boolean sized = size.find();
		JSONArray data = new JSONArray();
		for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toString());
			if (String.valueOf(form.get("fields")).contains("picture")) {
				int w = sized ? Integer.parseInt(size.group(1)) : 50, h = sized ? Integer.parseInt(size.group(2)) : 50;
				// Picture URLs point back at this server, where the path answers {} and not image
				// data.
				item.put("picture", new JSONObject().put("data", new JSONObject().put("width", w).put("height", h)
						.put("url", "https://127.0.0.1:" + graphPort + "/picture/" + item.optString("id") + "?width=" + w + "&height=" + h)));
			}
			data.put(item);
		}
		JSONObject paging = new JSONObject();
		if (offset + limit < all.length())
			paging.put("next", page(path, form, offset + limit));
		if (offset > 0)
			paging.put("previous", page(path, form, Math.max(0, offset - limit)));
		send(ex, 200, new JSONObject().put("data", data).put("paging", paging).toString());
	}

	private String page(String path, Map<String, String> form, int offset) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>(form);
		q.put("offset", String.valueOf(offset));
		StringBuilder sb = new StringBuilder("https://127.0.0.1:" + graphPort + "/v2.8/" + path + "?");
		for (Map.Entry<String, String> e : q.entrySet())
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		return sb.substring(0, sb.length() - 1);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty() && !form.startsWith("{")) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
