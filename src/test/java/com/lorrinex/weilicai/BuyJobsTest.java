package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.ChiyouzhongActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.PaySuccessActivity;
import com.lorrinex.weilicai.ui.InvestListParentActivity;
import com.lorrinex.weilicai.ui.NopayActivity;
import com.lorrinex.weilicai.ui.UseCouponActivity;
import com.lorrinex.weilicai.ui.pay.BindCardActivity;
import com.lorrinex.weilicai.ui.pay.InputCardNoActivity;
import com.lorrinex.weilicai.ui.pay.PayConfirmActivity;
import com.lorrinex.weilicai.ui.pay.PayFailureActivity;
import com.lorrinex.weilicai.ui.pay.SelectPayTypeActivity;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Buy and pay: from the home tab's buy-now panel, through the confirm and pay screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest extends AppTestSupport {

	/** A member registered on the server, with a real name (15-digit ID from the mobile) and the given balance: the reply's data. */
	static JsonObject member(double balance) throws Exception {
		String mobile = newMobile();
		JsonObject u = registerOnServer(mobile, "abc123", "");
		call(u, "/member/realNameValid", "realName", "张三", "idCardNo", "3301" + mobile);
		server.credit(mobile, balance);
		return u;
	}

	/** A signed request of that member (by its memberId and token) to the stub server: the reply's data. */
	static JsonObject call(JsonObject u, String path, String... kv) throws Exception {
		String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
		all[kv.length] = "memberId";
		all[kv.length + 1] = u.get("memberId").getAsString();
		all[kv.length + 2] = "token";
		all[kv.length + 3] = u.get("token").getAsString();
		return post(server.url() + path, true, all).getAsJsonObject("data");
	}

	/** The member as the app is logged in. */
	static JsonObject me() {
		JsonObject me = new JsonObject();
		me.addProperty("memberId", Global.getInstance().userInfo.memberId);
		me.addProperty("token", Global.getInstance().userInfo.token);
		return me;
	}

	/** Home tab, buy-now panel A with {@code count} shares: logs in on the way and opens the order confirmation. */
	static InformationConfirmActivity buyNow(HomeActivity home, String mobile, String count) throws Exception {
		idleUntil(() -> screenText(home).contains("稳盈组合A"));
		type(home, R.id.etBuyCountA, count);
		click(home, R.id.btnBuyNowA);
		if (!Global.getInstance().isLogin()) logIn(home, mobile, "abc123");
		idleUntil(() -> shadowNext(home) != null);
		return next(home);
	}

	/** The dialog showing the given message, once it shows. */
	static AlertDialog dialog(String message) throws Exception {
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(message);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the view and starts the screen that the click (or the server's reply to it) opened. */
	static <T extends Activity> T open(Activity from, int id) throws Exception {
		click(from, id);
		idleUntil(() -> shadowNext(from) != null);
		return next(from);
	}

	static Object shadowNext(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void payFromBalanceWithCoupon() throws Exception {
		String mobile = member(10000).get("mobile").getAsString();
		HomeActivity home = startApp();
		InformationConfirmActivity confirm = buyNow(home, mobile, "5");
		// the capital coupon: the member's 50-yuan welcome coupon applies to 5000 yuan of a combination
		LinearLayout coupons = confirm.findViewById(R.id.llCoupon);
		coupons.getChildAt(0).findViewById(R.id.llParent).performClick();
		UseCouponActivity use = next(confirm);
		ListView list = ((PullToRefreshListView) use.findViewById(R.id.plvCoupon)).getRefreshableView();
		idleUntil(() -> screenText(use).contains("新手本金券"));
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.btnUse).performClick();
		idleUntil(use::isFinishing);
		returnTo(confirm, use);
		assertTrue(screenText(confirm), screenText(confirm).contains("4,950"));
		SelectPayTypeActivity pay = toPay(confirm);
		assertTrue(screenText(pay).contains("可用余额:10,000元"));
		click(pay, R.id.llFy);
		PaySuccessActivity success = open(pay, R.id.btnPay);
		idleUntil(() -> screenText(success).contains("稳盈组合A"));
		ChiyouzhongActivity held = open(success, R.id.llLookDetail);
		idleUntil(() -> screenText(held).contains("稳盈组合A"));
		assertEquals("5050.00", call(me(), "/member/findMyFund").get("withdrawMoney").getAsString());
	}

	/** A card number of the given bank prefix with its Luhn check digit; {@code valid} false gives a wrong check digit. */
	static String cardNo(String prefix, boolean valid) {
		String body = prefix + "000000000123";
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			int d = body.charAt(body.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return body + (((10 - sum % 10) % 10 + (valid ? 0 : 1)) % 10);
	}

	/** From the confirmation to the pay screen: the order is created there. */
	static SelectPayTypeActivity toPay(InformationConfirmActivity confirm) throws Exception {
		SelectPayTypeActivity pay = open(confirm, R.id.btnPay);
		idleUntil(() -> screenText(pay).contains("可用余额:"));// the server's answer: balance and bound cards
		return pay;
	}

	/** The pay screen's back: NopayActivity, with the value under the name its parent reads, listing the order. */
	static NopayActivity backToUnpaid(SelectPayTypeActivity pay) throws Exception {
		click(pay, R.id.back);
		NopayActivity nopay = next(pay);
		assertEquals(10, nopay.getIntent().getIntExtra(InvestListParentActivity.EXTRAS_BACKTYPE, -1));
		idleUntil(() -> screenText(nopay).contains("共 1 笔"));
		return nopay;
	}

	@Test
	public void closedPaySystemShowsItsMessage() throws Exception {
		String mobile = member(10000).get("mobile").getAsString();
		SelectPayTypeActivity pay = toPay(buyNow(startApp(), mobile, "1"));
		server.setPaySystemOpen(false);
		try {
			click(pay, R.id.llFy);
			click(pay, R.id.btnPay);
			dialog("支付系统维护中");
			assertEquals(null, shadowNext(pay));
			assertEquals("10000.00", call(me(), "/member/findMyFund").get("withdrawMoney").getAsString());
		} finally {
			server.setPaySystemOpen(true);
		}
	}

	@Test
	public void payByCardUnpaidUntilTheBankPays() throws Exception {
		String mobile = member(0).get("mobile").getAsString();
		HomeActivity home = startApp();
		SelectPayTypeActivity pay = toPay(buyNow(home, mobile, "1"));
		// a new card: a number failing its check is refused on the spot, then an ICBC card is bound by SMS code
		InputCardNoActivity input = open(pay, R.id.llUserQuickPay);
		EditText no = (EditText) input.findViewById(R.id.etCardNo);// typed key by key, spaced in fours; a backspace takes one key
		String[][] typedLeft = { { "62220212345", "6222 0212 34" }, { "62220", "6222 " } };
		for (String[] t : typedLeft) {
			no.setText("");
			for (char c : t[0].toCharArray()) {
				no.getText().append(c);
			}
			no.getText().delete(no.length() - 1, no.length());
			assertEquals(t[1], no.getText().toString());
		}
		type(input, R.id.etCardNo, cardNo("622202", false));
		click(input, R.id.btnNext);
		assertEquals("请输入正确的银行卡号", lastToast());
		type(input, R.id.etCardNo, cardNo("622202", true));
		BindCardActivity bind = open(input, R.id.btnNext);
		type(bind, R.id.etMobile, mobile);
		click(bind, R.id.btnGetCode);
		idleUntil(() -> server.lastSmsCode(mobile, "K") != null);
		settle();// the reply's requestId reaches the screen
		type(bind, R.id.etCode, server.lastSmsCode(mobile, "K"));
		PayConfirmActivity confirmPay = open(bind, R.id.btnNext);
		click(confirmPay, R.id.btnGetCode);
		idleUntil(() -> server.lastSmsCode(mobile, "P") != null);
		type(confirmPay, R.id.etCode, server.lastSmsCode(mobile, "P"));
		click(confirmPay, R.id.btnConfirm);
		// the bank did not pay (billing stand-in): the server's message, then back out to the unpaid orders, where the order waits
		idleUntil(() -> "银行卡扣款未成功，订单仍为待支付".equals(lastToast()));
		assertEquals(null, shadowNext(confirmPay));
		NopayActivity nopay = backToUnpaid(pay);
		click(nopay, R.id.payOrder);
		SelectPayTypeActivity again = next(nopay);
		idleUntil(() -> ((LinearLayout) again.findViewById(R.id.llContainer)).getChildCount() > 0);
		((LinearLayout) again.findViewById(R.id.llContainer)).getChildAt(0).performClick();
		click(again, R.id.btnPay);
		// the LianLian stand-in answers not paid: the app's dialog, then the failure screen
		dialog("您已中途取消支付").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		PayFailureActivity failure = next(again);
		assertTrue(screenText(failure).contains("支付失败"));
		// try again leads back to the pay screen; the order is still among the unpaid ones
		click(failure, R.id.btnTryAgain);
		assertTrue(failure.isFinishing());
		assertTrue(screenText(backToUnpaid(again)).contains("稳盈组合A"));
		// once the bank pays (the test's own call), confirming the card payment lands on the pay-success screen
		server.setCardPaid(true);
		try {
			PaySuccessActivity success = open(confirmPay, R.id.btnConfirm);
			idleUntil(() -> screenText(success).contains("稳盈组合A"));
		} finally {
			server.setCardPaid(false);
		}
	}

	@Test
	public void unpaidOrderDialogThenCancel() throws Exception {
		String mobile = member(0).get("mobile").getAsString();
		HomeActivity home = startApp();
		backToUnpaid(toPay(buyNow(home, mobile, "1")));
		// a new order while that one is unpaid: the unpaid-order dialog, whose "好的" opens the unpaid orders
		click(home, R.id.btnBuyNowA);
		dialog("未支付的订单").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		NopayActivity nopay = next(home);
		idleUntil(() -> screenText(nopay).contains("共 1 笔"));
		click(nopay, R.id.cancelOrder);
		dialog("取消选中的订单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		idleUntil(() -> screenText(nopay).contains("共 0 笔"));
		assertEquals("取消订单成功", lastToast());
		// with nothing unpaid, buying goes on to the confirmation again
		assertTrue(buyNow(home, mobile, "1") instanceof InformationConfirmActivity);
	}
}
