/*
 * Drives the app's discover, friends, earn-together, campaign and auto-bidding screens end to end,
 * under Robolectric, against the shared stub server from AppTestSupport. Most tests first prepare
 * members and orders directly on the server through registerOnServer and buyOnServer. They then
 * start the app from its launcher and log in through loggedIn or a login prompt, and walk screens
 * with click, next and tapTile. Asynchronous replies are awaited with idleUntil on screen text,
 * view state or the next started activity. Popups are read from the application shadow with
 * latestPopup, and QR images are read back with zxing in decode.
 */
package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrinex.weilicai.net.model.FoundList;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.ActivityWarn_h;
import com.lorrinex.weilicai.ui.FriendActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity2;
import com.lorrinex.weilicai.ui.MyFindActivity;
import com.lorrinex.weilicai.ui.MyInvitationCodeActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.ui.ProduceImageActivity;
import com.lorrinex.weilicai.ui.UseEarningsActivity;
import com.lorrinex.weilicai.ui.UseEarningsRecordActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Discover, friends and earn-together, campaign pages, auto-bidding, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends AppTestSupport {
	/**
	 * Shared login password; registerOnServer, logIn and loggedIn all use it, so every member made
	 * here has the same one.
	 */
	static final String PWD = "abc12345";

	@Test
	public void friendSeesInviteeAndEarnings() throws Exception {
		String a = newMobile(), b = newMobile();
		inviterWithFriend(a, b);
		HomeActivity home = startApp();
		GridView grid = discoverTab(home);// logged out: the friends tile asks for a login first
		tapTile(grid, "好友圈");
		// The login asked for by the friends tile is completed here, and only then does
		// FriendActivity start.
		logIn(home, a, PWD);
		FriendActivity friends = next(home);
		// The invitee's mobile is shown masked: for an 11-digit number the first three and last
		// four digits stay and the middle four become asterisks.
		String masked = b.substring(0, 3) + "****" + b.substring(7);
		idleUntil(() -> screenText(friends).contains("好友 " + masked));
		// The 0.1 earning comes from the friend's order of 1000 paid in inviterWithFriend.
		assertTrue(screenText(friends).contains("和一起赚收益0.1"));
		// earn together: the friend's investment shows among the inviter's earnings
		click(home, R.id.rbMine);
		click(home, R.id.makeMoney);
		MakeMoneyActivity earn = next(home);
		idleUntil(() -> screenText(earn).contains("好友 " + masked + " 为你拿到一起赚收益"));
		assertEquals("0.1", text(earn, R.id.profit));
		click(earn, R.id.all_money);// how to earn: no login offered to a member
		// The how-to-earn screen started by the all_money click keeps its login block hidden for a
		// logged-in member.
		assertEquals(View.GONE, next(earn).findViewById(R.id.isShowes).getVisibility());
		click(earn, R.id.pull_share_btn);// mended: the share button opens its popup
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.cancel_share_btn).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void invitationQrCodeAndPosterSaved() throws Exception {
		String a = newMobile();
		// The invitation code returned at registration is what the QR code and the poster must
		// show.
		String code = registerOnServer(a, PWD, "").get("invitationCode").getAsString();
		HomeActivity home = loggedIn(a);
		click(home, R.id.makeMoney);
		MakeMoneyActivity earn = next(home);
		click(earn, R.id.codeLine);
		MyInvitationCodeActivity invite = next(earn);
		idleUntil(() -> screenText(invite).contains("邀请码：" + code));
		Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.inviQrCode)).getDrawable()).getBitmap();
		// Decoding the drawn bitmap checks the QR content itself, not just that an image is
		// present.
		assertEquals(server.url() + "/page/invite?code=" + code, decode(qr));
		click(invite, R.id.pull_share_btn);
		View popup = latestPopup().getContentView();
		popup.findViewById(R.id.weixin).performClick();// posted through the share stand-in, no network message
		// Only rules out the network-failure message; no success toast is asserted.
		assertNotEquals("网络异常，请稍后再试...", lastToast());
		popup.findViewById(R.id.saveImg).performClick();
		ProduceImageActivity poster = next(invite);
		idleUntil(() -> screenText(poster).contains("邀请码：" + code));
		// the app saves to the relative path sdcard/short.png (on a device the working directory is the root)
		File dir = new File("sdcard"), png = new File(dir, "short.png");
		// The directory must exist under the test's working directory for the relative save path
		// to work; the finally block removes the file and then the directory, so no run leaves
		// them behind.
		dir.mkdir();
		try {
			click(poster, R.id.clickRela);
			assertEquals("保存成功,图片保存到：sdcard/short.png", lastToast());
			assertTrue(png.length() > 0);
		} finally {
			png.delete();
			dir.delete();
		}
	}

	@Test
	public void earningsUsedAndRecordedButNotTwice() throws Exception {
		String a = newMobile(), b = newMobile();
		JsonObject inviter = inviterWithFriend(a, b);
		buyOnServer(inviter, a, "G1001", "1000");// an investment held, to use the earnings on
		HomeActivity home = loggedIn(a);
		click(home, R.id.makeMoney);
		MakeMoneyActivity earn = next(home);
		// Both use screens are opened before either is used, so each one offers the same available
		// earnings.
		UseEarningsActivity first = useScreen(earn), second = useScreen(earn);
		click(first, R.id.use_Success);
		idleUntil(() -> "成功使用一起赚收益".equals(lastToast()));
		UseEarningsRecordActivity record = next(first);
		idleUntil(() -> screenText(record).contains("稳盈组合A"));
		// The record lists the product the earnings were applied to, with the 0.1% gain.
		assertTrue(screenText(record).contains("+0.1%"));
		// the second screen still offers the earnings just used: more than there are
		click(second, R.id.use_Success);
		idleUntil(() -> "可用收益不足".equals(lastToast()));
	}

	@Test
	public void campaignPagesOpenWithBridgesAndShare() throws Exception {
		String a = newMobile();
		String id = registerOnServer(a, PWD, "").get("memberId").getAsString();
		HomeActivity home = loggedIn(a);
		click(home, R.id.rbHomepage);// a banner that shares opens ActivityWarn_h
		ViewPager banners = home.findViewById(R.id.asvpBanner);
		// Banner pages are built after the server's reply; tag 0 is the first banner's view.
		idleUntil(() -> banners.findViewWithTag(0) != null);
		banners.findViewWithTag(0).performClick();
		ActivityWarn_h warn = next(home);
		assertEquals(server.url() + "/page/activity1", shadowOf((WebView) warn.findViewById(R.id.list_webView)).getLastLoadedUrl());
		click(warn, R.id.exit);
		PopupWindow share = latestPopup();
		assertTrue(share.isShowing());
		// the wallet tile opens its page for the member; its bridge asks the server for the wallet's address
		tapTile(discoverTab(home), "叮当钱包");
		MakeMoneyActivity2 page = next(home);
		WebView web = page.findViewById(R.id.list_webViews);
		// The page URL carries memberId and then a token; only the prefix is checked because the
		// token value differs per login.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/page/dingdang?memberId=" + id + "&token="));
		((MakeMoneyActivity2.DingDang) shadowOf(web).getJavascriptInterface("dingDang")).openDingDang();
		// After the bridge call the page reloads with only the memberId, with no token parameter.
		idleUntil(() -> shadowOf(web).getLastLoadedUrl().endsWith("/page/dingdang?memberId=" + id));
		((MakeMoneyActivity2.AppShare) shadowOf(web).getJavascriptInterface("appShare")).share(server.url() + "/page/share",
				server.url() + "/img/share.png", "微理财", "轻松理财");
		ShadowLooper.idleMainLooper();
		// The bridge's share builds a new popup, distinct from the one the banner page's exit
		// button showed.
		assertNotSame(share, latestPopup());
		assertTrue(latestPopup().isShowing());
	}

	@Test
	public void autoBiddingOpenedEditedAndShownAgain() throws Exception {
		String a = newMobile();
		registerOnServer(a, PWD, "");
		HomeActivity home = loggedIn(a);
		GridView grid = discoverTab(home);
		tapTile(grid, "约标");
		// The tile starts its screen only after a server reply, so the test waits for a started
		// activity rather than taking it at once.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		OpenAboutSignActivity open = next(home);
		// A member who has never opened auto-bidding starts with the default term of 6 months.
		assertEquals("6个月", text(open, R.id.etDeadline));
		click(open, R.id.openYueBiao);
		idleUntil(() -> shadowOf(open).peekNextStartedActivity() != null);
		AboutSignActivity sign = next(open);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.editLinear).getVisibility());// switched on
		click(sign, R.id.editLinear);
		// Holding the add button steps the term up by at least one step, which the next assertion
		// relies on.
		hold(sign.findViewById(R.id.btnDeadlineAdds), sign.findViewById(R.id.etDeadlines));
		String period = text(sign, R.id.etDeadlines);
		assertNotEquals("6个月", period);
		click(sign, R.id.succLine);
		// The saved term is shown in monthtv once the save is confirmed.
		idleUntil(() -> text(sign, R.id.monthtv).equals(period));
		// Tapping the same grid again now opens the settings screen directly, with the saved term.
		tapTile(grid, "约标");// opened before: the saved settings
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		AboutSignActivity again = next(home);
		assertEquals(period, text(again, R.id.monthtv));
		assertEquals(View.VISIBLE, again.findViewById(R.id.editLinear).getVisibility());
	}

	@Test
	public void discoverTabAndScreenShowTilesAndMemberNews() throws Exception {
		String a = newMobile();
		registerOnServer(a, PWD, "");
		HomeActivity home = startApp();
		// Logged out, the friends line under the discover grid is hidden.
		assertEquals(View.GONE, discoverTab(home).getRootView().findViewById(R.id.lineFriend).getVisibility());
		home = loggedIn(a);
		// home is reassigned above, so this effectively final copy is what the lambda can capture.
		HomeActivity screen = home;
		discoverTab(home);
		idleUntil(() -> screenText(screen).contains("账户余额 0.00 元"));
		// A new member has 2 coupons and no friends.
		assertTrue(screenText(home).contains("可用优惠券 2 张，好友 0 位"));
		click(home, R.id.rbMine);
		click(home, R.id.myFind);
		MyFindActivity find = next(home);
		GridView grid = find.findViewById(R.id.gridViewFound);
		// The mine tab's discover screen is ready once all 6 tiles are loaded.
		idleUntil(() -> grid.getAdapter().getCount() == 6);
		tapTile(grid, "会员保障");
		MakeMoneyActivity2 page = next(find);
		assertEquals("会员保障", text(page, R.id.tvTitle));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.list_webViews)).getLastLoadedUrl().startsWith(server.url() + "/page/keepsafe"));
	}

	// ------------------------------------------------------------ steps

	/** Registers an inviter and a friend with the inviter's code; the friend pays an order from balance. */
	static JsonObject inviterWithFriend(String a, String b) throws Exception {
		JsonObject inviter = registerOnServer(a, PWD, "");
		// The friend registers with the inviter's code and pays G1003 for 1000, which gives the
		// inviter the earnings the tests expect.
		buyOnServer(registerOnServer(b, PWD, inviter.get("invitationCode").getAsString()), b, "G1003", "1000");
		return inviter;
	}

	static void buyOnServer(JsonObject user, String mobile, String productId, String amount) throws Exception {
		// The balance is credited first so that the payment has funds to draw on.
		server.credit(mobile, Double.parseDouble(amount));
		String id = user.get("memberId").getAsString(), token = user.get("token").getAsString();
		// The order number comes from data.orderNo in the create reply and is passed straight to
		// payOrder.
		String no = post(server.url() + "/order/createOrder", true, "memberId", id, "token", token, "productId", productId,
				"amount", amount, "type", "1").getAsJsonObject("data").get("orderNo").getAsString();
		post(server.url() + "/order/payOrder", true, "memberId", id, "token", token, "orderNo", no, "type", "1");
	}

	/** The app from its start, logged in from the mine tab (left on the mine tab). */
	static HomeActivity loggedIn(String mobile) throws Exception {
		HomeActivity home = startApp();
		click(home, R.id.rbMine);
		click(home, R.id.login);
		logIn(home, mobile, PWD);
		return home;
	}

	static GridView discoverTab(HomeActivity home) throws Exception {
		click(home, R.id.rbCombination);
		// The grid is filled from a server reply, so the method waits until the adapter has at
		// least one tile.
		GridView grid = home.findViewById(R.id.gridViewFound);
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** Taps the discover grid's tile with this title. */
	static void tapTile(GridView grid, String title) {
		// Every tile with a matching title is clicked; a title with no match clicks nothing and
		// raises no error.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FoundList) grid.getAdapter().getItem(i)).title.equals(title)) {
				// getView with a null convertView builds a fresh row, and the click goes to its
				// makemoney_01 view, where the row's listener is set.
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.makemoney_01).performClick();
			}
		}
		// Idling the main looper runs what the click posted, such as starting the next screen.
		ShadowLooper.idleMainLooper();
	}

	/** Opens the use-earnings screen from earn-together and selects its one held order. */
	static UseEarningsActivity useScreen(MakeMoneyActivity earn) throws Exception {
		click(earn, R.id.make_rela);
		UseEarningsActivity use = next(earn);
		ListView list = use.findViewById(R.id.selectList);
		// The list must hold exactly one order; useScreen assumes the member holds a single
		// investment.
		idleUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.transmitRela).performClick();
		// The use button appears only once an order is selected.
		idleUntil(() -> use.findViewById(R.id.use_Success).getVisibility() == View.VISIBLE);
		return use;
	}

	/** Holds a stepper button down for a moment, as a finger would, until the value it steps stays put. */
	static void hold(View button, TextView value) throws Exception {
		// The down and up events use times of zero and a position of 0,0; only the 300 ms real
		// sleep between them makes this a long press.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(300);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		String before;
		// Repeats until a 250 ms interval, with the main looper idled, leaves the text unchanged,
		// so every step posted during or after the press is applied.
		do {
			before = value.getText().toString();
			Thread.sleep(250);
			ShadowLooper.idleMainLooper();
		} while (!before.equals(value.getText().toString()));
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String decode(Bitmap bm) throws Exception {
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// The pixels are converted to luminance, binarized and decoded as a QR code; if no code is
		// found, zxing's reader throws and the test fails.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))))
				.getText();
	}
}
