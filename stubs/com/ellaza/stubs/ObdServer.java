// Stand-in for the OBD server (http://obd.example/api2): a small HTTP server on a free loopback port
// that the app reaches as its HTTP proxy. It answers from the users, cars, sn codes and firmware it
// holds and keeps what it is sent.
package com.ellaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObdServer implements HttpHandler {

	private static final String BASE = "http://obd.example/api2";

	private final HttpServer server;
	private final Map<String, String> accounts = new HashMap<>(); // userId -> account
	private final Map<String, String> tokens = new HashMap<>(); // token -> userId
	private final Set<String> expired = new HashSet<>();
	private final Map<String, List<JSONObject>> cars = new HashMap<>();
	private final Map<String, String> sns = new HashMap<>(); // sn -> userId, null = free
	private final Map<String, List<Map<String, String>>> trips = new HashMap<>();
	private final List<Map<String, String>> pushBindings = new ArrayList<>();
	private final List<String> retrieveRequests = new ArrayList<>();
	private String fwVersion;
	private String fwTime;
	private byte[] fwImage;
	/** 下一次固件下载在这么多字节后断开, 0 为不断开 */
	private int fwCut;
	private int tripIds;

	private ObdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** 在空闲的回环端口上启动，并把 http 代理指向它 */
	public static ObdServer start() {
		try {
			ObdServer s = new ObdServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		server.stop(0);
	}

	public synchronized void addUser(String userId, String account, String token) {
		accounts.put(userId, account);
		tokens.put(token, userId);
	}

	/** 令牌过期：之后用它的请求得到 1401 */
	public synchronized void expire(String token) {
		if (tokens.remove(token) != null) {
			expired.add(token);
		}
	}

	public synchronized void addCar(String userId, JSONObject car) {
		list(cars, userId).add(car);
	}

	public synchronized void addSn(String sn) {
		sns.putIfAbsent(sn, null);
	}

	public synchronized void setFirmware(String version, byte[] image) {
		fwVersion = version;
		fwImage = image;
		fwTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Cuts every firmware download after the given number of bytes, until set back to 0. */
	public synchronized void cutDownloads(int bytes) {
		fwCut = bytes;
	}

	public synchronized List<Map<String, String>> trips(String userId) {
		return new ArrayList<>(list(trips, userId));
	}

	public synchronized List<Map<String, String>> pushBindings() {
		return new ArrayList<>(pushBindings);
	}

	public synchronized List<String> retrieveRequests() {
		return new ArrayList<>(retrieveRequests);
	}

	public synchronized String boundSn(String userId) {
		for (Map.Entry<String, String> e : sns.entrySet()) {
			if (userId.equals(e.getValue())) {
				return e.getKey();
			}
		}
		return null;
	}

	public synchronized JSONObject car(String userId, String carId) {
		for (JSONObject car : list(cars, userId)) {
			if (car.optString("car_id").equals(carId)) {
				return car;
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// 代理形式的请求：绝对地址，按路径分派
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		Object answer;
		int cut = 0;
		try {
			synchronized (this) {
				answer = answer(path, p, ex.getRequestHeaders().getFirst("token"));
				if (answer != null && answer == fwImage) {
					cut = fwCut;
				}
			}
		} catch (JSONException | RuntimeException e) {
			// 参数错误
			answer = "{\"code\":1400,\"msg\":\"error 1400\"}";
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer instanceof byte[]
				? "application/octet-stream" : "application/json;charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		if (cut > 0) {
			// 下载中途连接断开
			os.write(body, 0, cut);
			os.flush();
			throw new IOException("connection lost");
		}
		os.write(body);
		os.close();
	}

	private Object answer(String path, Map<String, String> p, String token) throws JSONException {
		if (!path.startsWith("/api2/")) {
			return null;
		}
		path = path.substring(5);
		String uid = token == null ? null : tokens.get(token);
		int auth = expired.contains(token) ? 1401 : 1001;
		switch (path) {
		case "/obd/push/bind": {
			Map<String, String> b = new HashMap<>(p);
			b.put("token", token);
			pushBindings.add(b);
			return reply(200, null);
		}
		case "/user/password/retrieve": {
			String account = p.get("account");
			if (account == null || !accounts.containsValue(account)) {
				return reply(1001, null);
			}
			retrieveRequests.add(account);
			return reply(200, null);
		}
		case "/obdDrive/bin":
			return fwVersion != null && fwVersion.equals(p.get("version")) ? fwImage : null;
		case "/obdDrive/newVersion": {
			if (uid == null) {
				return reply(auth, null);
			}
			if (fwVersion == null) {
				return reply(1204, null);
			}
			if (fwVersion.equals(p.get("version"))) {
				return reply(1205, null);
			}
			JSONObject v = new JSONObject();
			v.put("versionTime", fwTime);
			v.put("version", fwVersion);
			v.put("versionInfo", "固件 " + fwVersion + "，" + fwImage.length + " 字节");
			v.put("binUrl", BASE + "/obdDrive/bin?version=" + URLEncoder.encode(fwVersion, StandardCharsets.UTF_8));
			v.put("isMustUpdate", 0);
			return reply(200, null).put("arrays", new JSONArray().put(v));
		}
		case "/user/car/query": {
			if (uid == null) {
				return reply(auth, null);
			}
			List<JSONObject> list = uid.equals(p.get("user_id")) ? cars.get(uid) : null;
			if (list == null || list.isEmpty()) {
				return reply(1204, null);
			}
			return reply(200, null).put("arrays", new JSONArray(list));
		}
		case "/user/logout":
			if (uid == null) {
				return reply(auth, null);
			}
			tokens.remove(token);
			return reply(200, null);
		case "/trip/upload": {
			if (uid == null) {
				return reply(auth, null);
			}
			list(trips, uid).add(p);
			return reply(200, new JSONObject().put("tripId", ++tripIds));
		}
		case "/trip/count":
			if (uid == null) {
				return reply(auth, null);
			}
			return reply(200, new JSONObject().put("count", list(trips, uid).size()));
		case "/sn/bind": {
			if (uid == null) {
				return reply(auth, null);
			}
			String sn = p.get("sn");
			if (sn == null || !sns.containsKey(sn)) {
				return reply(1040, null);
			}
			String owner = sns.get(sn);
			if (owner != null && !owner.equals(uid)) {
				return reply(1030, null);
			}
			// 一个用户只绑定一个sn
			sns.replaceAll((k, v) -> uid.equals(v) ? null : v);
			sns.put(sn, uid);
			return reply(200, null);
		}
		case "/sn/unbind": {
			if (uid == null) {
				return reply(auth, null);
			}
			String sn = boundSn(uid);
			if (sn == null) {
				return reply(1060, null);
			}
			sns.put(sn, null);
			return reply(200, null);
		}
		case "/user/car/mileage": {
			if (uid == null) {
				return reply(auth, null);
			}
			JSONObject car = car(uid, p.get("carId"));
			if (car == null) {
				return reply(1204, null);
			}
			// 里程以米上传，服务器按公里保存
			car.put("drivering_length", Double.parseDouble(p.get("totalMileage")) / 1000);
			return reply(200, null);
		}
		default:
			return null;
		}
	}

	private static JSONObject reply(int code, Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", code == 200 ? "ok" : "error " + code);
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	private static <T> List<T> list(Map<String, List<T>> map, String key) {
		return map.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && s.length() > 0) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}
}
