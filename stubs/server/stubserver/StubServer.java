/*
 * Stand-in for the app's backend server (the "sanfenzhong-integration-webapp") and its file host.
 * It is not the real server: a small in-process HTTP server that keeps its own state, seeded from
 * ../seed/*.json, and answers the paths the app calls as ../../shared/API.md describes them.
 * The SMS gateway is a stand-in too: messages are kept per phone number and printed.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	public static final String CONTEXT = "/sanfenzhong-integration-webapp/";
	public static final Gson GSON = new Gson();
	private static final File HOME = new File(System.getProperty("stub.home", "stubs/server"));

	/** The whole state: each seed file's top-level keys, changed in place by the handlers. */
	public static JsonObject db;
	/** Files on the file host, by path ("/upload/..."), beside those shipped in ../files. */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The SMS gateway stand-in: the last message sent to each phone number. */
	public static final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	private static final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static String base;

	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	public interface AccountHandler {
		Object handle(Request r, JsonObject account) throws Exception;
	}

	/** Starts the server once per JVM and points the app at it (system properties app.server and app.files). */
	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			reset();
			AccountApi.register();
			ServiceApi.register();
			ReportApi.register();
			CircleApi.register();
			LocationApi.register();
			HealthApi.register();
			FamilyApi.register();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("app.server", base + CONTEXT);
			System.setProperty("app.files", base);
			return base;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Loads the seed files again, dropping every change and session. */
	public static synchronized void reset() throws IOException {
		db = new JsonObject();
		File[] seeds = new File(HOME, "seed").listFiles();
		for (File f : seeds) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(relativeDates(text)).getAsJsonObject().entrySet()) {
				db.add(e.getKey(), e.getValue());
			}
		}
		sessions.clear();
	}

	/** "@-1 08:30:00" in a seed file is that time one day before today ("@0 ..." is today). */
	static String relativeDates(String text) {
		Matcher m = Pattern.compile("@(-?\\d+) (\\d\\d:\\d\\d:\\d\\d)").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, day(Integer.parseInt(m.group(1))) + " " + m.group(2));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** yyyy-MM-dd of today plus the given days. */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** A path the app calls without a session cookie. */
	public static void open(String path, Handler h) {
		routes.put(path, h);
	}

	/** A path that needs a live session: answers 3 without one. */
	public static void auth(String path, AccountHandler h) {
		routes.put(path, r -> r.account == null ? "3" : h.handle(r, r.account));
	}

	public static JsonArray array(String key) {
		if (!db.has(key)) {
			db.add(key, new JsonArray());
		}
		return db.getAsJsonArray(key);
	}

	/** The first object of db[key] whose field equals value, or null. */
	public static JsonObject find(String key, String field, String value) {
		for (JsonElement e : array(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	public static String newSid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Opens a session for the account and returns its JSESSIONID value. */
	public static String login(JsonObject account) {
		String token = newSid();
		sessions.put(token, account);
		return token;
	}

	public static void sendSms(String phone, String text) {
		sms.put(phone, text);
		System.out.println("[sms to " + phone + "] " + text);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "text/plain; charset=UTF-8";
			if (path.startsWith(CONTEXT)) {
				Request r = new Request(ex);
				// "webapp//integral/..." (GetUrl's double slash) finds the route "integral/..." too
				Handler h = routes.get(path.substring(CONTEXT.length()).replaceFirst("^/+", ""));
				Object reply = h == null ? null : h.handle(r);
				if (h == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				if (r.setCookie != null) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.setCookie + "; Path=/");
				}
				body = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
				System.out.println("[stub] " + path + " -> " + (body.length > 200 ? new String(body, 0, 200, StandardCharsets.UTF_8) + "…" : new String(body, StandardCharsets.UTF_8)));
			} else {
				body = files.get(path);
				File f = new File(HOME, "files" + path);
				if (body == null && f.isFile() && !path.contains("..")) {
					body = Files.readAllBytes(f.toPath());
				}
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				type = "application/octet-stream";
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** One request: its form fields, multipart parts and the session's account (null without one). */
	public static class Request {
		public final Map<String, String> form = new HashMap<String, String>();
		public final Map<String, byte[]> parts = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();
		public JsonObject account;
		public String setCookie;

		Request(HttpExchange ex) throws IOException {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie);
				if (m.find()) {
					account = sessions.get(m.group(1));
				}
			}
			byte[] data = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(data, type, this);
			} else {
				parseForm(new String(data, StandardCharsets.ISO_8859_1));
			}
			if (ex.getRequestURI().getRawQuery() != null) {
				parseForm(ex.getRequestURI().getRawQuery());
			}
		}

		private void parseForm(String text) throws IOException {
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		/** The field's value, "" when it is missing. */
		public String get(String name) {
			String v = form.get(name);
			return v == null ? "" : v;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static JsonPrimitive json(String s) {
		return new JsonPrimitive(s);
	}
}
