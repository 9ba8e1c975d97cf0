/*
 * Stub replacement of the app's backend (替身服务器，代替 App 的后台): the in-memory state,
 * the seed data (seed.json) and the bookkeeping that the routes share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** 替身服务器的内存状态：会员、产品、订单、优惠券、银行卡、消息、提现、评论、一起赚 */
class State {
	static final long DAY = 86400000L;
	static final String UNPAID = "UNPAID", PAID = "PAID", HELD = "HELD", EXITED = "EXITED", CANCELLED = "CANCELLED";

	final JsonObject seed, settings;
	final String base;
	final long started = java.time.Instant.now().toEpochMilli();
	boolean cardPaid, paySystemOpen = true;
	private int seq = 1000;
	private final Random random = new Random();

	final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, Product> products = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<Card> cards = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Msg> announcements = new ArrayList<>(), reminders = new ArrayList<>();
	final List<Withdrawal> withdrawals = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Earn> earns = new ArrayList<>();
	final List<UseRecord> useRecords = new ArrayList<>();
	final List<String[]> feedbacks = new ArrayList<>();
	final List<JsonElement> flashHistory = new ArrayList<>();
	final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
	final Map<String, String[]> cardRequests = new HashMap<>();
	int flashRound;
	long flashSoldAt, flashBegan;

	static class Member {
		String id, mobile, pwd, payPwd = "", token = "", realName = "", idCardNo = "", nickName = "", head = "", invCode, inviterId = "";
		double balance;
		long regTime, foundSeen;
		boolean appointOpened, remind;
		int appointStatus, appointPeriod;
		double appointProfit;
		final Set<String> read = new HashSet<>(), deleted = new HashSet<>();// 公告、活动提醒的已读/删除
	}

	static class Product {
		JsonObject x;
		String id, kind, name;
		double rate, maxRate, sellAmount, surplus, minInvest;
		int period;
		long created;
		boolean failed;// 散标募集期满未满标：流标

		String s(String k) {
			JsonElement e = x.get(k);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}

		boolean monthly() {
			return kind.equals("bulk");// 微银票与组合一样按天（理财列表、确认页都写“天”）
		}

		int days() {
			return monthly() ? period * 30 : period;
		}

		String unit() {
			return monthly() ? "个月" : "天";
		}

		/** productCatCode：组合10，散标20，微银票30，限时抢购210 */
		String cat() {
			return kind.equals("combination") ? "10" : kind.equals("bulk") ? "20" : kind.equals("bill") ? "30" : "210";
		}

		String sellStatus() {
			return failed ? "50" : surplus > 0 ? "20" : kind.equals("bulk") ? "60" : "40";
		}

		long raiseEnd() {
			return created + (x.has("raiseDays") ? x.get("raiseDays").getAsLong() : 30) * DAY;
		}

		int percentage() {
			return (int) Math.floor((sellAmount - surplus) * 100 / sellAmount);
		}

		boolean ladder() {
			return x.has("ladder") && x.getAsJsonArray("ladder").size() > 0;
		}

		/** 阶梯利率：按投资金额取所在档位的利率 */
		double rateFor(double amount) {
			double r = rate;
			if (ladder())
				for (JsonElement e : x.getAsJsonArray("ladder")) {
					JsonObject l = e.getAsJsonObject();
					if (amount >= l.get("min").getAsDouble()) r = l.get("profit").getAsDouble();
				}
			return r;
		}
	}

	static class Order {
		String no, memberId, productId, couponId = "", continueStatus = "B00", state = UNPAID, payMode = "", bonusCouponId = "";
		double amount, payAmount, rate, expand;
		long created, paid, interestTime, endTime;
		boolean withdrawn;
	}

	static class Coupon {
		String id, memberId, type, name, orderNo = "";
		double discount, orderAmt;
		long begin, expire;
		String[] productType, rules;

		/** 0可用，-1未到使用期，1已使用，2已过期 */
		String status(long now) {
			return !orderNo.isEmpty() ? "1" : now < begin ? "-1" : now > expire ? "2" : "0";
		}
	}

	static class Card {
		String id, memberId, cardNo, bankName, bankCode, mobile = "", provCode = "", cityCode = "", provName = "", cityName = "", subBankName = "";
		boolean pay, draw;
	}

	static class Msg {
		String id, memberId = "", title, content, url = "", imageUrl = "", isOtherApp = "F";
		long time, end;
		boolean read, deleted;
		Set<String> places = new HashSet<>();
	}

	static class Withdrawal {
		String memberId, cardId, result = "T";
		double amount;
		long time;
	}

	static class Comment {
		String memberId, mobile, nickName, iconNo, text;
		long time;
	}

	/** 一起赚：type 1 本金（元），type 2 收益（加息%） */
	static class Earn {
		String memberId, type, mobile = "";
		double money, profit;
		long start, end;
	}

	static class UseRecord {
		String memberId, orderNo;
		double profit;
		long time;
	}

	State(String base) {
		this.base = base;
		seed = JsonParser.parseString(loadSeed().replace("{base}", base)).getAsJsonObject();
		settings = seed.getAsJsonObject("settings");
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject x = e.getAsJsonObject();
			Product p = new Product();
			p.x = x;
			p.id = x.get("id").getAsString();
			p.kind = x.get("kind").getAsString();
			p.name = x.get("name").getAsString();
			p.rate = x.get("rate").getAsDouble();
			p.maxRate = x.has("maxRate") ? x.get("maxRate").getAsDouble() : p.rate;
			p.period = x.get("period").getAsInt();
			p.sellAmount = x.get("sellAmount").getAsDouble();
			p.surplus = x.get("surplus").getAsDouble();
			p.minInvest = x.get("minInvest").getAsDouble();
			p.created = now - DAY;
			products.put(p.id, p);
		}
		for (JsonElement e : seed.getAsJsonArray("announcements")) {
			Msg m = seedMsg(e.getAsJsonObject(), now);
			for (JsonElement pl : e.getAsJsonObject().getAsJsonArray("places"))
				m.places.add(pl.getAsString());
			announcements.add(m);
		}
		for (JsonElement e : seed.getAsJsonArray("reminders"))
			reminders.add(seedMsg(e.getAsJsonObject(), now));
		JsonObject fs = seed.getAsJsonObject("flashSale");
		flashRound = fs.get("round").getAsInt();
		for (JsonElement e : fs.getAsJsonArray("history"))
			flashHistory.add(e);
	}

	private Msg seedMsg(JsonObject x, long now) {
		Msg m = new Msg();
		m.id = x.get("id").getAsString();
		m.title = x.get("title").getAsString();
		m.content = x.get("content").getAsString();
		m.time = now - x.get("daysAgo").getAsLong() * DAY;
		m.end = x.has("days") ? m.time + x.get("days").getAsLong() * DAY : 0;
		if (x.has("url")) m.url = x.get("url").getAsString();
		if (x.has("imageUrl")) m.imageUrl = x.get("imageUrl").getAsString();
		if (x.has("isOtherApp")) m.isOtherApp = x.get("isOtherApp").getAsString();
		return m;
	}

	/** seed.json：类路径 stubserver/seed.json，或系统属性 stubserver.seed，或 stubs/stubserver/seed.json */
	private static String loadSeed() {
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			File f = new File(System.getProperty("stubserver.seed", "stubs/stubserver/seed.json"));
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: seed.json not found", e);
		}
	}

	/** 真实时间（Instant，不受 Robolectric 对 System.currentTimeMillis 的替换） */
	long now() {
		return java.time.Instant.now().toEpochMilli();
	}

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	double set(String key) {
		return settings.get(key).getAsDouble();
	}

	String setStr(String key) {
		return settings.get(key).getAsString();
	}

	// ------------------------------------------------------------ 短信验证码

	/** 按手机号与类型保存验证码，并写入服务器日志（代替真实发送） */
	String sendSms(String mobile, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile + "|" + type, code);
		lastSms.put(mobile, code);
		System.out.println("[stubserver] SMS to " + mobile + " (type " + type + "): 验证码 " + code);
		return code;
	}

	void checkSms(String mobile, String type, String code) {
		String c = type == null ? lastSms.get(mobile) : sms.get(mobile + "|" + type);
		if (c == null || !c.equals(code)) throw new Fail("1012", "验证码错误，请重新输入");
	}

	// ------------------------------------------------------------ 会员

	Member byMobile(String mobile) {
		for (Member m : members.values())
			if (m.mobile.equals(mobile)) return m;
		return null;
	}

	Member byInvCode(String code) {
		for (Member m : members.values())
			if (m.invCode.equalsIgnoreCase(code)) return m;
		return null;
	}

	Member register(String mobile, String pwd, Member inviter) {
		long now = now();
		Member m = new Member();
		m.id = String.valueOf(10000 + members.size() + 1);
		m.mobile = mobile;
		m.pwd = pwd;
		m.regTime = now;
		do {
			m.invCode = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
		} while (byInvCode(m.invCode) != null);
		m.appointPeriod = (int) set("appointPeriod");
		m.appointProfit = set("appointProfit");
		if (inviter != null) m.inviterId = inviter.id;
		members.put(m.id, m);
		for (JsonElement e : settings.getAsJsonArray("registerCoupons"))
			giveCoupon(m, e.getAsJsonObject());
		Earn gift = new Earn();
		gift.memberId = m.id;
		gift.type = "1";
		gift.money = set("registerPrincipal");
		gift.start = now;
		gift.end = now + (long) set("registerPrincipalDays") * DAY;
		earns.add(gift);
		addMsg(m, "注册成功", "欢迎加入微理财！新手本金券和加息券已放入您的卡券包。");
		return m;
	}

	Coupon giveCoupon(Member m, JsonObject x) {
		Coupon c = new Coupon();
		c.id = nextId("C");
		c.memberId = m.id;
		c.type = x.get("type").getAsString();
		c.name = x.get("couponName").getAsString();
		c.discount = x.get("discount").getAsDouble();
		c.orderAmt = x.get("orderAmt").getAsDouble();
		c.begin = now();
		c.expire = c.begin + x.get("days").getAsLong() * DAY;
		c.productType = strings(x.getAsJsonArray("productType"));
		c.rules = strings(x.getAsJsonArray("rules"));
		coupons.add(c);
		return c;
	}

	static String[] strings(JsonArray a) {
		String[] s = new String[a.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = a.get(i).getAsString();
		return s;
	}

	void addMsg(Member m, String title, String content) {
		Msg g = new Msg();
		g.id = nextId("M");
		g.memberId = m.id;
		g.title = title;
		g.content = content;
		g.time = now();
		msgs.add(g);
	}

	// ------------------------------------------------------------ 订单与收益

	/** 按时间推进订单：超时未支付的取消，到期的持有中订单退出并回款到余额 */
	void tick() {
		long now = now();
		long limit = (long) set("unpaidSeconds") * 1000;
		for (Order o : orders.values()) {
			if (o.state.equals(UNPAID) && now - o.created >= limit) o.state = CANCELLED;
			if (o.state.equals(HELD) && o.endTime <= now) {
				o.state = EXITED;
				Member m = members.get(o.memberId);
				double back = o.amount + interest(o, o.endTime);
				m.balance += back;
				addMsg(m, "投资到期回款", products.get(o.productId).name + " 已到期，本息" + money(back) + "元已转入账户余额。");
			}
		}
		for (Product p : products.values())
			if (p.kind.equals("bulk") && !p.failed && p.surplus > 0 && now >= p.raiseEnd()) {
				p.failed = true;
				for (Order o : orders.values())
					if (o.productId.equals(p.id) && o.state.equals(PAID)) {
						Member m = members.get(o.memberId);
						m.balance += o.amount;
						addMsg(m, "流标退款", p.name + " 募集期满未满标，投资款" + money(o.amount) + "元已退回账户余额。");
					}
			}
		tickFlash(now);
	}

	/** 限时抢购：抢光后，次日开抢时间起进入下一期 */
	void tickFlash(long now) {
		Product f = flash();
		if (flashSoldAt > 0 && now >= flashStart(flashSoldAt + DAY)) {
			flashRound++;
			f.surplus = f.sellAmount;
			f.name = "限时抢购第" + flashRound + "期";
			flashSoldAt = 0;
			flashBegan = now;
		}
	}

	/** 本期已支付的抢购笔数 */
	int flashBuyers() {
		int n = 0;
		for (Order x : orders.values())
			if (x.productId.equals(flash().id) && x.paid >= flashBegan && x.paid > 0) n++;
		return n;
	}

	Product flash() {
		return products.get(seed.getAsJsonObject("flashSale").get("productId").getAsString());
	}

	/** t 所在那天的开抢时刻 */
	long flashStart(long t) {
		String[] hm = seed.getAsJsonObject("flashSale").get("startTime").getAsString().split(":");
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(java.util.Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	Order unpaidOf(Member m) {
		for (Order o : orders.values())
			if (o.memberId.equals(m.id) && o.state.equals(UNPAID)) return o;
		return null;
	}

	/** 支付完成：扣减产品剩余额度、优惠券记为已用、起息或待确认，给会员发消息，给邀请人一起赚收益 */
	void paid(Order o, String mode) {
		long now = now();
		Product p = products.get(o.productId);
		Member m = members.get(o.memberId);
		o.paid = now;
		o.payMode = mode;
		p.surplus = Math.max(0, p.surplus - o.amount);
		Coupon c = coupon(o.couponId);
		if (c != null) {
			c.orderNo = o.no;
			if (c.type.equals("1")) o.expand += c.discount;
		}
		if (p.kind.equals("bulk")) {// 散标满标后起息，之前为待确认
			o.state = PAID;
			if (p.surplus <= 0)
				for (Order x : orders.values())
					if (x.productId.equals(p.id) && x.state.equals(PAID)) start(x, p, now);
		} else
			start(o, p, now);
		if (p == flash() && p.surplus <= 0) {
			flashSoldAt = now;
			long sec = Math.max(0, now - Math.max(flashBegan, flashStart(now))) / 1000;
			flashHistory.add(0, o("round", flashRound, "date", date(now), "rate", p.rate, "period", p.period, "amount", p.sellAmount,
					"soldIn", sec / 60 + "分" + String.format("%02d", sec % 60) + "秒", "buyers", flashBuyers()));
		}
		addMsg(m, "投资成功", "您已成功投资 " + p.name + " " + money(o.amount) + "元（订单号" + o.no + "）。");
		if (o.amount >= set("bonusCouponMinAmount"))
			o.bonusCouponId = giveCoupon(m, settings.getAsJsonObject("bonusCoupon")).id;
		Member inviter = members.get(m.inviterId);
		if (inviter != null) {
			Earn e = new Earn();
			e.memberId = inviter.id;
			e.type = "2";
			e.mobile = m.mobile;
			e.profit = set("inviteProfitRate");
			e.start = now;
			e.end = now + p.days() * DAY;
			earns.add(e);
			addMsg(inviter, "一起赚收益到账", "好友" + mask(m.mobile) + "完成投资，您获得一起赚收益" + num(e.profit) + "%。");
		}
	}

	private void start(Order o, Product p, long now) {
		o.state = HELD;
		o.interestTime = now;
		o.endTime = now + p.days() * DAY;
	}

	Coupon coupon(String id) {
		for (Coupon c : coupons)
			if (c.id.equals(id)) return c;
		return null;
	}

	/** 截至 t 的已得利息（按整天计） */
	double interest(Order o, long t) {
		if (o.interestTime == 0) return 0;
		long days = (Math.min(t, o.endTime) - o.interestTime) / DAY;
		return days <= 0 ? 0 : o.amount * (o.rate + o.expand) / 100 * days / 365;
	}

	/** 整个期限的利息 */
	double fullInterest(Order o) {
		return o.amount * (o.rate + o.expand) / 100 * products.get(o.productId).days() / 365;
	}

	/** 某一天（dayStart 起的24小时）里新得的收益 */
	double dayProfit(Order o, long dayStart) {
		return interest(o, dayStart + DAY) - interest(o, dayStart);
	}

	List<Order> ordersOf(Member m, String... states) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders.values())
			if (o.memberId.equals(m.id))
				for (String s : states)
					if (o.state.equals(s)) l.add(o);
		l.sort((a, b) -> Long.compare(b.created, a.created));
		return l;
	}

	// ------------------------------------------------------------ 银行卡

	JsonObject bankOf(String cardNo) {
		for (JsonElement e : seed.getAsJsonArray("banks"))
			for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins"))
				if (cardNo.startsWith(bin.getAsString())) return e.getAsJsonObject();
		return o("bankName", "其他银行", "bankCode", "OTHER", "channel", "YB", "limitDesc", "单笔2万元，单日2万元");
	}

	/** Luhn 校验 */
	static boolean luhn(String no) {
		if (!no.matches("\\d{12,19}")) return false;
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	Card card(Member m, String cardNo) {
		for (Card c : cards)
			if (c.memberId.equals(m.id) && c.cardNo.equals(cardNo)) return c;
		if (!luhn(cardNo)) throw new Fail("4003", "银行卡号有误，请重新输入");
		JsonObject b = bankOf(cardNo);
		Card c = new Card();
		c.id = nextId("K");
		c.memberId = m.id;
		c.cardNo = cardNo;
		c.bankName = b.get("bankName").getAsString();
		c.bankCode = b.get("bankCode").getAsString();
		cards.add(c);
		return c;
	}

	List<Card> cardsOf(Member m, boolean draw) {
		List<Card> l = new ArrayList<>();
		for (Card c : cards)
			if (c.memberId.equals(m.id) && (draw ? c.draw : c.pay)) l.add(c);
		return l;
	}

	// ------------------------------------------------------------ JSON 与格式

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], el(kv[i + 1]));
		return j;
	}

	static JsonElement el(Object v) {
		if (v == null) return new JsonPrimitive("");
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection || v instanceof Object[]) {
			JsonArray a = new JsonArray();
			for (Object x : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v)
				a.add(el(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** 去掉末尾的0：8.0→"8"，8.50→"8.5" */
	static String num(double d) {
		String s = String.format("%.2f", d);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	/** 分页：pageNo 从1开始 */
	static <T> List<T> page(List<T> all, int pageNo, int size) {
		int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
