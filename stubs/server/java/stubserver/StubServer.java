/* Stand-in for the app's server: a small HTTP server (JDK HttpServer) that answers the app's
 * /m/v4_0/*.do form posts (GBK, MD5 sign) and the older /m/v3_x/*.do JSON posts from memory,
 * seeded from seed.json, and serves generated PNG placeholders at /pic/<name>.png and a generated
 * app package at /download/<name>.apk (sent at a modest pace, as a real download goes). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static StubServer running;
	/** System property key (plus the port) of the HttpServer that serves that port in this JVM. */
	private static final String LIVE = "stubserver.live.";

	private HttpServer http;
	public final int port;
	public final Api api;

	private StubServer(int port, HttpServer http, Api api) {
		this.port = port;
		this.http = http;
		this.api = api;
	}

	/**
	 * Starts the server once per JVM on 127.0.0.1:port; later calls return the running one. Tests run
	 * in several Robolectric sandboxes, each with its own copy of this class: the one serving a port is
	 * kept in the system properties, so a start from another sandbox stops it and serves a fresh state.
	 */
	public static synchronized StubServer start(int port) {
		if (running != null && (running.http == null || System.getProperties().get(LIVE + running.port) == running.http)) {
			return running;
		}
		running = null;
		Object other = System.getProperties().remove(LIVE + port);
		if (other instanceof HttpServer) {
			((HttpServer) other).stop(0);
		}
		Api api = new Api();
		HttpServer http = null;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			// something else (another process) serves this port: hand back a no-op handle
			running = new StubServer(port, null, api);
			return running;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final StubServer s = new StubServer(port, http, api);
		http.createContext("/", ex -> s.handle(ex));
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.getProperties().put(LIVE + port, http);
		running = s;
		return s;
	}

	public synchronized void stop() {
		if (http != null) {
			System.getProperties().remove(LIVE + port, http);
			http.stop(0);
			http = null;
		}
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089"));
		start(port);
		System.out.println("stand-in server on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/pic/")) {
				send(ex, 200, "image/png", Png.solid(path.substring(5)));
			} else if (path.startsWith("/download/") && path.endsWith(".apk")) {
				download(ex);
			} else if (path.equals("/h5/supplier/restaurant2!desc.do")) {
				send(ex, 200, "text/html; charset=UTF-8", shopPage(ex.getRequestURI().getQuery()).getBytes("UTF-8"));
			} else if (path.startsWith("/h5/")) {
				send(ex, 200, "text/html; charset=UTF-8", page(path).getBytes("UTF-8"));
			} else if (path.equals("/app/payment/alipay/notify")) {
				// the payment service's notice that an order was paid (the notify_url of order!payInfo)
				send(ex, 200, "text/plain; charset=UTF-8", api.payNotify(parseForm(new String(body, "ISO-8859-1"), Charset.forName("UTF-8"))).getBytes("UTF-8"));
			} else if (path.startsWith("/m/v4_0/") && path.endsWith(".do")) {
				String action = path.substring(8, path.length() - 3);
				String q = new String(body, "ISO-8859-1");
				if (q.length() == 0 && ex.getRequestURI().getRawQuery() != null) {
					q = ex.getRequestURI().getRawQuery();
				}
				Map<String, String> p = parseForm(q, charsetOf(ex.getRequestHeaders().getFirst("Content-Type")));
				sendJson(ex, v4(action, p, base(ex)));
			} else if (path.matches("/m/v3_[^/]+/[^/]+\\.do")) {
				String action = path.substring(path.indexOf('/', 3) + 1, path.length() - 3);
				String text = new String(body, "UTF-8").trim();
				JSONObject in = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
				// non-ASCII is escaped (BrowserCompatible): the older path reads the reply in the platform charset
				send(ex, 200, "application/json; charset=UTF-8",
						JSON.toJSONString(api.v3(action, in, base(ex)), SerializerFeature.BrowserCompatible).getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("no such page: " + path).getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Checks the sign, then asks the Api; wraps the data (or the business error) in the envelope. */
	JSONObject v4(String action, Map<String, String> p, String base) {
		JSONObject r = new JSONObject(true);
		String sign = p.remove("sign");
		if (sign == null || !signOk(sign, p)) {
			r.put("status", 0);
			r.put("msg", "签名错误");
			return r;
		}
		try {
			Object data = api.v4(action, p, base);
			r.put("status", 1);
			r.put("msg", "");
			r.put("data", data);
		} catch (Api.Fail f) {
			r.put("status", 0);
			r.put("msg", f.getMessage());
		}
		return r;
	}

	/** The address the app used to reach this server, for picture and page links in replies. */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
	}

	/** The web pages the app opens (notices, share, VIP rules, online service): a plain page naming the address. */
	private static String page(String path) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>示例外卖</title></head><body><h3>示例外卖</h3><p>"
				+ path.replace("<", "&lt;") + "</p></body></html>";
	}

	/**
	 * The shop-info tab of a shop's menu (restaurant2!desc.do?supplier.supid=..): its address, phone
	 * and hours, and the links to its licences (restaurant2!license.do, pageType 1-3).
	 */
	private String shopPage(String query) {
		String supid = "";
		for (String kv : String.valueOf(query).split("&")) {
			if (kv.startsWith("supplier.supid=")) {
				supid = kv.substring(15);
			}
		}
		JSONObject shop;
		synchronized (api) {
			shop = api.shop(supid);
		}
		if (shop == null) {
			return page("/h5/supplier/restaurant2!desc.do");
		}
		String license = "/h5/supplier/restaurant2!license.do?supplier.supid=" + supid + "&pageType=";
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + shop.getString("name") + "</title></head><body><h3>"
				+ shop.getString("name") + "</h3><p>地址：" + shop.getString("address") + "</p><p>电话：" + shop.getString("phone")
				+ "</p><p>营业时间：" + shop.getString("open") + "-" + shop.getString("close") + "</p><p><a href=\"" + license
				+ "1\">营业执照</a> <a href=\"" + license + "2\">餐饮服务许可证</a> <a href=\"" + license
				+ "3\">药监局备案二维码</a></p></body></html>";
	}

	/**
	 * The app signs String.getBytes() in its platform charset: UTF-8 on a phone, but a JVM may use
	 * another, so the usual ones are tried.
	 */
	static boolean signOk(String sign, Map<String, String> p) {
		for (String cs : new String[] {"UTF-8", "GBK", "US-ASCII", "ISO-8859-1"}) {
			if (sign.equals(sign(p, cs))) {
				return true;
			}
		}
		return false;
	}

	/** MD5 (lower hex) of the key-sorted "k=v&k=v...&KEY", as the app's BaseRequest signs (UTF-8 bytes). */
	public static String sign(Map<String, String> p) {
		return sign(p, "UTF-8");
	}

	static String sign(Map<String, String> p, String charset) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			b.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		b.append(SIGN_KEY);
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(charset));
			StringBuilder h = new StringBuilder();
			for (byte x : md) {
				h.append(String.format("%02x", x & 0xff));
			}
			return h.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).trim());
					} catch (Exception ignored) {
					}
				}
			}
		}
		return Charset.forName("GBK");
	}

	static Map<String, String> parseForm(String q, Charset cs) throws Exception {
		Map<String, String> m = new TreeMap<String, String>();
		for (String pair : q.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	/** A made-up package of 256 KB, in 16 KB pieces 100 ms apart. */
	private static void download(HttpExchange ex) throws Exception {
		byte[] piece = new byte[16 * 1024];
		int pieces = 16;
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, (long) piece.length * pieces);
		OutputStream o = ex.getResponseBody();
		for (int i = 0; i < pieces; i++) {
			java.util.Arrays.fill(piece, (byte) i);
			o.write(piece);
			o.flush();
			Thread.sleep(100);
		}
		o.close();
	}

	private static void sendJson(HttpExchange ex, JSONObject r) throws Exception {
		send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(r).getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}
}
