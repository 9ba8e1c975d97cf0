/*
 * Stub replacement of the app's backend (替身服务器): assets, earnings, investments, the card and
 * voucher bag, bank cards and withdrawals.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.State.Card;
import stubserver.State.Coupon;
import stubserver.State.Member;
import stubserver.State.Order;
import stubserver.State.Product;

import static stubserver.State.money;
import static stubserver.State.o;

/** 收益、我的投资、卡券包、银行卡、资金、省市、绑卡提现、提现记录 */
class AssetRoutes {

	static void register(StubServer s) {
		State st = s.st;

		// type：0 汇总，1 平均收益率页，2 预期收益，3 累计收益，4 近七日收益
		s.on("/member/findMemberProfit", r -> {
			Member m = r.m();
			long now = st.now(), today = dayStart(now);
			String type = r.p("type");
			double total = 0, expected = 0, weighted = 0, invested = 0;
			List<Object> list = new ArrayList<>();
			for (Order o : st.ordersOf(m, State.PAID, State.HELD, State.EXITED)) {
				Product p = st.products.get(o.productId);
				double got = st.interest(o, now), rest = o.state.equals(State.EXITED) ? 0 : st.fullInterest(o) - got;
				total += got;
				expected += rest;
				if (!o.state.equals(State.EXITED)) {
					weighted += o.amount * (o.rate + o.expand);
					invested += o.amount;
				}
				String end = o.endTime > 0 ? State.date(o.endTime) : "满标后计息";
				if (type.equals("3") && !o.state.equals(State.PAID)) list.add(o("name", p.name, "redTime", end, "earnedAmount", money(got)));
				if (type.equals("2") && !o.state.equals(State.EXITED)) list.add(o("name", p.name, "redTime", end, "earnedAmount", money(rest)));
			}
			String avg = money(invested > 0 ? weighted / invested : 0);
			if (type.equals("0")) return o("avgProfitRate", avg, "totalProfit", money(total), "expectedProfit", money(expected));
			if (type.equals("1"))
				return o("avgProfitRate", avg, "bgUrl", st.base + "/img/avgrate.png",
						"infomation", "您当前持有投资的平均年化收益率为" + avg + "%，按投资金额加权计算。");
			List<Object> week = new ArrayList<>();
			double lastWeek = 0;
			for (int i = 7; i >= 1; i--) {
				double d = 0;
				for (Order o : st.ordersOf(m, State.HELD, State.EXITED))
					d += st.dayProfit(o, today - i * State.DAY);
				lastWeek += d;
				week.add(o("dateTime", State.date(today - i * State.DAY), "profit", money(d)));
			}
			return o("profit", money(type.equals("2") ? expected : type.equals("4") ? lastWeek : total), "time", State.date(now),
					"lastWeekProfit", money(lastWeek), "orderList", list, "everyDayProfitList", week);
		});

		s.on("/member/findMyInvest", r -> {
			Member m = r.m();
			long now = st.now();
			double expected = 0, yesterday = 0, all = 0, allPeriod = 0;
			for (Order o : st.ordersOf(m, State.PAID, State.HELD)) {
				expected += st.fullInterest(o) - st.interest(o, now);
				allPeriod += st.fullInterest(o);
				all += o.amount;
			}
			for (Order o : st.ordersOf(m, State.HELD, State.EXITED))
				yesterday += st.dayProfit(o, dayStart(now) - State.DAY);
			return o("expectedProfit", money(expected), "yesterdayProfit", money(yesterday), "investAllMoney", money(all),
					"expectedProfitAllPeriod", money(allPeriod));
		});

		// 卡券包：会员的全部券，可用的在前
		s.on("/member/findCoupon", r -> {
			Member m = r.m();
			List<Coupon> l = new ArrayList<>();
			for (Coupon c : st.coupons)
				if (c.memberId.equals(m.id)) l.add(c);
			l.sort((a, b) -> Boolean.compare(!a.status(st.now()).equals("0"), !b.status(st.now()).equals("0")));
			List<Object> out = new ArrayList<>();
			for (Coupon c : State.page(l, r.i("pageNo", 1), r.i("pageSize", 10)))
				out.add(OrderRoutes.voucher(st, c));
			return o("couponList", out);
		});

		s.on("/member/querBbankCard", r -> {
			Member m = r.m();
			List<Object> l = new ArrayList<>();
			for (Card c : st.cards)
				if (c.memberId.equals(m.id)) l.add(o("bankName", c.bankName, "bankCode", c.bankCode, "subBankCardNo", OrderRoutes.tail(c.cardNo)));
			return o("bankList", l);
		});

		// type：2 已绑提现卡，3 未绑卡
		s.on("/member/findMyFund", r -> {
			Member m = r.m();
			boolean records = false;
			for (State.Withdrawal w : st.withdrawals)
				records |= w.memberId.equals(m.id);
			return o("fy", o("caBalance", money(m.balance), "cuBalance", "0.00", "isFy", "T"), "isShow", records ? "T" : "F",
					"withdrawMoney", money(m.balance), "noCardMoney", money(m.balance), "type", st.cardsOf(m, true).isEmpty() ? "3" : "2");
		});

		s.on("/order/queryProvince", r -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : st.seed.getAsJsonArray("provinces")) {
				JsonObject p = e.getAsJsonObject();
				l.add(o("provName", p.get("provName"), "provCode", p.get("provCode"), "type", p.get("type")));
			}
			return o("provinceList", l);
		});

		s.on("/order/queryCity", r -> {
			JsonObject p = province(st, r.p("provCode"));
			if (p == null) throw new Fail("4004", "请选择正确的省份");
			return o("cityList", p.get("cities"));
		});

		// type：3 只绑卡，1 绑卡并核对交易密码（两者之后 App 都进入 DrawActivityOne_more 提现），4 绑卡并提取某订单回款
		s.on("/member/bindBankCard", r -> {
			Member m = r.m();
			if (m.realName.isEmpty()) throw new Fail("1016", "请先完成实名认证");
			String type = r.p("type");
			if (!type.equals("3")) checkPayPwd(m, r.p("payPwd"));
			Card c = st.card(m, r.p("bankCardNo"));
			place(st, c, r.p("provCode"), r.p("cityCode"), decode(r.p("subBankName")));
			c.draw = true;
			double amount = 0;
			if (type.equals("4")) {
				amount = withdraw(st, m, c, byOrder(st, m, r.p("orderNo")));
				OrderRoutes.order(st, m, r.p("orderNo")).withdrawn = true;
			}
			return o("bankId", c.id, "cardWithdrawMoney", money(type.equals("4") ? amount : m.balance));
		});

		// 已绑提现卡：余额全部记在第一张卡上
		s.on("/member/withdrawMoneyConfirm", r -> {
			Member m = r.m();
			List<Card> l = st.cardsOf(m, true);
			if (l.isEmpty()) throw new Fail("4002", "请先绑定提现银行卡");
			List<Object> banks = new ArrayList<>();
			for (Card c : l)
				banks.add(bank(c, banks.isEmpty() ? m.balance : 0));
			return o("withdrawMoney", money(m.balance), "cardWithdrawMoney", money(m.balance), "bankList", banks);
		});

		// bankCardList：App 以 gson 序列化的 Bank 列表（名称经 Uri.encode），每张卡提 cardWithdrawMoney
		s.on("/member/batchWithdrawMoney", r -> {
			Member m = r.m();
			checkPayPwd(m, r.p("payPwd"));
			JsonArray list;
			try {
				list = JsonParser.parseString(r.p("bankCardList")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new Fail("1002", "提现银行卡信息有误");
			}
			double total = 0;
			List<Object[]> todo = new ArrayList<>();
			for (JsonElement e : list) {
				JsonObject b = e.getAsJsonObject();
				Card c = null;
				for (Card x : st.cardsOf(m, true))
					if (x.id.equals(str(b, "bankId"))) c = x;
				if (c == null) throw new Fail("4002", "提现银行卡不存在");
				double amount = Double.parseDouble(str(b, "cardWithdrawMoney").replace(",", "").isEmpty() ? "0" : str(b, "cardWithdrawMoney").replace(",", ""));
				total += amount;
				todo.add(new Object[]{c, amount, b});
			}
			if (total <= 0) throw new Fail("4001", "没有可提现的金额");
			if (total > m.balance + 1e-9) throw new Fail("4001", "提现金额超过账户可用余额");
			Order order = r.p("type").equals("4") ? OrderRoutes.order(st, m, r.p("orderNo")) : null;
			for (Object[] t : todo) {
				Card c = (Card) t[0];
				JsonObject b = (JsonObject) t[2];
				place(st, c, str(b, "provCode"), str(b, "cityCode"), decode(str(b, "subBankName")));
				if ((Double) t[1] > 0) withdraw(st, m, c, (Double) t[1]);
			}
			if (order != null) order.withdrawn = true;
			return o("amount", money(total));
		});

		// 卡详情：回款到账户的订单
		s.on("/member/withdrawMoneyBankInfo", r -> {
			Member m = r.m();
			Card c = null;
			List<Card> l = st.cardsOf(m, true);
			for (Card x : l)
				if (x.id.equals(r.p("cardId"))) c = x;
			if (c == null) throw new Fail("4002", "银行卡不存在");
			List<Object> orders = new ArrayList<>();
			for (Order o : st.ordersOf(m, State.EXITED))
				if (r.p("orderNo").isEmpty() || o.no.equals(r.p("orderNo"))) {
					Product p = st.products.get(o.productId);
					orders.add(o("period", String.valueOf(p.period), "spendTime", State.time(o.paid), "earning", money(st.interest(o, o.endTime)),
							"profit", State.num(o.rate), "amount", money(o.amount), "redemptionTime", State.time(o.endTime),
							"exProfit", String.valueOf(o.expand), "productName", p.name));
				}
			return o("bankName", c.bankName, "bankCode", c.bankCode, "subCardNo", OrderRoutes.tail(c.cardNo), "bankId", c.id,
					"bankWithdrawMoney", money(c == l.get(0) ? m.balance : 0), "orderList", orders);
		});

		// 某订单可提的回款（已退出订单的本息、流标退回的本金）及提现卡
		s.on("/member/withdrawMoneyByOrderNo", r -> {
			Member m = r.m();
			double amount = byOrder(st, m, r.p("orderNo"));
			List<Card> l = st.cardsOf(m, true);
			JsonObject d = l.isEmpty() ? o("bankId", "", "bankCode", "", "bankName", "", "subCardNo", "", "provCode", "", "cityCode", "",
					"provName", "", "cityName", "", "subBankName", "") : bank(l.get(0), amount);
			d.addProperty("cardWithdrawMoney", money(amount));
			return d;
		});

		// 按月分组：data 的每个键（yyyy-MM）是一组，TixianJiluActivity 即如此读取
		//（MyMoneyActivity.initData2 读的 withdrawaList 没有调用者，故不回）
		s.on("/member/queryWithdrawalList", r -> {
			Member m = r.m();
			JsonObject groups = new JsonObject();
			for (int i = st.withdrawals.size() - 1; i >= 0; i--) {// 新的在前
				State.Withdrawal w = st.withdrawals.get(i);
				if (w.memberId.equals(m.id)) {
					Card c = null;
					for (Card x : st.cards)
						if (x.id.equals(w.cardId)) c = x;
					String month = State.date(w.time).substring(0, 7);
					if (!groups.has(month)) groups.add(month, new JsonArray());
					groups.getAsJsonArray(month).add(o("time", State.time(w.time), "amount", money(w.amount), "payResult", w.result,
							"bankName", c.bankName, "subBankCard", OrderRoutes.tail(c.cardNo)));
				}
			}
			return groups;
		});
	}

	static long dayStart(long t) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static void checkPayPwd(Member m, String pwd) {
		if (m.payPwd.isEmpty()) throw new Fail("1015", "请先设置交易密码");
		if (!m.payPwd.equals(pwd)) throw new Fail("1015", "交易密码错误");
	}

	/** 提现：不得超过余额；记一笔提现并给会员发消息 */
	static double withdraw(State st, Member m, Card c, double amount) {
		if (amount <= 0) throw new Fail("4001", "没有可提现的金额");
		if (amount > m.balance + 1e-9) throw new Fail("4001", "提现金额超过账户可用余额");
		m.balance -= amount;
		State.Withdrawal w = new State.Withdrawal();
		w.memberId = m.id;
		w.cardId = c.id;
		w.amount = amount;
		w.time = st.now();
		st.withdrawals.add(w);
		st.addMsg(m, "提现申请已受理", "您提现" + money(amount) + "元至" + c.bankName + "（尾号" + OrderRoutes.tail(c.cardNo) + "），预计1-2个工作日到账。");
		return amount;
	}

	/** 订单可提的回款，不超过余额 */
	static double byOrder(State st, Member m, String orderNo) {
		Order o = OrderRoutes.order(st, m, orderNo);
		Product p = st.products.get(o.productId);
		double back = o.withdrawn ? 0 : o.state.equals(State.EXITED) ? o.amount + st.interest(o, o.endTime)
				: o.state.equals(State.PAID) && p.failed ? o.amount : 0;
		return Math.min(back, m.balance);
	}

	static JsonObject bank(Card c, double amount) {
		return o("bankName", c.bankName, "bankCode", c.bankCode, "subCardNo", OrderRoutes.tail(c.cardNo), "subBankName", c.subBankName,
				"cityName", c.cityName, "cityCode", c.cityCode, "provName", c.provName, "provCode", c.provCode, "bankId", c.id,
				"cardWithdrawMoney", money(amount));
	}

	static JsonObject province(State st, String code) {
		for (JsonElement e : st.seed.getAsJsonArray("provinces"))
			if (e.getAsJsonObject().get("provCode").getAsString().equals(code)) return e.getAsJsonObject();
		return null;
	}

	/** 开户省市与支行：取得到的才改 */
	static void place(State st, Card c, String provCode, String cityCode, String branch) {
		JsonObject p = province(st, provCode);
		if (p != null) {
			c.provCode = provCode;
			c.provName = p.get("provName").getAsString();
			for (JsonElement e : p.getAsJsonArray("cities"))
				if (e.getAsJsonObject().get("cityCode").getAsString().equals(cityCode)) {
					c.cityCode = cityCode;
					c.cityName = e.getAsJsonObject().get("cityName").getAsString();
				}
		}
		if (!branch.isEmpty()) c.subBankName = branch;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
