/*
 * Stub replacement of the app's backend (替身服务器): messages, announcements and activity
 * reminders, friends, earn-together and its use, feedback.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.State.Earn;
import stubserver.State.Member;
import stubserver.State.Msg;
import stubserver.State.Order;

import static stubserver.State.money;
import static stubserver.State.num;
import static stubserver.State.o;

/** 消息（1 个人消息，2 公告，3 活动提醒）、好友圈、一起赚、收益使用、意见反馈 */
class SocialRoutes {

	static void register(StubServer s) {
		State st = s.st;

		// startIndex 从1开始
		s.on("/member/findMsg", r -> {
			Member m = r.m();
			List<Msg> l = visible(st, m, r.p("type"));
			int from = Math.max(0, r.i("startIndex", 1) - 1), size = r.i("pageSize", 10);
			List<Object> out = new ArrayList<>();
			for (int i = from; i < Math.min(l.size(), from + size); i++)
				out.add(msg(st, m, l.get(i)));
			return o("messageList", out);
		});

		s.on("/member/markMsgRead", r -> {
			Member m = r.m();
			Msg g = find(st, m, r.p("msgId"));
			mark(m, g, true);
			return o("messageList", new ArrayList<>());
		});

		s.on("/member/deleteMsg", r -> {
			Member m = r.m();
			Msg g = find(st, m, r.p("msgId"));
			mark(m, g, false);
			return o("messageList", new ArrayList<>());
		});

		s.on("/member/markAllMsgRead", r -> {
			Member m = r.m();
			for (Msg g : visible(st, m, r.p("type")))
				mark(m, g, true);
			return o("messageList", new ArrayList<>());
		});

		s.on("/member/clearMsg", r -> {
			Member m = r.m();
			for (Msg g : visible(st, m, r.p("type")))
				mark(m, g, false);
			return o("messageList", new ArrayList<>());
		});

		s.on("/member/queryNewMsg", r -> o("isHave", unread(st, r.m(), "1") ? "T" : "F"));

		s.on("/member/queryEachNewMsg", r -> {
			Member m = r.m();
			long latest = 0;
			for (Msg g : visible(st, m, "3"))
				latest = Math.max(latest, g.time);
			return o("hasNewMessage", unread(st, m, "1") ? "T" : "F", "hasNewAnnouncement", unread(st, m, "2") ? "T" : "F",
					"activityTimeStamp", latest > 0 ? State.time(latest) : "");
		});

		// timeFlag 为公告 id
		s.on("/member/queryAnnouncementDetail", r -> {
			for (Msg a : st.announcements)
				if (a.id.equals(r.p("timeFlag"))) {
					Member m = r.om();
					if (m != null) m.read.add(a.id);
					return msg(st, m, a);
				}
			throw new Fail("1002", "公告不存在");
		});

		// ---------------------------------------------------- 好友与一起赚
		s.on("/member/friendCircle", r -> {
			Member m = r.m();
			List<Object> l = new ArrayList<>();
			for (Member f : st.members.values())
				if (f.inviterId.equals(m.id)) {
					List<Order> orders = st.ordersOf(f, State.PAID, State.HELD, State.EXITED);
					double amount = 0, profit = 0;
					for (Order o : orders)
						amount += o.amount;
					for (Earn e : st.earns)
						if (e.memberId.equals(m.id) && e.mobile.equals(f.mobile)) profit += e.profit;
					l.add(o("memberId", f.id, "mobile", State.mask(f.mobile), "count", String.valueOf(orders.size()), "amount", money(amount),
							"profit", num(profit), "headPortraitCode", f.head, "startTime", State.time(f.regTime), "type", "1"));
				}
			return o("qrCode", link(st, m), "realName", m.realName, "friendList", l);
		});

		s.on("/member/togetherMake", r -> {
			Member m = r.m();
			double money = 0;
			List<Object> l = new ArrayList<>();
			for (Earn e : st.earns)
				if (e.memberId.equals(m.id)) {
					if (e.type.equals("1")) money += e.money;
					l.add(0, o("mobile", e.mobile, "money", money(e.money), "profit", num(e.profit), "startTime", State.time(e.start),
							"endTime", State.time(e.end), "type", e.type, "inType", "1"));
				}
			return o("id", m.id, "realName", m.realName, "shortUrl", link(st, m), "qrCode", link(st, m), "money", money(money),
					"profit", num(available(st, m)), "invitationCode", m.invCode, "imagetUrl", st.setStr("togetherMakeImage"),
					"togetherMakeTitle", st.setStr("togetherMakeTitle"), "togetherMakeContent", st.setStr("togetherMakeContent"),
					"invitationList", l);
		});

		s.on("/member/toUseProfitPage", r -> useEarnings(st, r.m()));

		// 把一起赚收益（加息%）用到一笔持有中的订单上
		s.on("/member/useProfit", r -> {
			Member m = r.m();
			Order o = OrderRoutes.order(st, m, r.p("orderNo"));
			double profit = r.d("profit");
			if (!o.state.equals(State.HELD)) throw new Fail("3011", "只有持有中的投资可以使用收益");
			if (profit <= 0) throw new Fail("5003", "请输入要使用的收益");
			if (profit > available(st, m) + 1e-9) throw new Fail("5003", "可用收益不足");
			o.expand += profit;
			State.UseRecord u = new State.UseRecord();
			u.memberId = m.id;
			u.orderNo = o.no;
			u.profit = profit;
			u.time = st.now();
			st.useRecords.add(u);
			return useEarnings(st, m);
		});

		s.on("/member/queryUseProfit", r -> {
			Member m = r.m();
			double sum = 0;
			List<Object> l = new ArrayList<>();
			for (State.UseRecord u : st.useRecords)
				if (u.memberId.equals(m.id)) {
					Order o = st.orders.get(u.orderNo);
					State.Product p = st.products.get(o.productId);
					sum += u.profit;
					l.add(0, o("productName", p.name, "orderNo", o.no, "amount", money(o.amount), "earning", money(st.fullInterest(o)),
							"period", String.valueOf(p.period), "spendTime", State.time(o.paid), "redemptionTime", State.time(o.endTime),
							"profit", num(o.rate), "useProfit", num(u.profit)));
				}
			return o("useProfitSum", num(sum), "useProfitList", l);
		});

		s.on("/member/openDingdangStatus", r -> o("dingdangUrl", st.setStr("dingdangUrl") + "?memberId=" + r.m().id));

		s.on("/member/feedback", r -> {
			if (r.p("content").isEmpty()) throw new Fail("5002", "请输入反馈内容");
			if (r.p("content").length() > 500) throw new Fail("5002", "反馈内容不能超过500字");
			st.feedbacks.add(new String[]{r.p("content"), r.p("contact"), State.time(st.now())});
			System.out.println("[stubserver] feedback: " + r.p("content") + " / " + r.p("contact"));
			return o();
		});
	}

	/** 会员能看到的消息，新的在前 */
	static List<Msg> visible(State st, Member m, String type) {
		List<Msg> l = new ArrayList<>();
		if (type.equals("1")) {
			for (Msg g : st.msgs)
				if (g.memberId.equals(m.id) && !g.deleted) l.add(0, g);
		} else
			for (Msg g : type.equals("2") ? st.announcements : st.reminders)
				if (!m.deleted.contains(g.id) && g.time <= st.now()) l.add(g);
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return l;
	}

	static boolean unread(State st, Member m, String type) {
		for (Msg g : visible(st, m, type))
			if (!(g.memberId.isEmpty() ? m.read.contains(g.id) : g.read)) return true;
		return false;
	}

	static Msg find(State st, Member m, String id) {
		for (String type : new String[]{"1", "2", "3"})
			for (Msg g : visible(st, m, type))
				if (g.id.equals(id)) return g;
		throw new Fail("1002", "消息不存在");
	}

	/** 个人消息记在消息上，公告与活动提醒记在会员上 */
	static void mark(Member m, Msg g, boolean read) {
		if (g.memberId.isEmpty()) (read ? m.read : m.deleted).add(g.id);
		else if (read) g.read = true;
		else g.deleted = true;
	}

	static JsonObject msg(State st, Member m, Msg g) {
		boolean read = g.memberId.isEmpty() ? m != null && m.read.contains(g.id) : g.read;
		return o("id", g.id, "title", g.title, "content", g.content, "url", g.url, "isRead", read ? "T" : "F", "sendTime", State.time(g.time),
				"startTime", State.time(g.time), "endTime", g.end > 0 ? State.time(g.end) : "", "imageUrl", g.imageUrl,
				"isOtherApp", g.isOtherApp, "isOver", g.end > 0 && g.end < st.now() ? "1" : "0");// ActivityWarnActivity 以 "1" 为已结束
	}

	/** 可用的一起赚收益（加息%）：所得减去已用 */
	static double available(State st, Member m) {
		double sum = 0;
		for (Earn e : st.earns)
			if (e.memberId.equals(m.id) && e.type.equals("2")) sum += e.profit;
		for (State.UseRecord u : st.useRecords)
			if (u.memberId.equals(m.id)) sum -= u.profit;
		return Math.max(0, Math.round(sum * 100) / 100.0);
	}

	static JsonObject useEarnings(State st, Member m) {
		List<Object> l = new ArrayList<>();
		for (Order o : st.ordersOf(m, State.HELD)) {
			State.Product p = st.products.get(o.productId);
			l.add(o("orderNo", o.no, "productName", p.name, "amount", money(o.amount), "earning", money(st.fullInterest(o)),
					"period", String.valueOf(p.period), "spendTime", State.time(o.paid), "redemptionTime", State.time(o.endTime),
					"profit", num(o.rate + o.expand)));
		}
		boolean used = false;
		for (State.UseRecord u : st.useRecords)
			used |= u.memberId.equals(m.id);
		return o("profitSum", String.valueOf(available(st, m)), "isUse", used ? "T" : "F", "orderList", l);
	}

	static String link(State st, Member m) {
		return st.base + "/page/invite?code=" + m.invCode;
	}
}
