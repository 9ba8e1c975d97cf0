package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.net.model.BulkStandar;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.LllimiteHistroyActivity;
import com.lorrinex.weilicai.ui.LllimitedsaleActivity;
import com.lorrinex.weilicai.ui.LllimitedsaleTalkActivity;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Browse products on the home tab, the finance tab and the flash sale. A tall screen shows whole lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BrowseJobsTest extends AppTestSupport {
	static final String PWD = "abc123456";

	@Test
	public void homeListRefreshesBannersOpenAndBuyNow() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		final HomeActivity home = startApp();
		String before = details("1", "G1003").get("surplusAmount").getAsString();
		idleUntil(() -> screenText(home).contains("月月盈组合") && screenText(home).contains(money(before) + "元"));
		buyOnServer("G1003", "1000");
		drag(tab(home, R.id.rbHomepage).findViewById(R.id.pull_refresh_list), 100, 900);
		idleUntil(() -> screenText(home).contains(money(Double.parseDouble(before) - 1000 + "") + "元"));
		ListView list = (ListView) ((PullToRefreshListView) tab(home, R.id.rbHomepage).findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		list.performItemClick(null, 1, 1);// the header above the products: a tap there opens nothing
		assertNull(shadowOf(home).getNextStartedActivity());

		// every banner page, the two wrap-around copies included, opens its banner's page
		ViewPager pager = (ViewPager) home.findViewById(R.id.asvpBanner);
		for (int current : new int[] { 1, 3 }) {// pages 0 to 2, then 2 to 4
			pager.setCurrentItem(current, false);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).performClick();
				String title = shadowOf(home).getNextStartedActivity().getStringExtra("title");
				assertTrue(title, "新手专享 一起赚 会员保障".contains(title));
			}
		}

		type(home, R.id.etBuyCountA, "2");// two shares of the first panel's plan, after logging in
		click(home, R.id.btnBuyNowA);
		logIn(home, mobile, PWD);
		confirmed(home, "2000");
	}

	@Test
	public void financeTabShowsEachMenuAndLoadsMore() throws Exception {
		final HomeActivity home = startApp();
		openMenu(home, 0);
		idleUntil(() -> screenText(home).contains("稳盈组合B") && screenText(home).contains("车辆周转借款JK0603"));
		openMenu(home, 2);
		idleUntil(() -> screenText(home).contains("微银票-建行承兑002"));

		View finance = openMenu(home, 1);
		idleUntil(() -> screenText(home).contains("餐饮经营借款JK0610"));// the first page's last loan
		assertFalse(screenText(home).contains("个人医疗借款JK0611"));
		drag(finance.findViewById(R.id.BulkStandardList), 2000, 1000);
		idleUntil(() -> screenText(home).contains("个人医疗借款JK0611"));
	}

	@Test
	public void flashSaleCommentReminderAndHistory() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		HomeActivity home = startApp();
		click(home, R.id.llLimitedSale);
		final LllimitedsaleActivity sale = next(home);
		idleUntil(() -> screenText(sale).contains("限时抢购第12期"));

		click(sale, R.id.talk);// a logged-out user's comment is listed like any other
		LllimitedsaleTalkActivity talk = next(sale);
		ListView phrases = (ListView) talk.findViewById(R.id.list);
		String phrase = "10:30准时守候";
		phrases.getAdapter().getView(2, null, phrases).findViewById(R.id.tv).performClick();
		idleUntil(talk::isFinishing);
		assertEquals("发表成功", lastToast());
		returnTo(sale, talk);
		idleUntil(() -> screenText(sale).contains(phrase));

		BulkStandar blank = new BulkStandar();// a blank phrase is refused with the server's message
		blank.content = "";
		LllimitedsaleActivity.mListItem.add(blank);
		click(sale, R.id.talk);
		talk = next(sale);
		phrases = (ListView) talk.findViewById(R.id.list);
		phrases.getAdapter().getView(phrases.getCount() - 1, null, phrases).findViewById(R.id.tv).performClick();
		idleUntil(() -> "评论内容不能为空".equals(lastToast()));

		click(sale, R.id.nextCall);// a logged-out user logs in first, then sets the reminder
		logIn(sale, mobile, PWD);
		click(sale, R.id.nextCall);
		idleUntil(() -> "成功定制下一轮橙色10:30抢购提醒".equals(lastToast()));
		type(sale, R.id.etAmount, "1000");
		click(sale, R.id.tvText);
		confirmed(sale, "1000");

		// the round sells out: it heads the history, before the seed's rounds
		JsonObject round = post(server.url() + "/product/findPanicBuyingProduct", true, "memberId", "").getAsJsonObject("data");
		buyOnServer("F4001", round.get("remaining").getAsString());
		click(sale, R.id.lllimiteHistroy);
		final LllimiteHistroyActivity history = next(sale);
		idleUntil(() -> screenText(history).contains("第12期"));
		assertTrue(screenText(history).indexOf("第12期") < screenText(history).indexOf("第11期"));
		assertTrue(screenText(history).contains("3分12秒"));
	}

	/** The view of a home tab's fragment. */
	static View tab(HomeActivity home, int tabId) {
		return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId)).getView();
	}

	/** Opens the finance tab and the menu at a position there; returns the tab's view. */
	static View openMenu(HomeActivity home, int pos) throws Exception {
		click(home, R.id.rbScatter);
		final View finance = tab(home, R.id.rbScatter);
		idleUntil(() -> finance.findViewWithTag(pos) != null);
		finance.findViewWithTag(pos).performClick();
		return finance;
	}

	/** Waits for the order confirmation that {@code from} opens, and checks the amount it shows. */
	static Activity confirmed(final Activity from, String amount) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity confirm = next(from);
		assertTrue(confirm instanceof InformationConfirmActivity);
		assertTrue(screenText(confirm).contains(money(amount) + "元"));
		return confirm;
	}

	/** A finger drag on a view, from one height to another. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, fromY + (toY > fromY ? 20 : -20), toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		ShadowLooper.idleMainLooper();
	}

	/** A product's detail as the server gives it. */
	static JsonObject details(String type, String productId) throws Exception {
		return post(server.url() + "/product/findProductDetails", true, "type", type, "productId", productId, "memberId", "")
				.getAsJsonObject("data");
	}

	/** An amount as the screens show it: 1234567.5 is 1,234,567.5. */
	static String money(String amount) {
		return new DecimalFormat("###,###.##").format(Double.parseDouble(amount));
	}

	/** A new member buys a product on the server and pays from the balance; returns the member's mobile. */
	static String buyOnServer(String productId, String amount) throws Exception {
		String mobile = newMobile();
		JsonObject u = registerOnServer(mobile, PWD, "");
		server.credit(mobile, Double.parseDouble(amount));
		String id = u.get("memberId").getAsString(), token = u.get("token").getAsString();
		JsonObject order = post(server.url() + "/order/createOrder", true, "memberId", id, "token", token, "productId", productId,
				"amount", amount, "continueStatus", "0", "type", "1").getAsJsonObject("data");
		post(server.url() + "/order/payOrder", true, "memberId", id, "token", token, "orderNo", order.get("orderNo").getAsString(),
				"couponId", "", "type", "1");
		return mobile;
	}
}
