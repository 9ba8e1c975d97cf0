/*
 * Runs the app under Robolectric against the stub server and follows one product of each kind from
 * where a user finds it to its order confirmation. Each test first prepares the server with
 * another member's purchase and a fresh registered member. It then starts the app, opens the
 * product from a list or a push intent, and compares the detail screen with the server's own
 * detail reply for that product. Buying needs a login from the detail screen, after which
 * bidUntilConfirmed enters amounts on the bid screen; tapText opens a product by the text it
 * shows.
 */
package com.lorrinex.weilicai;

import static com.lorrinex.weilicai.BrowseJobsTest.PWD;
import static com.lorrinex.weilicai.BrowseJobsTest.buyOnServer;
import static com.lorrinex.weilicai.BrowseJobsTest.confirmed;
import static com.lorrinex.weilicai.BrowseJobsTest.details;
import static com.lorrinex.weilicai.BrowseJobsTest.money;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.ZuHeDetailActivity;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A product's detail, its investors and agreement, and on to the order confirmation; one test a kind of product. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DetailJobsTest extends AppTestSupport {

	@Test
	public void bulkLoanFromTheFinanceList() throws Exception {
		// Another member buys 1000 first, so the investors page has a row to find; the string
		// returned is matched later from index 7 on.
		String buyer = buyOnServer("B2003", "1000");
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		final HomeActivity home = startApp();
		BrowseJobsTest.openMenu(home, 1);
		idleUntil(() -> screenText(home).contains("车辆周转借款JK0603"));
		tapText(home, "车辆周转借款JK0603");
		final Activity detail = next(home);
		// The expected remainder is read from the server after that purchase and formatted by
		// money, so the check follows what the server holds rather than a fixed figure.
		String left = money(details("2", "B2003").get("surplusAmount").getAsString());
		View intro = detail.findViewById(R.id.vPager);// the first page shows the reply without a tab switch
		// Each round moves the clock 100 ms so delayed loading in the pager can finish; the wait
		// ends only when both the remainder and the borrower's name are on screen.
		idleUntil(() -> {
			advance(100);
			return screenText(detail).contains(left) && "王**".equals(text(intro, R.id.loanName));
		});
		assertEquals("30,000元", text(intro, R.id.sellAmount));
		assertEquals(left + "元", text(intro, R.id.surplusAmount));
		assertTrue(text(detail, R.id.remainingTime).startsWith("3天23时"));// raising ends four days after it began a day ago

		click(detail, R.id.text3);// the investors page
		// Only the buyer's characters from index 7 on are looked for in the list.
		idleUntil(() -> screenText(detail).contains(buyer.substring(7)));

		// Back on the first tab before the agreement link is tapped.
		click(detail, R.id.text1);
		click(detail, R.id.agreement);
		Intent agreement = next(detail).getIntent();
		assertEquals("借款协议", agreement.getStringExtra("extras_title"));
		assertTrue(agreement.getStringExtra("extras_url").startsWith(Global.getInstance().serverUrl + "/page/agreement"));

		click(detail, R.id.payButton);// logged out: log in first, then the bid screen
		logIn(detail, mobile, PWD);
		// Refused amounts come in pairs with their toast: 50 is under the minimum, an empty field
		// asks for an amount, and 150 is not a multiple of 100; 1000 then goes through.
		bidUntilConfirmed(detail, "1000", "50", "起投金额为100元", "", "请您输入金额", "150", "输入的金额不是100的整数倍");
		Activity turned = recreate(detail);// a rotation: the detail and its pages again
		idleUntil(() -> {
			advance(100);
			return screenText(turned).contains("车辆周转借款JK0603") && "王**".equals(text(turned.findViewById(R.id.vPager), R.id.loanName));
		});
	}

	@Test
	public void bulkLoanFromAPushWithItsInvestors() throws Exception {
		String buyer = buyOnServer("B2001", "2000");
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		startApp();
		// jumpto 13 with a product id is what a tapped loan notification carries, and HomeActivity
		// passes it on to the loan's detail screen.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("jumpto", 13)
				.putExtra("extras_product_id", "B2001");
		HomeActivity home = launch(HomeActivity.class, push);
		final Activity detail = next(home);
		JsonObject d = details("2", "B2001");
		idleUntil(() -> screenText(detail).contains("个人消费借款JK0601"));
		assertTrue(screenText(detail).contains(money(d.get("surplusAmount").getAsString()) + "元"));
		assertTrue(screenText(detail).contains(d.get("investors").getAsString() + "人次已加入"));

		click(detail, R.id.investDetail);
		final Activity investors = next(detail);
		idleUntil(() -> screenText(investors).contains(buyer.substring(7)));
		// The other member's 2000 shows with a thousands separator.
		assertTrue(screenText(investors).contains("2,000"));

		click(detail, R.id.bidButton);
		logIn(detail, mobile, PWD);
		Activity confirm = bidUntilConfirmed(detail, "3000");
		// the welcome interest coupon adds 1% to the loan's 12% over its 12 months: 13% of 3000
		((LinearLayout) confirm.findViewById(R.id.llCoupon)).getChildAt(1).findViewById(R.id.llParent).performClick();
		// The tap on the coupon area's second child opens the list of usable coupons.
		Activity use = next(confirm);
		ListView list = ((PullToRefreshListView) use.findViewById(R.id.plvCoupon)).getRefreshableView();
		idleUntil(() -> screenText(use).contains("新手加息券"));
		// The first row after the list's headers holds the coupon, used once its title is on
		// screen.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btnUse).performClick();
		// Choosing a coupon finishes the list screen; returnTo then hands its result back to the
		// confirmation so the expected income is recomputed.
		idleUntil(use::isFinishing);
		returnTo(confirm, use);
		assertTrue(screenText(confirm), screenText(confirm).contains("预期收益：390元"));
	}

	@Test
	public void combinationRemainderFilledInByTheDialog() throws Exception {
		// The remainder arrives as a decimal string, so it is parsed here and truncated to a whole
		// number before the purchase.
		double surplus = Double.parseDouble(details("1", "G1002").get("surplusAmount").getAsString());
		// Buying all but 1050 leaves exactly 1050 unsold; for a remainder of 50000 the other
		// member buys 48950.
		buyOnServer("G1002", String.valueOf((long) surplus - 1050));
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		final HomeActivity home = startApp();
		idleUntil(() -> screenText(home).contains("稳盈组合B"));
		tapText(home, "稳盈组合B");
		final Activity detail = next(home);
		idleUntil(() -> {
			advance(100);
			return screenText(detail).contains("1,050元");
		});
		click(detail, R.id.payButton);
		logIn(detail, mobile, PWD);
		Activity bid = next(detail);
		type(bid, R.id.etAmount, "1000");// would leave 50, too little to sell: the dialog offers the whole remainder
		click(bid, R.id.confirm);
		// Accepting the dialog replaces the typed 1000 with the whole remainder, then confirm is
		// pressed again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		click(bid, R.id.confirm);
		// The confirmation must carry 1050, not the 1000 typed.
		confirmed(bid, "1050");
		ZuHeDetailActivity.groupDetail = null;// the app's process was killed in the background: the bid screen comes back alone
		assertTrue(screenText(recreate(bid)).contains("1,050元"));
	}

	@Test
	public void combinationFromTheHomeList() throws Exception {
		buyOnServer("G1003", "500");
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		final HomeActivity home = startApp();
		idleUntil(() -> screenText(home).contains("月月盈组合"));
		tapText(home, "月月盈组合");
		final Activity detail = next(home);
		JsonObject d = details("1", "G1003");
		// The investor count is read from the server after the 500 purchase, so it already
		// includes it.
		idleUntil(() -> screenText(detail).contains(d.get("investors").getAsString() + "人次已加入"));
		assertTrue(screenText(detail).contains(money(d.get("surplusAmount").getAsString()) + "元"));
		idleUntil(() -> screenText(detail).contains("个人消费借款JK0601"));// its loans
		String info = text(detail, R.id.loanInfo), plan = text(detail, R.id.repaymentPlan2);// 借款信息, 资金计划
		assertEquals(d.get("fundingPlan").getAsString(), plan);
		// The loan information must have content and must differ from the funding plan.
		assertFalse(info.isEmpty() || info.equals(plan));

		click(detail, R.id.payButton);// the combination's own bid screen
		logIn(detail, mobile, PWD);
		// Unlike the loan test there is no empty-amount pair; 50 and 150 are refused before 1000
		// goes through.
		bidUntilConfirmed(detail, "1000", "50", "起投金额为100元", "150", "输入的金额不是100的整数倍");
	}

	@Test
	public void microBankBillFromTheFinanceList() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		final HomeActivity home = startApp();
		BrowseJobsTest.openMenu(home, 2);
		idleUntil(() -> screenText(home).contains("微银票-建行承兑002"));
		tapText(home, "微银票-建行承兑002");
		final Activity detail = next(home);
		JsonObject d = details("3", "P3002");
		idleUntil(() -> screenText(detail).contains("中国建设银行"));
		assertTrue(screenText(detail).contains(money(d.get("surplusAmount").getAsString()) + "元"));
		assertTrue(screenText(detail).contains(d.get("investors").getAsString() + "人次已加入"));

		click(detail, R.id.payButton);
		logIn(detail, mobile, PWD);
		bidUntilConfirmed(detail, "1000");
	}

	/** On the bid screen the detail opened: amounts the screen refuses, each followed by its message, then one that reaches
	 * the confirmation. */
	static Activity bidUntilConfirmed(Activity detail, String good, String... refused) throws Exception {
		Activity bid = next(detail);
		// refused is read as amount and message pairs, so i steps by 2; an odd count throws
		// ArrayIndexOutOfBoundsException at refused[i + 1].
		for (int i = 0; i < refused.length; i += 2) {
			type(bid, R.id.etAmount, refused[i]);
			click(bid, R.id.confirm);
			// Each refused amount leaves the same bid screen open with its toast.
			assertEquals(refused[i + 1], lastToast());
		}
		type(bid, R.id.etAmount, good);
		click(bid, R.id.confirm);
		// confirmed checks the confirmation screen for the good amount and returns it, so callers
		// can go on working on that screen.
		return confirmed(bid, good);
	}

	/** Taps the visible text as a user would: its clickable row, or its item in a list. */
	static void tapText(Activity activity, String text) {
		// Only the first view whose text contains the given text is used; finding none makes
		// get(0) throw IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// Climbs from the text toward the window root until a view with its own click listener
		// appears.
		while (!v.hasOnClickListeners()) {
			View parent = (View) v.getParent();
			// A list row has no listener of its own, so the tap goes through the list, whose
			// item-click listener gets the row's position and id.
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				// Idling the main looper lets the screen the tap starts be recorded before the
				// caller asks for it.
				ShadowLooper.idleMainLooper();
				return;
			}
			v = parent;
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
