/*
 * Runs withdrawal flows from the mine tab's fund screen against the stub server, under
 * Robolectric. fundScreen prepares each member on the server, with an optional real name, trade
 * password and bound card, then logs in through the app and opens MyMoneyActivity. It stores
 * mobile, memberId and home in fields that idCard, fund and later steps read, so it must run first
 * in every test. Screens that open after a server reply are taken with nextAfterReply. Server-side
 * results are checked through fund, which reads the member's withdrawable money.
 */
package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.AreaActivity;
import com.lorrinex.weilicai.ui.AreaCityActivity;
import com.lorrinex.weilicai.ui.CardDetailActivtiy;
import com.lorrinex.weilicai.ui.DaiquerenActivity;
import com.lorrinex.weilicai.ui.DrawActivityOne_more;
import com.lorrinex.weilicai.ui.DrawActivityResult;
import com.lorrinex.weilicai.ui.DrawActivityTwo;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MyMoneyActivity;
import com.lorrinex.weilicai.ui.MyTouziActivity;
import com.lorrinex.weilicai.ui.NameAttestationActivity;
import com.lorrinex.weilicai.ui.SetTradePwdActivity;
import com.lorrinex.weilicai.ui.TixianFailureActivity;
import com.lorrinex.weilicai.ui.TixianJiluActivity;
import com.lorrinex.weilicai.ui.YituichuActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Withdrawing money: from the mine tab's fund screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest extends AppTestSupport {
	/**
	 * PAY_PWD is the trade password set on the server, or typed in the app, and entered on
	 * confirmation screens.
	 */
	private static final String PWD = "abc12345", PAY_PWD = "246810";
	private String mobile, memberId;
	private HomeActivity home;

	/**
	 * MyMoneyActivity keeps type and typeBank in static fields, which survive between tests;
	 * fundScreen waits for type to become non-empty, so without this reset that wait would pass
	 * before the screen has loaded.
	 */
	@Before
	public void resetStatics() {
		MyMoneyActivity.type = "";
		MyMoneyActivity.typeBank = "";
	}

	@Test
	public void bindCardWithdrawAndSeeRecord() throws Exception {
		MyMoneyActivity money = fundScreen(3000, true, false);
		click(money, R.id.tixian);
		DrawActivityTwo two = next(money);
		type(two, R.id.etBankCard, "6222021234567890128");
		click(two, R.id.area);
		AreaActivity province = next(two);
		pick(province, R.id.tixianlistbank, 2);// 浙江省
		AreaCityActivity city = next(province);
		pick(city, R.id.tixianlistbank, 0);// 杭州市
		// Picking a city finishes both area screens and writes the city name back onto the card
		// form.
		assertEquals("杭州市", text(two, R.id.cityCode));
		type(two, R.id.tvBranchName, "杭州西湖支行");
		click(two, R.id.noBankWithdraw);// 绑卡后进入提现确认
		DrawActivityOne_more confirm = nextAfterReply(two);
		idleUntil(() -> screenText(confirm).contains("3000.00"));
		assertTrue(screenText(confirm).contains("杭州市"));
		type(confirm, R.id.pwd, PAY_PWD);
		click(confirm, R.id.tixian);
		DrawActivityResult result = nextAfterReply(confirm);
		click(result, R.id.wancheng);// 回到我的资金，余额随之刷新
		// Finishing returns to the fund screen, which reloads the balance, and 3000 withdrawn
		// leaves 0.
		idleUntil(() -> text(money, R.id.caBalance).equals("0"));
		click(money, R.id.jilu);
		TixianJiluActivity records = next(money);
		idleUntil(() -> screenText(records).contains("提现3000.00元"));
		// Records are grouped by YearMonth.now(), in yyyy-MM form, followed by the word for
		// withdrawal.
		assertTrue(screenText(records).contains(java.time.YearMonth.now() + " 提现"));
		// The record shows the bank name with the card's last four digits, 0128.
		assertTrue(screenText(records).contains("中国工商银行0128"));
	}

	@Test
	public void firstWithdrawalAsksForRealNameAndTradePassword() throws Exception {
		MyMoneyActivity money = fundScreen(800, false, false);
		click(money, R.id.tixian);
		NameAttestationActivity name = next(money);// 还没有实名
		type(name, R.id.name, "张三");
		type(name, R.id.idNumber, idCard());
		click(name, R.id.nameConfirm);
		idleUntil(name::isFinishing);
		// returnTo hands the finished screen's result back to the fund screen, which then goes on
		// to the next missing step.
		returnTo(money, name);
		SetTradePwdActivity setPwd = next(money);// 还没有交易密码
		// The trade password screen asks the server for an SMS code of type C when it opens; the
		// test waits for it, then types it in.
		idleUntil(() -> server.lastSmsCode(mobile, "C") != null);
		type(setPwd, R.id.code, server.lastSmsCode(mobile, "C"));
		type(setPwd, R.id.tradeNewPwd, PAY_PWD);
		click(setPwd, R.id.tradePwdConfirm);
		idleUntil(setPwd::isFinishing);
		returnTo(money, setPwd);
		DrawActivityTwo two = next(money);
		type(two, R.id.etBankCard, "6222021234567890128");
		click(two, R.id.area);
		AreaActivity province = next(two);
		pick(province, R.id.tixianlistbank, 0);
		pick(next(province), R.id.tixianlistbank, 0);
		type(two, R.id.tvBranchName, "上海浦东支行");
		click(two, R.id.noBankWithdraw);// 刚设的交易密码由 App 代填
		DrawActivityOne_more confirm = nextAfterReply(two);
		idleUntil(() -> screenText(confirm).contains("800.00"));
		click(confirm, R.id.tixian);
		Activity done = nextAfterReply(confirm);
		assertTrue(done instanceof DrawActivityResult);
		// The server's withdrawable money falls to 0.00, so the full 800 went out.
		assertEquals("0.00", fund().get("withdrawMoney").getAsString());
	}

	@Test
	public void secondWithdrawalGoesThroughBoundCard() throws Exception {
		MyMoneyActivity money = fundScreen(2000, true, true);
		click(money, R.id.tixian);
		DrawActivityOne_more confirm = next(money);// 已绑卡：直接到提现确认
		idleUntil(() -> screenText(confirm).contains("2000.00"));
		ListView cards = (ListView) confirm.findViewById(R.id.bankList);
		// The bank list's first row, built by the adapter, holds the card's detail button and its
		// branch field.
		View row = cards.getAdapter().getView(0, null, cards);
		row.findViewById(R.id.detail).performClick();
		CardDetailActivtiy detail = next(confirm);
		// The detail screen shows the full 2000.00 as withdrawable to this card.
		idleUntil(() -> text(detail, R.id.bankWithdrawMoney).equals("￥2000.00"));
		assertEquals("中国工商银行**0128", text(detail, R.id.bankName));
		EditText branch = (EditText) row.findViewById(R.id.tvBranchName);
		branch.setText("");// a cleared branch is asked for, then goes through once filled in again
		type(confirm, R.id.pwd, PAY_PWD);
		click(confirm, R.id.tixian);
		assertEquals("请选择支行名称", lastToast());
		branch.setText("杭州西湖支行");
		click(confirm, R.id.tixian);
		DrawActivityResult result = nextAfterReply(confirm);
		click(result, R.id.wancheng);
		idleUntil(() -> text(money, R.id.caBalance).equals("0"));
	}

	@Test
	public void wrongTradePasswordAndAmountOverBalanceGetTheirMessages() throws Exception {
		MyMoneyActivity money = fundScreen(2000, true, true);
		click(money, R.id.tixian);
		DrawActivityOne_more confirm = next(money);
		idleUntil(() -> screenText(confirm).contains("2000.00"));
		type(confirm, R.id.pwd, "999999");
		click(confirm, R.id.tixian);
		// A wrong trade password returns a failure screen carrying the server's message.
		TixianFailureActivity failure = nextAfterReply(confirm);
		assertEquals("交易密码错误", text(failure, R.id.tvFailureInfo));
		// Trying again goes back to the confirmation screen, which still shows 2000.
		click(failure, R.id.btnTryAgain);
		// meanwhile the member pays an order of 1000 from the balance (the buying job, done on the server)
		String token = Global.getInstance().userInfo.token;
		String orderNo = post(server.url() + "/order/createOrder", true, "memberId", memberId, "token", token, "productId", "G1003",
				"amount", "1000", "type", "1").getAsJsonObject("data").get("orderNo").getAsString();
		post(server.url() + "/order/payOrder", true, "memberId", memberId, "token", token, "orderNo", orderNo, "type", "1");
		type(confirm, R.id.pwd, PAY_PWD);
		click(confirm, R.id.tixian);// 仍是打开时的2000元
		failure = nextAfterReply(confirm);
		assertEquals("提现金额超过账户可用余额", text(failure, R.id.tvFailureInfo));
		assertEquals("1000.00", fund().get("withdrawMoney").getAsString());// 没有扣款
	}

	@Test
	public void refundOfFailedBidAndOfExitedOrder() throws Exception {
		// 1100 covers both purchases below: a bid of 100 and an order of 1000.
		fundScreen(1100, true, true);
		AssetJobsTest.buy(BuyJobsTest.me(), "B2011", "100", true);// a bulk loan that will not fill
		AssetJobsTest.buy(BuyJobsTest.me(), "G1003", "1000", true);// 30 days
		server.backdateOrders(mobile, 31);// the combination has exited: principal and interest back in the balance
		server.endRaise("B2011");// the loan failed: the bid's 100 back in the balance
		// BuyJobsTest.open is used for screens reached through a click that starts the next
		// activity.
		MyTouziActivity mine = BuyJobsTest.open(home, R.id.myInvest);
		DaiquerenActivity bids = BuyJobsTest.open(mine, R.id.daiqueren);
		idleUntil(() -> screenText(bids).contains("流标"));
		click(bids, R.id.click);
		DrawActivityOne_more confirm = BuyJobsTest.open(bids, R.id.BtWithdraw);// 已绑卡：提到这张卡
		idleUntil(() -> screenText(confirm).contains("100.00"));
		type(confirm, R.id.pwd, PAY_PWD);
		click(confirm, R.id.tixian);
		assertTrue(nextAfterReply(confirm) instanceof DrawActivityResult);
		String back = fund().get("withdrawMoney").getAsString();// the exited order's money, all that is left
		YituichuActivity exited = BuyJobsTest.open(mine, R.id.yituichu);
		idleUntil(() -> screenText(exited).contains("月月盈组合"));
		click(exited, R.id.click);
		DrawActivityTwo two = BuyJobsTest.open(exited, R.id.BtWithdraw);// 余额支付的订单：填卡提现
		// The form's amount matches the server's withdrawable money read just above, with a yuan
		// sign in front.
		idleUntil(() -> text(two, R.id.tvAmount).equals("￥" + back));
		type(two, R.id.etBankCard, "6222021234567890128");
		click(two, R.id.area);
		AreaActivity province = next(two);
		pick(province, R.id.tixianlistbank, 2);
		pick(next(province), R.id.tixianlistbank, 0);
		type(two, R.id.tvBranchName, "杭州西湖支行");
		// This flow has its own trade password field on the card form, so it is typed here before
		// submitting.
		type(two, R.id.tradePwd, PAY_PWD);
		click(two, R.id.noBankWithdraw);
		assertTrue(nextAfterReply(two) instanceof DrawActivityResult);
		assertEquals("0.00", fund().get("withdrawMoney").getAsString());
	}

	private JsonObject fund() throws Exception {
		// The token is read from the app's logged-in user, so fund works only after fundScreen's
		// login.
		String token = Global.getInstance().userInfo.token;
		return post(server.url() + "/member/findMyFund", true, "memberId", memberId, "token", token).getAsJsonObject("data");
	}

	/** Clicks a list row as a user would. */
	private static void pick(Activity a, int listId, int pos) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		idleUntil(() -> list.getAdapter().getCount() > pos);
		// The row is clicked with a null view and its position used as the id, which is enough for
		// the screens' item listeners; advance then runs the posted work.
		list.performItemClick(null, pos, pos);
		advance(10);
	}

	/** Waits for the server's reply to start the next screen, then starts it. */
	private static <T extends Activity> T nextAfterReply(Activity from) throws Exception {
		// Waits until the screen started its next activity, which it does only after the server
		// replies, then takes that activity.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** A member with a balance and perhaps a real name with a trade password and a bound card, logged in from the mine tab, on the fund screen. */
	private MyMoneyActivity fundScreen(double balance, boolean payPwd, boolean boundCard) throws Exception {
		mobile = newMobile();
		JsonObject d = registerOnServer(mobile, PWD, "");
		memberId = d.get("memberId").getAsString();
		String token = d.get("token").getAsString();
		if (payPwd) {// 实名与交易密码（账户安全的工作）在服务器上完成
			// Real name and trade password are set on the server in order: the real name first,
			// then an SMS code of type C is requested and that code is used to set the password.
			post(server.url() + "/member/realNameValid", true, "memberId", memberId, "token", token, "realName", "张三", "idCardNo", idCard());
			post(server.url() + "/member/getTelCode", true, "mobile", mobile, "type", "C");
			post(server.url() + "/member/setPayPwd", true, "memberId", memberId, "token", token, "telCode", server.lastSmsCode(mobile, "C"),
					"pwd", PAY_PWD);
		}
		// The balance is credited after those steps, before the card is bound and before the app
		// starts.
		server.credit(mobile, balance);
		if (boundCard) {// 绑卡（上一项工作）在服务器上完成
			post(server.url() + "/member/bindBankCard", true, "memberId", memberId, "token", token, "type", "3",
					"bankCardNo", "6222021234567890128", "provCode", "330000", "cityCode", "330100", "subBankName", "杭州西湖支行");
		}
		home = startApp();
		click(home, R.id.rbMine);
		click(home, R.id.myMoney);
		// Opening the fund screen while logged out goes to LoginActivity first.
		LoginActivity login = next(home);
		type(login, R.id.tel, mobile);
		type(login, R.id.pwd, PWD);
		click(login, R.id.login);
		idleUntil(login::isFinishing);
		// After the login finishes, its result is handed back to home, which then starts
		// MyMoneyActivity.
		returnTo(home, login);
		MyMoneyActivity money = next(home);
		// A non-empty type marks that the fund screen has read the member's card and password
		// state from the server.
		idleUntil(() -> !MyMoneyActivity.type.isEmpty());
		// getNextStartedActivity removes each started activity it returns, so this empty loop
		// throws away every later start, such as the gesture password offer.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the offer of a gesture password after the login: not this job
		}
		return money;
	}

	/** A valid 18-digit ID number, different for each mobile. */
	private String idCard() {
		// For an 11-digit mobile the body is 17 digits: the region prefix, a birth date found by
		// adding up to 17999 days (the mobile's last six digits mod 18000) to a fixed base date,
		// and the mobile's last three digits.
		String s = "110101" + LocalDate.of(1960, 1, 1).plusDays(Long.parseLong(mobile.substring(5)) % 18000)
				.format(DateTimeFormatter.BASIC_ISO_DATE) + mobile.substring(8);
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (s.charAt(i) - '0') * w[i];
		// The digits are weighted by w and summed; the sum mod 11 picks the check character, so
		// for example a remainder of 2 gives X.
		return s + "10X98765432".charAt(sum % 11);
	}
}
