// Stand-in for the app's backend server (which cannot be had): an in-memory HTTP server on the JDK's
// com.sun.net.httpserver. POST /api/<name> answers the app's API calls (see Api); GET serves the
// article pages, the apk, images and a few small pages. Static hooks let the start command and the
// tests run it in-process and read its state.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.Store.Article;
import standin.server.Store.Cash;
import standin.server.Store.Income;
import standin.server.Store.Note;
import standin.server.Store.User;

public final class StandInServer {
	private static final int DEFAULT_PORT = 18480;
	private static final Object LOCK = new Object();
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static HttpServer server;
	private static ExecutorService pool;
	private static Store store;
	private static Api api;
	private static byte[] apk;
	/** Bodies that answer the next call of an API instead of its computed answer (set by tests). */
	private static final Map<String, String> NEXT_REPLIES = new HashMap<>();

	private StandInServer() {
	}

	// ---- test and launcher hooks ----

	/** Starts the server on port 18480 (or system property standin.port); does nothing when it already runs. */
	public static void start() {
		synchronized (LOCK) {
			if (server != null)
				return;
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(port()), 0);
				s.createContext("/", StandInServer::handle);
				pool = Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "standin-server");
					t.setDaemon(true);
					return t;
				});
				s.setExecutor(pool);
				s.start();
				server = s;
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot listen on port " + port(), e);
			}
			state();
			System.out.println("[standin] server listening on " + baseUrl());
		}
	}

	/** Stops the server (the app then sees the backend as down); the stored state is kept. */
	public static void stop() {
		synchronized (LOCK) {
			if (server == null)
				return;
			server.stop(0);
			pool.shutdownNow();
			server = null;
			pool = null;
		}
	}

	/** Puts the state back to the seed: seeded articles and users only, no sessions, codes or uploads. */
	public static void reset() {
		synchronized (LOCK) {
			store = new Store(baseUrl());
			api = new Api(store);
			NEXT_REPLIES.clear();
		}
	}

	private static int port() {
		return Integer.getInteger("standin.port", DEFAULT_PORT);
	}

	/** http://localhost:PORT/ */
	public static String baseUrl() {
		return "http://localhost:" + port() + "/";
	}

	/** The next call of the API (e.g. "message") gets this JSON body, once; the state is left as it is. */
	public static void replyNext(String api, String body) {
		synchronized (LOCK) {
			NEXT_REPLIES.put(api, body);
		}
	}

	/** The last SMS code sent to the mobile (used or not), or null. */
	public static String lastCode(String mobile) {
		synchronized (LOCK) {
			return state().codes.get(mobile);
		}
	}

	/** The whole UserInfo (as the API returns it, with the user's latest sessionid) of the mobile, or null. */
	public static Map<String, String> user(String mobile) {
		synchronized (LOCK) {
			User u = state().byMobile(mobile);
			return u == null ? null : strings(store.userJson(u, u.sessionid));
		}
	}

	/** Every feedback stored, oldest first: userid, content, time. */
	public static List<Map<String, String>> feedback() {
		synchronized (LOCK) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Note n : state().feedback)
				list.add(strings(Api.map("userid", String.valueOf(n.userid), "content", n.content, "time", String.valueOf(n.time))));
			return list;
		}
	}

	/** Every share recorded (seeded ones too), oldest first: userid, id (article), title, platform, share_money, time. */
	public static List<Map<String, String>> shares() {
		synchronized (LOCK) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Income i : state().incomes)
				if (i.type == Store.SHARE)
					list.add(strings(Api.map("userid", String.valueOf(i.userid), "id", String.valueOf(i.articleId), "title",
							i.title, "platform", i.platform, "share_money", Store.yuan(i.cents), "time", String.valueOf(i.time))));
			return list;
		}
	}

	/** Every withdrawal recorded, oldest first: userid, amount, type, account, status, time. */
	public static List<Map<String, String>> withdrawals() {
		synchronized (LOCK) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Cash c : state().cashes)
				list.add(strings(Api.map("userid", String.valueOf(c.userid), "amount", String.valueOf(c.amount), "type", c.type,
						"account", c.account, "status", c.status, "time", String.valueOf(c.time))));
			return list;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static Store state() {
		if (store == null || !store.base.equals(baseUrl()))
			reset();
		return store;
	}

	private static Map<String, String> strings(Map<String, Object> m) {
		Map<String, String> out = new LinkedHashMap<>();
		m.forEach((k, v) -> out.put(k, String.valueOf(v)));
		return out;
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.startsWith("/api/")) {
				if (!method.equals("POST")) {
					send(ex, 405, "application/json; charset=utf-8", json(Api.err(405, "请使用POST请求")));
					return;
				}
				Api.Req r = parse(ex);
				String name = path.substring(5).toLowerCase();
				Map<String, Object> resp;
				String next;
				synchronized (LOCK) {
					state();
					next = NEXT_REPLIES.remove(name);
					resp = next == null ? api.call(name, r) : null;
				}
				if (next != null) {
					System.out.println("[standin] POST " + path + " -> the reply set by replyNext");
					send(ex, 200, "application/json; charset=utf-8", next.getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (resp == null) {
					send(ex, 404, "application/json; charset=utf-8", json(Api.err(404, "接口不存在")));
					return;
				}
				System.out.println("[standin] POST " + path + " -> ret " + resp.get("ret"));
				send(ex, 200, "application/json; charset=utf-8", json(resp));
			} else if (method.equals("GET")) {
				serveGet(ex, path);
			} else
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json; charset=utf-8", json(Api.err(500, "服务器错误：" + e)));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] json(Object o) {
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Form-urlencoded parameters, or multipart/form-data text parts and files. */
	private static Api.Req parse(HttpExchange ex) throws IOException {
		Api.Req r = new Api.Req();
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && b.find()) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				String name = h < 0 ? null : attribute(part.substring(0, h), "name");
				if (name == null)
					continue;
				String content = part.substring(h + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				String filename = attribute(part.substring(0, h), "filename");
				if (filename != null) {
					r.fileNames.put(name, filename);
					r.files.put(name, bytes);
				} else
					r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		} else
			form(new String(body, StandardCharsets.UTF_8), r);
		return r;
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static void form(String text, Api.Req r) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty())
				r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void serveGet(HttpExchange ex, String path) throws IOException {
		String html = "text/html; charset=utf-8";
		synchronized (LOCK) {
			Store s = state();
			if (path.equals("/")) {
				send(ex, 200, html, page("官方网站", "<p>阅读文章、转发赚钱、邀请好友一起赚。</p><p><a href=\"" + s.base + "apk/"
						+ s.seed.getAsJsonObject("app").get("apk").getAsString() + "\">下载最新版</a></p>"));
			} else if (path.matches("/article/\\d+")) {
				Article a = s.article(Integer.parseInt(path.substring(9)));
				if (a == null) {
					send(ex, 404, html, page("文章不存在", ""));
					return;
				}
				a.views++;
				String date = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
						.format(Instant.ofEpochSecond(a.inputtime).atZone(ZoneId.systemDefault()));
				send(ex, 200, html, page(a.title, "<p style=\"color:#999\">" + date + " · 阅读 " + a.views + "</p>"
						+ (a.thumb.isEmpty() ? "" : "<img style=\"width:100%\" src=\"" + esc(a.thumb) + "\">")
						+ "<p>" + esc(a.description) + "</p>"));
			} else if (path.equals("/apk/" + s.seed.getAsJsonObject("app").get("apk").getAsString())) {
				send(ex, 200, "application/vnd.android.package-archive", apk(s));
			} else if (path.startsWith("/img/") && path.indexOf('/', 5) < 0) {
				String name = path.substring(5);
				byte[] img = s.uploads.get(name);
				if (img == null)
					try (InputStream in = StandInServer.class.getResourceAsStream("/standin/img/" + name)) {
						img = in == null ? null : in.readAllBytes();
					}
				if (img == null)
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", img);
			} else if (path.equals("/wanyuan/load") || path.equals("/wanyuan/usage")) {
				send(ex, 200, html, path.endsWith("load") ? page("下载地址", "<p><a href=\"" + s.base + "\">进入官方网站下载</a></p>")
						: page("使用说明", "<p>复制推广链接发给好友，好友通过链接注册后即成为您的徒弟。</p>"));
			} else if (path.matches("/invite/\\d+")) {
				User u = s.byNumber(path.substring(8));
				send(ex, u == null ? 404 : 200, html, u == null ? page("邀请码不存在", "")
						: page(u.nickname + " 邀请您加入", "<p>注册时填写邀请ID：" + u.myselfNumber + "</p><p><a href=\""
								+ s.base + "\">下载应用</a></p>"));
			} else
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A small valid zip standing for the latest apk, made once. */
	private static byte[] apk(Store s) throws IOException {
		if (apk == null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
				zip.write("Manifest-Version: 1.0\r\nCreated-By: stand-in server\r\n".getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("assets/version.txt"));
				zip.write(s.seed.getAsJsonObject("app").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
			}
			apk = bytes.toByteArray();
		}
		return apk;
	}
}
