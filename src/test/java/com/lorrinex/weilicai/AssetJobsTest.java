package com.lorrinex.weilicai;

import static com.lorrinex.weilicai.BuyJobsTest.call;
import static com.lorrinex.weilicai.BuyJobsTest.me;
import static com.lorrinex.weilicai.BuyJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.ui.CardVoucherActivity;
import com.lorrinex.weilicai.ui.CheckBondListActivity;
import com.lorrinex.weilicai.ui.ChiyouzhongActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.HowAllActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity;
import com.lorrinex.weilicai.ui.Me_EarningsActivity;
import com.lorrinex.weilicai.ui.MyTouziActivity;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** My assets: the mine tab's figures, earnings, investments by state, bonds and the card and voucher bag. */
@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest extends AppTestSupport {

	/** A member whose orders, placed through the server, are 31 days old: one held, one exited, one unconfirmed. */
	static JsonObject investor() throws Exception {
		JsonObject u = BuyJobsTest.member(30000);
		buy(u, "G1001", "10000", true);// 稳盈组合A, 90 days: held
		buy(u, "G1003", "10000", true);// 月月盈组合, 30 days: exited by now
		buy(u, "B2003", "100", true);// a bulk loan not yet full: unconfirmed
		server.backdateOrders(u.get("mobile").getAsString(), 31);
		return u;
	}

	static String buy(JsonObject u, String productId, String amount, boolean pay) throws Exception {
		String no = call(u, "/order/createOrder", "productId", productId, "amount", amount, "type", "1").get("orderNo").getAsString();
		if (pay) call(u, "/order/payOrder", "orderNo", no);
		return no;
	}

	/** The app from its start on the mine tab; logged in through the tab's login strip unless {@code mobile} is null. */
	static HomeActivity mineTab(String mobile) throws Exception {
		HomeActivity home = startApp();
		click(home, R.id.rbMine);
		if (mobile != null) {
			click(home, R.id.login);
			logIn(home, mobile, "abc123");
		}
		return home;
	}

	static String money(JsonObject data, String key) {
		return new DecimalFormat("###,##0.00").format(Double.parseDouble(data.get(key).getAsString()));
	}

	@Test
	public void mineTabAndEarnings() throws Exception {
		HomeActivity home = mineTab(investor().get("mobile").getAsString());
		JsonObject sum = call(me(), "/member/findMemberProfit", "type", "0");
		assertTrue(Double.parseDouble(sum.get("expectedProfit").getAsString()) > 0);
		idleUntil(() -> {
			advance(100);
			return screenText(home).contains("￥" + money(sum, "expectedProfit"));
		});
		// the expected-income circle opens the earnings: the last seven days, the expected and the total profit of the orders
		View circle = home.findViewById(R.id.tvExpectProfit);
		while (!circle.hasOnClickListeners())
			circle = (View) circle.getParent();
		circle.performClick();
		Me_EarningsActivity earnings = next(home);
		JsonObject week = call(me(), "/member/findMemberProfit", "type", "4");
		assertTrue(Double.parseDouble(sum.get("totalProfit").getAsString()) > 0);
		idleUntil(() -> screenText(earnings).contains(week.get("lastWeekProfit").getAsString())
				&& screenText(earnings).contains(sum.get("expectedProfit").getAsString()));
		click(earnings, R.id.acc_Earnings);
		idleUntil(() -> {
			advance(100);
			return screenText(earnings).contains(sum.get("totalProfit").getAsString());
		});
	}

	@Test
	public void investmentsByState() throws Exception {
		JsonObject u = investor();
		buy(u, "G1002", "1000", false);// and one unpaid
		HomeActivity home = mineTab(u.get("mobile").getAsString());
		MyTouziActivity mine = open(home, R.id.myInvest);
		idleUntil(() -> screenText(mine).contains("10,100.00"));// held and unconfirmed
		String[][] lists = {{"持有中", "稳盈组合A"}, {"已退出", "月月盈组合"}, {"待确认", "车辆周转借款JK0603"}, {"待支付", "稳盈组合B"}};
		int[] ids = {R.id.chiyouzhong, R.id.yituichu, R.id.daiqueren, R.id.daizhifu};
		for (int i = 0; i < ids.length; i++) {
			Activity list = open(mine, ids[i]);
			String[] want = lists[i];
			idleUntil(() -> screenText(list).contains(want[1]) && screenText(list).contains("共 1 笔"));
			assertTrue(screenText(list).contains(want[0]));
		}
	}

	@Test
	public void renewalChoiceAndBonds() throws Exception {
		HomeActivity home = mineTab(investor().get("mobile").getAsString());
		MyTouziActivity mine = open(home, R.id.myInvest);
		ChiyouzhongActivity held = open(mine, R.id.chiyouzhong);
		idleUntil(() -> screenText(held).contains("稳盈组合A"));
		click(held, R.id.click);// opens the order's details
		click(held, R.id.BtContinueStatus);
		PopupWindow choice = shadowOf(held.getApplication()).getLatestPopupWindow();
		choice.getContentView().findViewById(R.id.bxxt).performClick();
		choice.getContentView().findViewById(R.id.finish).performClick();
		idleUntil(() -> "修改成功".equals(lastToast()));
		assertTrue(screenText(held).contains("本息续投"));
		// the row bound again (scrolled out and back) still shows the new way
		((BaseExpandableListAdapter) ((ExpandableListView) held.findViewById(R.id.daizhifu_one)).getExpandableListAdapter()).notifyDataSetChanged();
		ShadowLooper.idleMainLooper();
		assertTrue(screenText(held).contains("本息续投"));
		ChiyouzhongActivity again = open(mine, R.id.chiyouzhong);
		idleUntil(() -> screenText(again).contains("稳盈组合A"));
		click(again, R.id.click);
		assertTrue(screenText(again).contains("本息续投"));
		// the combination's bonds: the loans it invests in
		CheckBondListActivity bonds = open(again, R.id.checkBond);
		idleUntil(() -> screenText(bonds).contains("个人消费借款JK0601") && screenText(bonds).contains("小微企业经营借款JK0602"));
	}

	@Test
	public void bagListsCouponsAndCards() throws Exception {
		JsonObject u = BuyJobsTest.member(0);
		String mobile = u.get("mobile").getAsString();
		String card = BuyJobsTest.cardNo("621700", true);
		String request = call(u, "/member/bindingCardGetTelCode", "cardNo", card, "mobile", mobile).get("requestId").getAsString();
		call(u, "/member/bindingCardValidTelCode", "requestId", request, "telCode", server.lastSmsCode(mobile, "K"));
		HomeActivity home = mineTab(mobile);
		CardVoucherActivity bag = open(home, R.id.myBank);
		idleUntil(() -> screenText(bag).contains("新手本金券") && screenText(bag).contains("新手加息券"));
		click(bag, R.id.rlMyCards);
		idleUntil(() -> screenText(bag).contains("中国建设银行") && screenText(bag).contains(card.substring(card.length() - 4)));
	}

	@Test
	public void loggedOutSentToLogIn() throws Exception {
		String mobile = BuyJobsTest.member(0).get("mobile").getAsString();
		HomeActivity home = mineTab(null);
		// the card bag asks for the login first; backing out of it opens nothing
		Activity login = open(home, R.id.myBank);
		assertTrue(login instanceof LoginActivity);
		login.finish();
		returnTo(home, login);
		assertEquals(null, BuyJobsTest.shadowNext(home));
		// how it works offers the login, and after it the mine tab goes on to earn-together
		HowAllActivity how = open(home, R.id.makeMoney);
		click(how, R.id.howBtn);
		logIn(how, mobile, "abc123");
		assertEquals(Activity.RESULT_OK, shadowOf(how).getResultCode());
		returnTo(home, how);
		assertTrue(next(home) instanceof MakeMoneyActivity);
	}
}
