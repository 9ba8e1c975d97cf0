package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.ChiyouzhongActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.PaySuccessActivity;
import com.lorrinex.weilicai.ui.UseCouponActivity;
import com.lorrinex.weilicai.ui.pay.SelectPayTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy and pay (issue 11): from the home tab's buy-now panel, through the confirm and pay screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest extends AppTestSupport {

	/** A registered member with a real name (15-digit ID from the mobile) and the given balance on the server. */
	static String member(double balance) throws Exception {
		String mobile = newMobile();
		JsonObject u = registerOnServer(mobile, "abc123", "");
		post(server.url() + "/member/realNameValid", true, "memberId", u.get("memberId").getAsString(), "token",
				u.get("token").getAsString(), "realName", "张三", "idCardNo", "3301" + mobile);
		server.credit(mobile, balance);
		return mobile;
	}

	/** The login screen that {@code from} opened: logs in and hands the result back. */
	static void logIn(Activity from, String mobile) throws Exception {
		Activity login = next(from);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.tel, mobile);
		type(login, R.id.pwd, "abc123");
		click(login, R.id.login);
		idleUntil(() -> Global.getInstance().isLogin());
		shadowOf(login).getNextStartedActivity();// the offer of a gesture password, declined
		returnTo(from, login);
	}

	/** Home tab, buy-now panel A with {@code count} shares: logs in on the way and opens the order confirmation. */
	static InformationConfirmActivity buyNow(HomeActivity home, String mobile, String count) throws Exception {
		idleUntil(() -> screenText(home).contains("稳盈组合A"));
		type(home, R.id.etBuyCountA, count);
		click(home, R.id.btnBuyNowA);
		if (!Global.getInstance().isLogin()) logIn(home, mobile);
		idleUntil(() -> shadowNext(home) != null);
		return next(home);
	}

	static Object shadowNext(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void payFromBalanceWithCoupon() throws Exception {
		String mobile = member(10000);
		HomeActivity home = startApp();
		InformationConfirmActivity confirm = buyNow(home, mobile, "5");
		// the capital coupon: the member's 50-yuan welcome coupon applies to 5000 yuan of a combination
		LinearLayout coupons = confirm.findViewById(R.id.llCoupon);
		coupons.getChildAt(0).findViewById(R.id.llParent).performClick();
		UseCouponActivity use = next(confirm);
		ListView list = ((com.wellatix.sdk.pulltorefresh.PullToRefreshListView) use.findViewById(R.id.plvCoupon)).getRefreshableView();
		idleUntil(() -> screenText(use).contains("新手本金券"));
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.btnUse).performClick();
		idleUntil(use::isFinishing);
		returnTo(confirm, use);
		assertTrue(screenText(confirm), screenText(confirm).contains("4,950"));
		click(confirm, R.id.btnPay);
		idleUntil(() -> shadowNext(confirm) != null);
		SelectPayTypeActivity pay = next(confirm);
		idleUntil(() -> screenText(pay).contains("10,000"));
		click(pay, R.id.llFy);
		click(pay, R.id.btnPay);
		idleUntil(() -> shadowNext(pay) != null);
		PaySuccessActivity success = next(pay);
		idleUntil(() -> screenText(success).contains("稳盈组合A"));
		click(success, R.id.llLookDetail);
		idleUntil(() -> shadowNext(success) != null);
		ChiyouzhongActivity held = next(success);
		idleUntil(() -> screenText(held).contains("稳盈组合A"));
		JsonObject fund = post(server.url() + "/member/findMyFund", true, "memberId", Global.getInstance().userInfo.memberId,
				"token", Global.getInstance().userInfo.token).getAsJsonObject("data");
		assertEquals("5050.00", fund.get("withdrawMoney").getAsString());
	}
}
