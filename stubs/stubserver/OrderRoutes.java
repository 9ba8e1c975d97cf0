/*
 * Stub replacement of the app's backend (替身服务器): orders, coupons and payment.
 * Paying from the balance is bookkeeping and done for real; bank-card payments are billing and stay
 * unpaid unless a test calls StubServer.setCardPaid(true).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.Card;
import stubserver.State.Coupon;
import stubserver.State.Member;
import stubserver.State.Order;
import stubserver.State.Product;

import static stubserver.State.money;
import static stubserver.State.num;
import static stubserver.State.o;

/** 下单、优惠券、支付方式、余额支付、银行卡支付、订单状态、取消订单 */
class OrderRoutes {

	static void register(StubServer s) {
		State st = s.st;

		// 购买前的预览：可用券情况、预期收益；有未支付订单时回复 3016
		s.on("/order/queryCouponProductInfo", r -> {
			Member m = r.m();
			Product p = ProductRoutes.product(st, r.p("productId"));
			double amount = r.d("amount");
			checkBuy(st, m, p, amount);
			double rate = p.rateFor(amount), earnings = amount * rate / 100 * p.days() / 365;
			int bj = usable(st, m, p, amount, "0", null).size(), jx = usable(st, m, p, amount, "1", null).size();
			return o("amount", money(amount), "payAmount", money(amount), "earnings", Math.round(earnings * 100) / 100.0,
					"rate", num(rate), "timeLong", p.period, "name", p.name, "orderNo", "", "productId", p.id,
					"sellAmount", money(p.sellAmount), "profitDate", State.date(st.now() + State.DAY), "productType", r.p("type"),
					"couponMessage", "可用本金券" + bj + "张，加息券" + jx + "张", "continueStatus", r.p("continueStatus"),
					"serverTime", State.time(st.now()), "profitMethod", method(p), "interestMethod", method(p),
					"perMonthFee", p.kind.equals("bulk") ? money(amount / p.sellAmount * ProductRoutes.monthRepay(p)) : "",
					"loanNo", p.s("loanNo"), "sumAmount", money(amount + earnings),
					"bjType", p.kind.equals("bulk") ? "2" : bj > 0 ? "1" : "0", "jxType", jx > 0 ? "1" : "0",
					"buyGiftText", amount >= st.set("bonusCouponMinAmount") ? "投资成功即送" + st.settings.getAsJsonObject("bonusCoupon")
							.get("couponName").getAsString() : "", "buyGiftIcon", "");
		});

		s.on("/order/createOrder", r -> {
			Member m = r.m();
			Product p = ProductRoutes.product(st, r.p("productId"));
			double amount = r.d("amount");
			checkBuy(st, m, p, amount);
			Order o = new Order();
			o.no = "D" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(st.now())) + st.nextId("");
			o.memberId = m.id;
			o.productId = p.id;
			o.amount = amount;
			o.payAmount = amount;
			o.rate = p.rateFor(amount);
			o.created = st.now();
			String cs = r.p("continueStatus");
			o.continueStatus = cs.equals("1") ? "B01" : cs.equals("2") ? "B02" : "B00";
			useCoupon(st, m, p, o, r.p("couponId"));
			st.orders.put(o.no, o);
			return createOrder(st, o, r.p("type"));
		});

		// couponType：0 本金券，1 加息券；只列出这笔投资可用的券
		s.on("/member/useCoupon", r -> {
			Member m = r.m();
			Product p = ProductRoutes.product(st, r.p("productId"));
			List<Object> l = new ArrayList<>();
			for (Coupon c : usable(st, m, p, r.d("amount"), r.p("couponType"), null))
				l.add(voucher(st, c));
			return o("couponList", State.page(l, r.i("pageNo", 1), r.i("pageSize", 10)));
		});

		s.on("/order/isCanUseCoupon", r -> {
			Member m = r.m();
			Product p = ProductRoutes.product(st, r.p("productId"));
			Coupon c = st.coupon(r.p("couponId"));
			boolean ok = c != null && usable(st, m, p, r.d("amount"), c.type, null).contains(c);
			return o("isCanUse", ok ? "T" : "F");
		});

		s.on("/member/selectPayMethod", r -> {
			Member m = r.m();
			Order o = r.p("orderNo").isEmpty() ? null : order(st, m, r.p("orderNo"));
			List<Object> l = new ArrayList<>();
			for (Card c : st.cardsOf(m, false))
				l.add(o("memberId", m.id, "bankId", c.id, "payMode", "LL", "bankCode", c.bankCode, "subBankCardNo", tail(c.cardNo),
						"bankCardNo", c.cardNo, "limitDesc", st.bankOf(c.cardNo).get("limitDesc"), "bankName", c.bankName, "idCardNo", m.idCardNo));
			return o("payAmount", o == null ? "" : money(o.payAmount), "desc", st.setStr("payDesc"),
					"fy", o("caBalance", money(m.balance), "cuBalance", "0.00", "isFy", "T"), "cardList", l);
		});

		s.on("/order/howLong", r -> o("howLong", howLong(st, st.orders.get(r.p("orderNo")))));

		s.on("/order/checkPaySystem", r -> {
			if (!st.paySystemOpen) throw new Fail("3020", "支付系统维护中，暂停支付，请稍后再试");
			return o();
		});

		// 余额支付：扣余额、降低产品剩余额度
		s.on("/order/payOrder", r -> {
			Member m = r.m();
			Order o = unpaid(st, m, r.p("orderNo"));
			if (!st.paySystemOpen) throw new Fail("3020", "支付系统维护中，暂停支付，请稍后再试");
			Product p = st.products.get(o.productId);
			if (!r.p("couponId").equals(o.couponId)) useCoupon(st, m, p, o, r.p("couponId"));
			if (o.amount > p.surplus) throw new Fail("3002", "剩余可投金额不足，请调整投资金额");
			if (o.payAmount > m.balance + 1e-9) throw new Fail("3010", "账户余额不足，请选择其他支付方式");
			m.balance -= o.payAmount;
			st.paid(o, "balance");
			return o("orderNo", o.no, "payAmount", money(o.payAmount));
		});

		// 连连支付前保存所用的银行卡；是否付款由连连替身决定
		s.on("/member/saveLLBankCard", r -> {
			Member m = r.m();
			Order o = unpaid(st, m, r.p("orderNo"));
			Card c = st.card(m, r.p("bankCardNo"));
			c.pay = true;
			if (c.mobile.isEmpty()) c.mobile = m.mobile;
			if (!r.p("couponId").equals(o.couponId)) useCoupon(st, m, st.products.get(o.productId), o, r.p("couponId"));
			o.payMode = "card";
			return o("tradeNo", o.no);
		});

		s.on("/member/findBankCardInfo", r -> {
			Member m = r.m();
			if (!State.luhn(r.p("cardNo"))) throw new Fail("4003", "银行卡号有误，请重新输入");
			if (m.realName.isEmpty()) throw new Fail("1016", "请先完成实名认证");
			JsonObject b = st.bankOf(r.p("cardNo"));
			return o("type", b.get("channel"), "idCardNo", m.idCardNo, "bankName", b.get("bankName"));
		});

		s.on("/member/bindingCardGetTelCode", r -> {
			Member m = r.m();
			if (!State.luhn(r.p("cardNo"))) throw new Fail("4003", "银行卡号有误，请重新输入");
			if (!r.p("mobile").matches("1\\d{10}")) throw new Fail("1002", "请输入银行预留的正确手机号");
			String id = st.nextId("Q");
			st.cardRequests.put(id, new String[]{m.id, r.p("cardNo"), r.p("mobile")});
			st.sendSms(r.p("mobile"), "K");
			return o("requestId", id);
		});

		s.on("/member/bindingCardValidTelCode", r -> {
			Member m = r.m();
			String[] q = st.cardRequests.get(r.p("requestId"));
			if (q == null || !q[0].equals(m.id)) throw new Fail("1012", "请先获取验证码");
			st.checkSms(q[2], "K", r.p("telCode"));
			Card c = st.card(m, q[1]);
			c.pay = true;
			c.mobile = q[2];
			st.cardRequests.remove(r.p("requestId"));
			return o("requestId", r.p("requestId"), "bindId", c.id);
		});

		s.on("/product/bindingCardPay", r -> {
			Member m = r.m();
			Order o = unpaid(st, m, r.p("orderNo"));
			List<Card> l = st.cardsOf(m, false);
			if (l.isEmpty()) throw new Fail("4002", "请先绑定银行卡");
			o.payMode = "card";
			return o("orderNo", o.no);
		});

		s.on("/member/payOrderGetTelCode", r -> {
			Member m = r.m();
			unpaid(st, m, r.p("orderNo"));
			st.sendSms(m.mobile, "P");
			return o();
		});

		s.on("/member/payOrderValidTelCode", r -> {
			Member m = r.m();
			Order o = unpaid(st, m, r.p("orderNo"));
			st.checkSms(m.mobile, "P", r.p("telCode"));
			if (!st.cardPaid) throw new Fail("3030", "银行卡扣款未成功，订单仍为待支付");
			st.paid(o, "card");
			return o("orderNo", o.no);
		});

		s.on("/member/queryBankLimit", r -> {
			List<Object> l = new ArrayList<>();
			for (com.google.gson.JsonElement e : st.seed.getAsJsonArray("banks"))
				l.add(o("bankName", e.getAsJsonObject().get("bankName"), "limitDesc", e.getAsJsonObject().get("limitDesc")));
			return o("limitList", l);
		});

		// payStatus T：支付成功页，含投资所送的券；F：支付失败页
		s.on("/order/findBonusCoupon", r -> {
			Member m = r.m();
			Order o = order(st, m, r.p("orderNo"));
			Product p = st.products.get(o.productId);
			Coupon bonus = r.p("payStatus").equals("T") ? st.coupon(o.bonusCouponId) : null;
			JsonObject d = o("amount", money(o.amount), "payAmount", money(o.payAmount), "createTime", State.time(o.created),
					"expectProfit", num(o.rate), "expandProfit", o.expand > 0 ? num(o.expand) : "", "productName", p.name,
					"period", String.valueOf(p.period), "couponValueDesc", "", "couponCountDesc", "", "couponIcon", "", "shareButton", "F");
			if (bonus != null) {
				d.add("coupon", voucher(st, bonus));
				d = ProductRoutes.merge(d, o("couponValueDesc", "+" + num(bonus.discount) + "%" + bonus.name,
						"couponCountDesc", "已赠送1张，有效期至" + State.date(bonus.expire), "couponIcon", st.base + "/img/coupon.png",
						"shareButton", "T", "jxCounponTitle", bonus.name, "jxCounponContent", "投资即送加息券，一起来微理财吧",
						"jxCouponImageUrl", st.base + "/img/coupon.png", "shareCounponUrl", st.setStr("shareUrl")));
			}
			return d;
		});

		// DQR 待确认（散标等待满标），CYZ 持有中，WAIT 尚未支付
		s.on("/order/findOrderStatus", r -> {
			Order o = st.orders.get(r.p("orderNo"));
			if (o == null) throw new Fail("3011", "订单不存在");
			if (o.state.equals(State.CANCELLED)) throw new Fail("3011", "订单已取消");
			return o("redirect", o.state.equals(State.UNPAID) ? "WAIT" : o.state.equals(State.PAID) ? "DQR" : "CYZ");
		});

		s.on("/order/cancelOrder", r -> {
			Member m = r.m();
			Order o = unpaid(st, m, r.p("orderNo"));
			o.state = State.CANCELLED;
			return o("orderNo", o.no);
		});

		// 续投方式：1 到期提现，2 本金续投，3 本息续投，4 到期提现（C02），5 到期不赎回（C01）
		s.on("/order/updateHandlingWay", r -> {
			Member m = r.m();
			Order o = order(st, m, r.p("orderNo"));
			if (!o.state.equals(State.HELD) || !renew(st.products.get(o.productId))) throw new Fail("3011", "该订单不可修改到期处理方式");
			String[] codes = {"", "B00", "B01", "B02", "C02", "C01"};
			int i = r.i("continueStatus", 0);
			if (i < 1 || i > 5) throw new Fail("1002", "到期处理方式有误");
			o.continueStatus = codes[i];
			return o("continueStatus", o.continueStatus);
		});

		// type：0 持有中，1 已退出，2 待确认，3 待支付；按月分组
		s.on("/member/queryInvestCount", r -> {
			Member m = r.m();
			String type = r.p("type");
			String state = type.equals("0") ? State.HELD : type.equals("1") ? State.EXITED : type.equals("2") ? State.PAID : State.UNPAID;
			JsonObject d = new JsonObject();
			List<Order> l = st.ordersOf(m, state);
			for (Order o : l) {
				String key = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(o.created));
				if (!d.has(key)) d.add(key, new com.google.gson.JsonArray());
				d.getAsJsonArray(key).add(record(st, o));
			}
			d.addProperty("orderCount", String.valueOf(l.size()));
			return d;
		});
	}

	/** 购买检查：未支付订单、在售、起投、剩余、百元整数倍 */
	static void checkBuy(State st, Member m, Product p, double amount) {
		if (st.unpaidOf(m) != null) throw new Fail("3016", "您有一笔未支付的订单，请先完成支付或取消后再购买");
		if (p.failed) throw new Fail("3002", "该项目已流标");
		if (p.surplus <= 0) throw new Fail("3002", "该产品已售罄");
		if (amount < p.minInvest) throw new Fail("3001", "投资金额不能低于起投金额" + money(p.minInvest) + "元");
		if (p.kind.equals("bulk") && amount % 100 != 0) throw new Fail("3001", "投资金额须为100元的整数倍");
		if (amount > p.surplus) throw new Fail("3002", "投资金额不能超过剩余可投金额" + money(p.surplus) + "元");
	}

	/** 会员的可用券：未用、在有效期、满额、适用产品；本金券不用于散标；已挂在其他未支付订单上的除外 */
	static List<Coupon> usable(State st, Member m, Product p, double amount, String type, Order self) {
		List<Coupon> l = new ArrayList<>();
		if (type.equals("0") && p.kind.equals("bulk")) return l;
		for (Coupon c : st.coupons) {
			if (!c.memberId.equals(m.id) || !c.type.equals(type) || !c.status(st.now()).equals("0") || amount < c.orderAmt) continue;
			if (c.productType.length > 0 && !java.util.Arrays.asList(c.productType).contains(p.cat())) continue;
			boolean held = false;
			for (Order o : st.orders.values())
				if (o != self && o.state.equals(State.UNPAID) && o.couponId.equals(c.id)) held = true;
			if (!held) l.add(c);
		}
		return l;
	}

	private static void useCoupon(State st, Member m, Product p, Order o, String couponId) {
		o.couponId = "";
		o.payAmount = o.amount;
		if (couponId.isEmpty()) return;
		Coupon c = st.coupon(couponId);
		if (c == null || !usable(st, m, p, o.amount, c.type, o).contains(c)) throw new Fail("3003", "该优惠券不可用于本次投资");
		o.couponId = c.id;
		if (c.type.equals("0")) o.payAmount = Math.max(0, o.amount - c.discount);
	}

	static JsonObject createOrder(State st, Order o, String type) {
		Product p = st.products.get(o.productId);
		Coupon c = st.coupon(o.couponId);
		double earnings = o.amount * (o.rate + (c != null && c.type.equals("1") ? c.discount : 0)) / 100 * p.days() / 365;
		JsonObject d = o("amount", money(o.amount), "payAmount", money(o.payAmount), "earnings", Math.round(earnings * 100) / 100.0,
				"rate", num(o.rate), "timeLong", p.period, "name", p.name, "orderNo", o.no, "productId", p.id,
				"sellAmount", money(p.sellAmount), "productType", type, "continueStatus", o.continueStatus,
				"serverTime", State.time(o.created), "profitMethod", method(p), "interestMethod", method(p), "loanNo", p.s("loanNo"),
				"sumAmount", money(o.amount + earnings), "profitDate", State.date(o.created + State.DAY));
		if (c != null) d.add("coupon", voucher(st, c));
		return d;
	}

	/** 卡券包与选券页的一张券（MyVouchers） */
	static JsonObject voucher(State st, Coupon c) {
		long now = st.now();
		long days = Math.max(0, (c.expire - now) / State.DAY);
		return o("id", c.id, "couponName", c.name, "discount", num(c.discount), "beginDate", State.date(c.begin),
				"expireDate", State.date(c.expire), "orderAmt", money(c.orderAmt), "status", c.status(now), "type", c.type,
				"JXCoupon", c.type.equals("1") ? "T" : "F", "JXCouponInfo", c.type.equals("1") ? "加息" + num(c.discount) + "%" : "",
				"productType", c.productType, "rules", c.rules, "desc", c.name, "pageTitle", c.name,
				"pageUrl", st.base + (c.type.equals("0") ? "/page/principalRule" : "/page/couponRule"),
				"expiryDateDesp", c.status(now).equals("0") ? "还有" + days + "天过期" : "");
	}

	/** 投资列表的一条（InvestRecords） */
	static JsonObject record(State st, Order o) {
		Product p = st.products.get(o.productId);
		Member m = st.members.get(o.memberId);
		Coupon c = st.coupon(o.couponId);
		Card card = null;
		for (Card x : st.cardsOf(m, false))
			card = x;
		long now = st.now();
		String next = "";
		if (p.kind.equals("bulk") && o.state.equals(State.HELD))
			for (long t = o.interestTime + 30 * State.DAY; t <= o.endTime; t += 30 * State.DAY)
				if (t > now && next.isEmpty()) next = State.date(t);
		return o("accumulatedRepaymentAmout", Math.round((st.interest(o, now)) * 100) / 100.0, "productName", p.name,
				"shellstatus", p.sellStatus(), "bankName", o.payMode.equals("card") && card != null ? card.bankName : "",
				"subBankCardNo", o.payMode.equals("card") && card != null ? tail(card.cardNo) : "", "amount", money(o.amount),
				"earning", money(st.fullInterest(o)), "yearRate", num(o.rate), "period", String.valueOf(p.period), "orderNo", o.no,
				"spendTime", State.time(o.paid > 0 ? o.paid : o.created), "redemptionTime", o.endTime > 0 ? State.time(o.endTime) : "",
				"isWithdraw", o.withdrawn ? "T" : "F", "deductionMoney", c != null && c.type.equals("0") ? money(c.discount) : "",
				"expandProfit", num(o.expand), "nextRepaymentTime", next, "continueStatus", o.continueStatus,
				"repaymentCompleted", o.state.equals(State.EXITED) ? "已回款" : "", "yzqEarning", money(st.interest(o, o.endTime)),
				"remainingTime", String.valueOf(howLong(st, o)), "interestTime", o.interestTime > 0 ? State.time(o.interestTime) : "",
				"daysNumber", String.valueOf(o.endTime > 0 ? Math.max(0, (o.endTime - now + State.DAY - 1) / State.DAY) : p.days()),
				"isHlb", "F", "isUpdate", renew(p) && o.state.equals(State.HELD) ? "T" : "F", "showLoan", p.x.has("loans") ? "T" : "F",
				"isEnable", o.state.equals(State.UNPAID) ? "T" : "F", "shareButton", o.bonusCouponId.isEmpty() ? "F" : "T",
				"jxCounponTitle", "投资返加息券", "jxCounponContent", "投资即送加息券，一起来微理财吧", "jxCouponImageUrl", st.base + "/img/coupon.png",
				"shareCounponUrl", st.setStr("shareUrl"), "orderCount", "1", "productCatCode", p.cat());
	}

	static long howLong(State st, Order o) {
		if (o == null || !o.state.equals(State.UNPAID)) return 0;
		return Math.max(0, ((long) st.set("unpaidSeconds") * 1000 - (st.now() - o.created)) / 1000);
	}

	static Order order(State st, Member m, String no) {
		Order o = st.orders.get(no);
		if (o == null || !o.memberId.equals(m.id)) throw new Fail("3011", "订单不存在");
		return o;
	}

	static Order unpaid(State st, Member m, String no) {
		Order o = order(st, m, no);
		if (o.state.equals(State.CANCELLED)) throw new Fail("3011", "订单已超时或已取消");
		if (!o.state.equals(State.UNPAID)) throw new Fail("3011", "订单已支付");
		return o;
	}

	static boolean renew(Product p) {
		return p.x.has("renew") && p.x.get("renew").getAsBoolean();
	}

	static String method(Product p) {
		return p.kind.equals("bulk") ? p.s("alsoMoneyMethod") : "到期还本付息";
	}

	static String tail(String cardNo) {
		return cardNo.substring(cardNo.length() - 4);
	}
}
