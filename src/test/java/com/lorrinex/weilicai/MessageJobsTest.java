/*
 * Exercises the message centre under Robolectric: personal messages, announcements and activity
 * reminders, each list served by the stub server. Every test begins with msgCenter, which
 * registers a member, pays the given number of orders on the server so each leaves a message, logs
 * in from the mine tab's message icon and returns the message centre. msgCenter also sets the
 * shared home field, which the badge checks read afterwards. rows, row, tap and confirmDialog then
 * wait for list rows, find a row by the text its views hold, tap it as the list would, and accept
 * a confirmation dialog.
 */
package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.ActivityWarnActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity2;
import com.lorrinex.weilicai.ui.MessageInfoActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.MyMsgActivity;
import com.lorrinex.weilicai.ui.SystemInfoActivity;
import com.lorrinex.weilicai.ui.SystemNoticeActivity;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages, announcements and activity reminders, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTestSupport {
	/**
	 * The password each member here registers and logs in with.
	 */
	private static final String PWD = "abc12345";
	/**
	 * Set by msgCenter; the tests read it only after that call.
	 */
	private HomeActivity home;

	@Test
	public void personalMessagesPageAndOpeningOneMarksItRead() throws Exception {
		MsgCenterActivity center = msgCenter(7);// 注册成功 + 7 笔投资成功
		click(home, R.id.rbHomepage);
		click(home, R.id.rbMine);// 登录后回到我的：有未读消息，显示角标
		idleUntil(() -> home.findViewById(R.id.tvMyMsg).getVisibility() == View.VISIBLE);
		idleUntil(() -> center.findViewById(R.id.myMessage_image).getVisibility() == View.VISIBLE);
		click(center, R.id.myMessage);
		MyMsgActivity msgs = next(center);
		// The first load shows six rows, so two of the eight messages wait for the next page.
		ListView list = rows(msgs, 6);
		((PullToRefreshListView) msgs.findViewById(R.id.myMessagesList)).setRefreshing(false);// 上拉加载下一页
		// After the extra page the list holds all eight: the registration message plus seven
		// orders.
		idleUntil(() -> list.getCount() == list.getHeaderViewsCount() + 8);
		String first = text(list.getChildAt(list.getHeaderViewsCount()), R.id.tvMsgContent);
		tap(list, first);// 最新的一条
		MessageInfoActivity info = next(msgs);
		assertTrue(screenText(info).contains(first));
		click(center, R.id.myMessage);// 下一次加载：那条已读，其余未读
		ListView again = rows(next(center), 6);
		// The opened message is found again by its text wherever it now sits, and its new-message
		// mark is hidden.
		assertEquals(View.INVISIBLE, row(again, first).findViewById(R.id.ivNewMsg).getVisibility());
		// The second row was not opened, so its mark stays visible.
		View second = again.getChildAt(again.getHeaderViewsCount() + 1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.ivNewMsg).getVisibility());
	}

	@Test
	public void markAllDeleteAndClearChangeTheNextLoadAndTheBadge() throws Exception {
		// Two orders give three messages: the registration plus two.
		MsgCenterActivity center = msgCenter(2);
		click(home, R.id.rbHomepage);
		click(home, R.id.rbMine);
		idleUntil(() -> home.findViewById(R.id.tvMyMsg).getVisibility() == View.VISIBLE);
		click(center, R.id.myMessage);
		MyMsgActivity msgs = next(center);
		ListView list = rows(msgs, 3);
		// Read all acts on the open list; the registration row loses its mark without a reload.
		click(msgs, R.id.readAll);
		idleUntil(() -> row(list, "注册成功").findViewById(R.id.ivNewMsg).getVisibility() == View.INVISIBLE);
		click(home, R.id.rbHomepage);
		click(home, R.id.rbMine);// 回到我的：角标随之消失
		idleUntil(() -> home.findViewById(R.id.tvMyMsg).getVisibility() == View.GONE);

		// The long press goes straight to the list's listener, with the row position passed also
		// as the id.
		int pos = list.getPositionForView(row(list, "注册成功"));
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "注册成功"), pos, pos);
		confirmDialog();
		// The delete leaves the other two rows.
		idleUntil(() -> list.getCount() == list.getHeaderViewsCount() + 2);
		click(center, R.id.myMessage);
		MyMsgActivity next = next(center);
		// A fresh load no longer has the deleted message, so the delete reached the server.
		assertFalse(screenText(next).contains("注册成功"));// 删掉的不再出现

		rows(next, 2);
		click(next, R.id.clearAll);
		confirmDialog();
		// The empty view shows on this screen once cleared, and again on a new load.
		idleUntil(() -> next.findViewById(R.id.messagesNull).getVisibility() == View.VISIBLE);
		click(center, R.id.myMessage);
		MyMsgActivity empty = next(center);
		idleUntil(() -> empty.findViewById(R.id.messagesNull).getVisibility() == View.VISIBLE);// 没有消息：空页面
	}

	@Test
	public void announcementsOpenTheirDetail() throws Exception {
		MsgCenterActivity center = msgCenter(0);
		click(center, R.id.systemNotice);
		SystemNoticeActivity notices = next(center);
		// Three announcements are listed; the one with the holiday title opens its own detail.
		tap(rows(notices, 3), "端午节放假及兑付安排");
		SystemInfoActivity info = next(notices);
		assertTrue(screenText(info).contains("端午节期间到期的产品将于节后首个工作日兑付"));
		// 我的页的公告条：经消息中心打开服务器上的公告详情
		idleUntil(() -> home.findViewById(R.id.llMsg).getVisibility() == View.VISIBLE);
		click(home, R.id.llMsg);
		// The strip opens the message centre, which in turn opens the announcement's detail
		// screen.
		MsgCenterActivity viaStrip = next(home);
		SystemInfoActivity detail = next(viaStrip);
		idleUntil(() -> screenText(detail).contains("平台将于本周六凌晨进行系统升级"));
	}

	@Test
	public void remindersOpenTheirPage() throws Exception {
		MsgCenterActivity center = msgCenter(0);
		click(center, R.id.activityWarn);
		ActivityWarnActivity warns = next(center);
		ListView list = rows(warns, 3);
		// The third row is built through the adapter, so the oldest reminder is checked whether or
		// not it is laid out.
		View ended = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);// 最早的一条已结束
		assertTrue(text(ended, R.id.tvMsgTopic).contains("已结束"));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.imageEnd).getVisibility());
		row(list, "一起赚活动开启").performClick();
		MakeMoneyActivity2 page = next(warns);
		assertTrue(screenText(page).contains("一起赚活动开启"));
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.list_webViews)).getLastLoadedUrl();
		// The page is loaded with the logged-in member's id in its query.
		assertTrue(url, url.startsWith(server.url() + "/page/yqz?memberId=" + Global.getInstance().userInfo.memberId));
		// read all marks the reminders read on the server and reloads them; clear, once confirmed, empties the list
		click(warns, R.id.readAll);
		// Waits on the server's list rather than the screen, until no reminder there still has
		// isRead F.
		idleUntil(() -> !reminders().toString().contains("\"isRead\":\"F\""));
		rows(warns, 3);
		click(warns, R.id.clearAll);
		confirmDialog();
		idleUntil(() -> warns.findViewById(R.id.messagesNull).getVisibility() == View.VISIBLE);
		// After the clear the server lists no reminders.
		assertEquals(0, reminders().size());
	}

	/** The member's activity reminders as the server lists them. */
	private static com.google.gson.JsonArray reminders() throws Exception {
		// Type 3 with startIndex 1 and pageSize 6 asks the server for the first six of the
		// member's activity reminders.
		return BuyJobsTest.call(BuyJobsTest.me(), "/member/findMsg", "type", "3", "startIndex", "1", "pageSize", "6")
				.getAsJsonArray("messageList");
	}

	/** A member with the given number of paid orders (each a message), logged in from the message icon, in the message centre. */
	private MsgCenterActivity msgCenter(int orders) throws Exception {
		HomeActivity.isHaveNewMsg = false;// 上一个测试留下的角标状态
		String mobile = newMobile();
		com.google.gson.JsonObject d = registerOnServer(mobile, PWD, "");
		String id = d.get("memberId").getAsString(), token = d.get("token").getAsString();
		// Credits exactly what the orders spend at 100 each: for 7 orders, 700.
		server.credit(mobile, 100 * orders);
		for (int i = 0; i < orders; i++) {// 投资（购买的工作）在服务器上完成
			// Each order is created on the server and its order number passed to the payment call;
			// the app starts only after all are paid.
			String no = post(server.url() + "/order/createOrder", true, "memberId", id, "token", token, "productId", "G1003",
					"amount", "100", "type", "1").getAsJsonObject("data").get("orderNo").getAsString();
			post(server.url() + "/order/payOrder", true, "memberId", id, "token", token, "orderNo", no, "type", "1");
		}
		home = startApp();
		click(home, R.id.rbMine);
		// Tapped while logged out, the message icon opens the login first; after the login the
		// home screen goes on to the message centre.
		click(home, R.id.ivMyMsg);
		LoginActivity login = next(home);
		type(login, R.id.tel, mobile);
		type(login, R.id.pwd, PWD);
		click(login, R.id.login);
		idleUntil(login::isFinishing);
		// returnTo hands the finished login back to home, which then starts the centre.
		returnTo(home, login);
		MsgCenterActivity center = next(home);
		// Pops every remaining started intent off home's queue, so none is taken later for a
		// screen a test expects.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the offer of a gesture password after the login: not this job
		}
		return center;
	}

	/** Waits until the list shows the given number of rows (after its header row). */
	private static ListView rows(Activity a, int n) throws Exception {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Both counts matter: the adapter can report its rows before the list has laid out child
		// views, and row searches only laid-out children.
		idleUntil(() -> list.getCount() == list.getHeaderViewsCount() + n && list.getChildCount() > list.getHeaderViewsCount());
		return list;
	}

	private static View row(ListView list, String text) {
		// Only children currently laid out are searched; the first whose joined text contains the
		// text is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collectText(list.getChildAt(i), sb);
			if (sb.toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		// A missing row fails the test with the text it looked for.
		throw new AssertionError("no row with " + text);
	}

	private static void collectText(View v, StringBuilder sb) {
		// TextView subclasses such as buttons add their text too; other views that are not groups
		// add nothing.
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collectText(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the row that shows the text, as the list reports such a tap. */
	private static void tap(ListView list, String text) {
		View row = row(list, text);
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		// Moves the clock 10 ms so the screen the tap starts is recorded.
		advance(10);
	}

	/** Presses the dialog's 确定 (the negative button in these screens). */
	private static void confirmDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Moves the clock 10 ms so the list reloads after the dialog's action.
		advance(10);
	}
}
