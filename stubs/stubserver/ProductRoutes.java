/*
 * Stub replacement of the app's backend (替身服务器): home, finance menus and lists, product
 * details, investors, loans, the flash sale with its comments, auto-bid settings, discover and
 * announcements.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.State.Member;
import stubserver.State.Msg;
import stubserver.State.Order;
import stubserver.State.Product;

import static stubserver.State.money;
import static stubserver.State.num;
import static stubserver.State.o;

/** 首页、理财菜单与列表、产品详情、投资人、借款、限时抢购与评论、约标、发现、公告 */
class ProductRoutes {
	static final int PAGE = 10;

	static void register(StubServer s) {
		State st = s.st;

		// type 1：首页头部两个组合（amount 为每份金额，timeLong 为天数）；type 2：推荐列表，按 pageNo 分页
		s.on("/product/queryIndexProductList", r -> {
			List<Object> l = new ArrayList<>();
			if (r.p("type").equals("1")) {
				for (String h : new String[]{"A", "B"})
					for (Product p : st.products.values())
						if (p.s("header").equals(h)) l.add(combination(st, p, true));
				return o("productList", l);
			}
			for (Product p : onSaleFirst(st, null))
				if (p.x.has("recommend") && p.x.get("recommend").getAsBoolean()) l.add(combination(st, p, false));
			return o("productList", State.page(l, r.i("pageNo", 1), PAGE));
		});

		s.on("/product/surplusSecond", r -> {
			JsonObject x = st.settings;
			Product f = st.flash();
			Member m = r.om();
			int friends = 0;
			if (m != null)
				for (Member y : st.members.values())
					if (y.inviterId.equals(m.id)) friends++;
			return o("second", flashSecond(st), "isOver", st.flashSoldAt > 0 ? "T" : "F", "isEnd", st.flashSoldAt > 0 ? "T" : "F",
					"profit", num(f.rate), "productIsShow", "T", "isShow", "T", "bannerList", st.seed.get("banners"),
					"showExitConfirm", x.get("exitConfirm"), "exitConfirmInfo", x.get("exitConfirmInfo"), "friendsCircleCount", friends,
					"yqzTitle", x.get("yqzTitle"), "yqzUrl", x.get("yqzUrl"), "yqzImage", x.get("yqzImage"),
					"xslTitle", x.get("xslTitle"), "xslUrl", x.get("xslUrl"), "xslImage", x.get("xslImage"));
		});

		s.on("/product/queryProductMenu", r -> o("productMenuList", st.seed.get("menus")));

		// type 为菜单的 menuType：模板2散标、1组合、3微银票
		s.on("/product/queryProduct", r -> {
			JsonObject menu = null;
			for (JsonElement e : st.seed.getAsJsonArray("menus"))
				if (e.getAsJsonObject().get("menuType").getAsString().equals(r.p("type"))) menu = e.getAsJsonObject();
			if (menu == null) throw new Fail("2002", "没有该类产品");
			Member m = r.om();
			List<Object> l = new ArrayList<>();
			for (Product p : onSaleFirst(st, menu.get("kind").getAsString())) {
				String click = m != null && bought(st, m, p) ? "T" : "F";
				if (p.kind.equals("bulk"))
					l.add(o("productId", p.id, "productName", p.name, "yearRate", num(p.rate), "period", p.period, "minInvest", money(p.minInvest),
							"surplusAmount", money(p.surplus), "sellAmount", money(p.sellAmount), "sellStatus", p.sellStatus(),
							"percentage", p.percentage(), "level", p.s("level"), "levelUrl", p.s("levelUrl"), "perMonthFee", money(monthRepay(p)),
							"isClick", click));
				else if (p.kind.equals("bill"))
					l.add(o("productId", p.id, "productName", p.name, "sellStatus", p.sellStatus(), "cashBank", p.s("cashBank"),
							"minInvest", money(p.minInvest), "minProfit", num(p.rate), "sellAmount", money(p.sellAmount), "period", p.period,
							"percentage", p.percentage(), "titleIcon", p.s("titleIcon"), "surplusAmount", money(p.surplus), "isClick", click));
				else
					l.add(o("productId", p.id, "productName", p.name, "yearRate", num(p.rate), "period", p.period, "minInvest", money(p.minInvest),
							"surplusAmount", money(p.surplus), "sellAmount", money(p.sellAmount), "sellStatus", p.sellStatus(),
							"percentage", p.percentage(), "maxProfit", num(p.maxRate), "minProfit", num(p.rate),
							"isLadder", p.ladder() ? "T" : "F", "ladderList", ladder(p), "isClick", click));
			}
			JsonObject data = o("productList", State.page(l, r.i("pageNo", 1), PAGE), "floatIsShow", "F");
			JsonObject floats = st.seed.getAsJsonObject("floats");
			if (floats.has(r.p("type"))) data = merge(data, floats.getAsJsonObject(r.p("type")));
			return data;
		});

		// 详情字段按产品种类给出（散标 BulkStandardDetail，组合 GroupStandardDetail，微银票 MicroYinpiao）
		s.on("/product/findProductDetails", r -> {
			Product p = product(st, r.p("productId"));
			int investors = investors(st, p).size();
			long remaining = Math.max(0, (p.raiseEnd() - st.now()) / 1000);
			if (p.kind.equals("bulk")) {
				List<Object> plan = new ArrayList<>();
				double left = p.sellAmount, rr = p.rate / 1200, pay = monthRepay(p);
				for (int i = 1; i <= p.period; i++) {
					double interest = left * rr, principal = pay - interest;
					left -= principal;
					plan.add(o("nper", i, "principal", money(principal), "interest", money(interest), "total", money(pay)));
				}
				return o("productId", p.id, "loanNo", p.s("loanNo"), "name", p.name, "loanName", p.s("loanName"), "levelUrl", p.s("levelUrl"),
						"rate", num(p.rate), "timeLong", p.period, "minInvest", money(p.minInvest), "surplusAmount", money(p.surplus),
						"sellAmount", money(p.sellAmount), "percentage", p.percentage(), "investTime", State.time(p.created), "level", p.s("level"),
						"loanCity", p.s("loanCity"), "loanMaritalStatus", p.s("loanMaritalStatus"), "loanSex", p.s("loanSex"),
						"loanAge", p.s("loanAge"), "repaymentPlan", p.s("repaymentPlan"), "monthRepayment", money(monthRepay(p)),
						"investors", investors, "repayplanList", plan, "bgImage", p.s("bgImage"), "sellStatus", p.sellStatus(),
						"alsoMoneyMethod", p.s("alsoMoneyMethod"), "remainingTime", remaining);
			}
			if (p.kind.equals("bill"))
				return o("productId", p.id, "productName", p.name, "bgImage", p.s("bgImage"), "expireTime", p.s("expireTime"),
						"investors", investors, "period", p.period, "percentage", p.percentage(), "sellAmount", money(p.sellAmount),
						"surplusAmount", money(p.surplus), "cashBank", p.s("cashBank"), "remainingTime", remaining, "minProfit", num(p.rate),
						"sellStatus", p.sellStatus(), "minInvest", money(p.minInvest), "titleIcon", p.s("titleIcon"),
						"titleText", p.s("titleText"), "silverTicketImage", p.s("silverTicketImage"));
			return o("productId", p.id, "name", p.name, "minProfit", num(p.rate), "maxProfit", num(p.maxRate), "rate", num(p.rate),
					"percentage", p.percentage(), "sellStatus", p.sellStatus(), "loanInfo", p.s("loanInfo"), "investors", investors,
					"timeLong", p.period, "sellAmount", money(p.sellAmount), "surplusAmount", money(p.surplus), "isLadder", p.ladder() ? "T" : "F",
					"minInvest", money(p.minInvest), "loanList", loans(st, p), "ladderList", ladder(p), "isShow", p.x.has("renew")
							&& p.x.get("renew").getAsBoolean() ? "T" : "F", "bgImage", p.s("bgImage"), "fundingPlan", p.s("fundingPlan"),
					"planRecommend", p.s("planRecommend"));
		});

		s.on("/product/queryLoanList", r -> o("loanList", State.page(loans(st, product(st, r.p("productId"))), r.i("pageNo", 1), PAGE)));

		// 投资人：该产品已支付订单的会员
		s.on("/product/queryInvestorsList", r -> {
			List<Object> l = new ArrayList<>();
			for (Order x : investors(st, product(st, r.p("productId"))))
				l.add(o("time", State.time(x.paid), "amount", money(x.amount), "username", State.mask(st.members.get(x.memberId).mobile)));
			return o("investorsList", State.page(l, r.i("pageNo", 1), PAGE));
		});

		s.on("/product/threeDayProductList", r -> {
			List<Object> l = new ArrayList<>();
			for (Product p : onSaleFirst(st, null))
				if (p.days() <= 30 && p.surplus > 0) l.add(combination(st, p, false));
			return o("productList", l);
		});

		s.on("/product/isClickProduct", r -> {
			Member m = r.om();
			if (m == null) return o("licai", "T", "faxian", "T", "couponCount", 0);
			int coupons = 0;
			for (State.Coupon c : st.coupons)
				if (c.memberId.equals(m.id) && c.status(st.now()).equals("0")) coupons++;
			return o("licai", st.ordersOf(m, State.PAID, State.HELD, State.EXITED).isEmpty() ? "T" : "F",
					"faxian", newestFound(st) > m.foundSeen ? "T" : "F", "couponCount", coupons);
		});

		// ---------------------------------------------------- 限时抢购
		s.on("/product/findPanicBuyingProduct", r -> {
			Product f = st.flash();
			Member m = r.om();
			JsonObject fs = st.seed.getAsJsonObject("flashSale");
			Order mine = null;
			if (m != null)
				for (Order x : st.ordersOf(m, State.PAID, State.HELD, State.EXITED))
					if (x.productId.equals(f.id) && mine == null) mine = x;
			int attentive = 0;
			for (Member y : st.members.values())
				if (y.remind) attentive++;
			// commentList：评论界面可选的话语；historyList：往期抢购（LllimiteHistroyActivity）
			List<Object> phrases = new ArrayList<>();
			for (JsonElement e : fs.getAsJsonArray("phrases"))
				phrases.add(o("content", e.getAsString()));
			long second = flashSecond(st);
			return o("productId", f.id, "productName", f.name, "profit", num(f.rate), "period", f.period, "amount", money(f.sellAmount),
					"minInvest", money(f.minInvest), "isOver", st.flashSoldAt > 0 ? "T" : "F", "second", second,
					"timeStatus", second > 0 ? "0" : "1", "remaining", money(f.surplus), "isCustom", m != null && m.remind ? "T" : "F",
					"qgProductName", mine == null ? "" : f.name, "qgProductProfit", mine == null ? "" : num(mine.rate + mine.expand),
					"qgProductPeriod", mine == null ? "" : String.valueOf(f.period), "qgProductEarning", mine == null ? "" : money(st.fullInterest(mine)),
					"qgCount", st.flashBuyers(), "attentiveCount", attentive, "qgProductTitle", fs.get("shareTitle"),
					"qgProductContent", fs.get("shareContent"), "qgProductUrl", fs.get("shareUrl"), "qgImageUrl", fs.get("shareImage"),
					"commentList", phrases, "historyList", st.flashHistory, "commentRecordList", comments(st, r.i("pageNo", 1)));
		});

		s.on("/product/queryCommentList", r -> o("commentRecordList", comments(st, r.i("pageNo", 1))));

		s.on("/product/doComment", r -> {
			Member m = r.om();// 未登录时 memberId 为空
			// 评论界面先 Uri.encode 再发送
			String text = java.net.URLDecoder.decode(r.p("comment"), java.nio.charset.StandardCharsets.UTF_8);
			if (text.isEmpty()) throw new Fail("5001", "评论内容不能为空");
			if (text.length() > 140) throw new Fail("5001", "评论内容不能超过140个字");
			State.Comment c = new State.Comment();
			c.memberId = m == null ? "" : m.id;
			c.mobile = m == null ? "" : m.mobile;
			c.nickName = m == null ? "" : m.nickName;
			c.iconNo = r.p("iconNo");
			c.text = text;
			c.time = st.now();
			st.comments.add(0, c);
			return o();
		});

		// status 1：定制下一轮开抢提醒
		s.on("/product/tomorrowCallMe", r -> {
			r.m().remind = r.p("status").equals("1");
			return o("isCustom", r.m().remind ? "T" : "F");
		});

		// ---------------------------------------------------- 约标（自动投标）
		s.on("/product/isOpenAgreeProduct", r -> sing(r.m()));

		s.on("/product/openAppointProduct", r -> {
			Member m = r.m();
			appoint(m, r);
			m.appointOpened = true;
			m.appointStatus = r.p("status").equals("0") ? 0 : 1;
			return sing(m);
		});

		s.on("/product/editAppointProduct", r -> {
			Member m = r.m();
			if (!m.appointOpened) throw new Fail("2003", "您还未开通约标");
			appoint(m, r);
			return sing(m);
		});

		// ---------------------------------------------------- 发现、分享、公告
		s.on("/activity/appFound", r -> {
			Member m = r.om();
			if (m != null) m.foundSeen = st.now();
			return o("foundList", st.seed.get("found"), "dynamicList", dynamics(st, m));
		});

		s.on("/member/queryMemberStateInfo", r -> o("foundList", st.seed.get("found"), "dynamicList", dynamics(st, r.om())));

		s.on("/activity/newFoundTime", r -> o("newFoundTime", State.time(newestFound(st)),
				"showCouponReminder", st.settings.getAsJsonArray("registerCoupons").size() > 0 ? "T" : "F"));

		s.on("/activity/shareUrl", r -> o("url", st.setStr("shareUrl")));

		// type：1 首页，2 理财，4 我的；回复该位置最新的一条公告
		s.on("/member/queryAnnouncement", r -> {
			for (Msg a : st.announcements)
				if (a.places.contains(r.p("type")))
					return o("title", a.title, "timeFlag", a.id, "content", a.content, "sendTime", State.time(a.time));
			return o("title", "", "timeFlag", "");
		});
	}

	static Product product(State st, String id) {
		Product p = st.products.get(id);
		// 查看债权（CheckBondListActivity）经 XUtils.getqueryLoanListt 只能传 productId，传的是订单号：取该订单的产品
		if (p == null && st.orders.containsKey(id)) p = st.products.get(st.orders.get(id).productId);
		if (p == null) throw new Fail("2001", "该产品不存在或已下架");
		return p;
	}

	/** 在售的排前面；kind 为 null 时不分种类 */
	static List<Product> onSaleFirst(State st, String kind) {
		List<Product> l = new ArrayList<>();
		for (Product p : st.products.values())
			if (kind == null || p.kind.equals(kind)) l.add(p);
		l.sort((a, b) -> Boolean.compare(b.surplus > 0, a.surplus > 0));
		return l;
	}

	/** 首页列表项（Combination）；returnType 3 为散标 */
	static JsonObject combination(State st, Product p, boolean header) {
		return o("productId", p.id, "name", p.name, "minProfit", num(p.rate), "maxProfit", num(p.maxRate), "rate", num(p.rate),
				"amount", header ? money(p.x.get("unit").getAsDouble()) : money(p.sellAmount), "rest", money(p.surplus),
				"remaining", money(p.surplus), "timeLong", header ? String.valueOf(p.days()) : p.period + p.unit(),
				"levelUrl", p.s("levelUrl"), "progress", p.percentage(), "investCount", investors(st, p).size(),
				"isLadder", p.ladder() ? "T" : "F", "ladderList", ladder(p), "returnType", p.kind.equals("bulk") ? "3" : "1");
	}

	static JsonArray ladder(Product p) {
		JsonArray a = new JsonArray();
		if (p.ladder())
			for (JsonElement e : p.x.getAsJsonArray("ladder")) {
				JsonObject l = e.getAsJsonObject();
				a.add(o("minInvestAmt", num(l.get("min").getAsDouble()), "maxInvestAmt", num(l.get("max").getAsDouble()),
						"profit", num(l.get("profit").getAsDouble())));
			}
		return a;
	}

	/** 组合的借款（seed 的 loans）；散标即其自身 */
	static List<Object> loans(State st, Product p) {
		List<Object> l = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		if (p.x.has("loans"))
			for (JsonElement e : p.x.getAsJsonArray("loans"))
				ids.add(e.getAsString());
		else if (p.kind.equals("bulk")) ids.add(p.id);
		for (String id : ids) {
			Product b = st.products.get(id);
			l.add(o("index", l.size() + 1, "rate", num(b.rate), "loanName", b.name, "level", b.s("level"), "amount", money(b.sellAmount),
					"timeLong", b.period, "loanUse", b.s("loanUse")));// 界面自己加“个月”
		}
		return l;
	}

	/** 已支付的订单（新的在前） */
	static List<Order> investors(State st, Product p) {
		List<Order> l = new ArrayList<>();
		for (Order x : st.orders.values())
			if (x.productId.equals(p.id) && x.paid > 0) l.add(0, x);
		return l;
	}

	static boolean bought(State st, Member m, Product p) {
		for (Order x : st.orders.values())
			if (x.memberId.equals(m.id) && x.productId.equals(p.id) && x.paid > 0) return true;
		return false;
	}

	/** 借款人每月等额本息还款额 */
	static double monthRepay(Product p) {
		double r = p.rate / 1200;
		int n = p.period;
		return r == 0 ? p.sellAmount / n : p.sellAmount * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
	}

	/** 距开抢的秒数：本期在售且已过开抢时刻为0；抢光后到下一期开抢 */
	static long flashSecond(State st) {
		long now = st.now();
		long start = st.flashSoldAt > 0 ? st.flashStart(st.flashSoldAt + State.DAY) : st.flashStart(now);
		return Math.max(0, (start - now) / 1000);
	}

	static List<Object> comments(State st, int pageNo) {
		List<Object> l = new ArrayList<>();
		for (State.Comment c : State.page(st.comments, pageNo, PAGE))
			l.add(o("nickName", c.nickName.isEmpty() ? State.mask(c.mobile) : c.nickName, "iconNo", c.iconNo, "email", "",
					"mobile", State.mask(c.mobile), "comment", c.text, "createTime", State.time(c.time)));
		return l;
	}

	static JsonObject sing(Member m) {
		return o("period", m.appointPeriod, "status", m.appointStatus, "profit", m.appointProfit, "isFirst", m.appointOpened ? "F" : "T");
	}

	private static void appoint(Member m, StubServer.Req r) {
		int period = r.i("period", -1);
		double profit = r.d("profit");
		if (period < 1 || period > 36) throw new Fail("2003", "约标期限须为1-36个月");
		if (profit <= 0 || profit > 24) throw new Fail("2003", "约标年化收益须在0-24%之间");
		m.appointPeriod = period;
		m.appointProfit = profit;
	}

	static long newestFound(State st) {
		long t = 0;
		for (JsonElement e : st.seed.getAsJsonArray("found"))
			t = Math.max(t, st.started - e.getAsJsonObject().get("daysAgo").getAsLong() * State.DAY);
		return t;
	}

	/** 发现页的动态：由会员的余额、投资、优惠券、好友算出 */
	static List<Object> dynamics(State st, Member m) {
		List<Object> l = new ArrayList<>();
		if (m == null) {
			Set<String> buyers = new HashSet<>();
			double sum = 0;
			for (Order x : st.orders.values())
				if (x.paid > 0) {
					buyers.add(x.memberId);
					sum += x.amount;
				}
			l.add("平台注册用户 " + st.members.size() + " 人");
			l.add("累计投资人 " + buyers.size() + " 人");
			l.add("累计成交 " + money(sum) + " 元");
		} else {
			int coupons = 0, friends = 0;
			for (State.Coupon c : st.coupons)
				if (c.memberId.equals(m.id) && c.status(st.now()).equals("0")) coupons++;
			for (Member y : st.members.values())
				if (y.inviterId.equals(m.id)) friends++;
			l.add("账户余额 " + money(m.balance) + " 元");
			l.add("持有投资 " + st.ordersOf(m, State.PAID, State.HELD).size() + " 笔");
			l.add("可用优惠券 " + coupons + " 张，好友 " + friends + " 位");
		}
		List<Object> d = new ArrayList<>();
		for (int i = 0; i < l.size(); i++)
			d.add(o("content", l.get(i), "index", String.valueOf(i + 1)));
		return d;
	}

	static JsonObject merge(JsonObject a, JsonObject b) {
		for (String k : b.keySet())
			a.add(k, b.get(k));
		return a;
	}
}
