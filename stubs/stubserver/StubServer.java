/*
 * Stub replacement of the app's backend (替身服务器，代替 App 的后台): the JDK's HTTP server on
 * 127.0.0.1, serving every path that net/XUtils.java calls from in-memory state and seed.json.
 * Start: java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (default 8089)
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 替身服务器。所有 POST 请求须带正确的 sign（与 XUtils 相同的算法和密钥）；带 memberId 与 token 的请求，
 * token 须是该会员当前的 token，否则回复 1014。回复统一为 {"code","message","data":{}}。
 */
public class StubServer {
	/** url() 的上下文路径：App 的 Global.serverUrl 应设为 url() */
	public static final String CONTEXT = "/weilicai";
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private final java.util.concurrent.atomic.AtomicLong exchanges = new java.util.concurrent.atomic.AtomicLong();

	interface Handler {
		JsonObject handle(Req r);
	}

	/** 一次请求：参数与会员 */
	static class Req {
		final State st;
		final Map<String, String> params;

		Req(State st, Map<String, String> params) {
			this.st = st;
			this.params = params;
		}

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		double d(String key) {
			try {
				return Double.parseDouble(p(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 已登录的会员（token 已在分发时检查） */
		State.Member m() {
			State.Member m = st.members.get(p("memberId"));
			if (m == null) throw new Fail("1014", "登录已失效，请重新登录");
			return m;
		}

		/** 可能未登录的会员 */
		State.Member om() {
			return st.members.get(p("memberId"));
		}
	}

	private final HttpServer http;
	final State st;
	private final Map<String, Handler> routes = new HashMap<>();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		st = new State("http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT);
		AccountRoutes.register(this);
		ProductRoutes.register(this);
		OrderRoutes.register(this);
		AssetRoutes.register(this);
		SocialRoutes.register(this);
		http.createContext(CONTEXT + "/", this::exchange);
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String url() {
		return st.base;
	}

	public void stop() {
		http.stop(0);
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("[stubserver] listening at " + s.url());
	}

	// ------------------------------------------------------------ 测试钩子（只供测试调用）

	/** 给手机号对应会员的账户余额入账 */
	public void credit(String mobile, double amount) {
		synchronized (st) {
			st.byMobile(mobile).balance += amount;
		}
	}

	/** 最近一次发给该手机号、该类型的验证码，没有则为 null */
	public String lastSmsCode(String mobile, String type) {
		synchronized (st) {
			return st.sms.get(mobile + "|" + type);
		}
	}

	/** 银行卡支付（/member/payOrderValidTelCode）是否扣款成功；默认不成功 */
	public void setCardPaid(boolean paid) {
		synchronized (st) {
			st.cardPaid = paid;
		}
	}

	/** 支付系统是否开放；关闭时 /order/checkPaySystem 回复 3020 */
	public void setPaySystemOpen(boolean open) {
		synchronized (st) {
			st.paySystemOpen = open;
		}
	}

	/** 该散标的募集期此刻结束（只动这一产品，不拨服务器时钟）：未满标即流标，已付的投资款退回余额 */
	public void endRaise(String productId) {
		synchronized (st) {
			State.Product p = st.products.get(productId);
			p.created -= Math.max(0, p.raiseEnd() - st.now());
			st.tick();
		}
	}

	/** 把该手机号会员的订单整体挪到若干天前（只动这一会员，不拨服务器时钟）：计息、到期随之变化 */
	public void backdateOrders(String mobile, int days) {
		synchronized (st) {
			long d = days * State.DAY;
			for (State.Order o : st.orders.values())
				if (o.memberId.equals(st.byMobile(mobile).id)) {
					o.created -= d;
					o.paid -= o.paid > 0 ? d : 0;
					o.interestTime -= o.interestTime > 0 ? d : 0;
					o.endTime -= o.endTime > 0 ? d : 0;
				}
		}
	}

	/** 已收到的请求数（测试据此等待仍在路上的请求） */
	public long exchanges() {
		return exchanges.get();
	}

	/** 最近一条意见反馈 {内容, 联系方式, 时间}，没有则为 null */
	public String[] lastFeedback() {
		synchronized (st) {
			return st.feedbacks.isEmpty() ? null : st.feedbacks.get(st.feedbacks.size() - 1).clone();
		}
	}

	// ------------------------------------------------------------ 分发

	private void exchange(HttpExchange ex) throws IOException {
		exchanges.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			if (path.startsWith("/img/") || path.equals("/login/downloading")) {// 图片与启动页图片
				send(ex, 200, "image/png", image(path));
				return;
			}
			if (path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8", page(path.substring(6), form(ex.getRequestURI().getRawQuery())));
				return;
			}
			Handler h = routes.get(path);
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
			if (post) params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JsonObject reply;
			synchronized (st) {
				reply = answer(h, params, post);
			}
			System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " -> " + reply.get("code").getAsString());
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject answer(Handler h, Map<String, String> params, boolean post) {
		try {
			if (post && !sign(params).equals(params.get("sign"))) throw new Fail("1001", "签名错误，请求被拒绝");
			String memberId = params.get("memberId"), token = params.get("token");
			if (memberId != null && !memberId.isEmpty() && token != null) {
				State.Member m = st.members.get(memberId);
				if (m == null || !m.token.equals(token)) throw new Fail("1014", "您的账号已在其他设备登录，请重新登录");
			}
			st.tick();
			JsonObject data = h.handle(new Req(st, params));
			return State.o("code", "000", "message", "成功", "data", data == null ? new JsonObject() : data);
		} catch (Fail f) {
			return State.o("code", f.code, "message", f.getMessage(), "data", new JsonObject());
		}
	}

	/** 与 App 相同的签名：按键排序的非空参数（不含 sign）拼成 k=v&k=v，再 MD5(content&key=密钥) */
	static String sign(Map<String, String> params) {
		List<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			String v = params.get(k);
			if (k.equals("sign") || v == null || v.isEmpty()) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(k).append('=').append(v);
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((sb + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return m;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** 活动页、规则页等网页（seed.json 的 pages） */
	private byte[] page(String name, Map<String, String> q) {
		JsonObject pages = st.seed.getAsJsonObject("pages");
		String body = pages.has(name) ? pages.get(name).getAsString() : "<h1>页面不存在</h1>";
		body = body.replace("{code}", q.getOrDefault("code", ""));
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微理财</title></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** 图片：按名字生成一张纯色小图 */
	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
