/*
 * Covers the settings pages, feedback, push notifications and launch links, driving the app under
 * Robolectric with members registered on the stub server. Notifications and custom messages go in
 * as JPush broadcasts through deliver, which runs the app's receivers and idles the main looper.
 * The tests then read the intents the application or the home screen started. The notification and
 * deep-link tests are table driven: parallel arrays give, for each input, the expected jumpto
 * value, tab and screen class, with null for no screen and 0 for no tab check.
 */
package com.lorrinex.weilicai;

import static com.lorrinex.weilicai.SocialJobsTest.PWD;
import static com.lorrinex.weilicai.SocialJobsTest.latestPopup;
import static com.lorrinex.weilicai.SocialJobsTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import com.lorrinex.weilicai.ui.AboutWellatixActivity;
import com.lorrinex.weilicai.ui.AccountNumberActivity;
import com.lorrinex.weilicai.ui.BackLianxiActivity;
import com.lorrinex.weilicai.ui.BackYijianActivity;
import com.lorrinex.weilicai.ui.BulkStandardDetailActivity;
import com.lorrinex.weilicai.ui.FollowWeiXinActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LllimitedsaleActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity2;
import com.lorrinex.weilicai.ui.ShezhiActivity;
import com.lorrinex.weilicai.ui.UseEarningsActivity;
import com.lorrinex.weilicai.ui.ZuHeDetailActivity;
import com.umeng.fb.FeedbackAgent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings, feedback, push notifications and deep links, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestSupport {

	@Test
	public void settingsOpenEachPageAndLogOut() throws Exception {
		String a = newMobile();
		registerOnServer(a, PWD, "");
		// loggedIn from SocialJobsTest leaves the home screen showing the settings item.
		HomeActivity home = loggedIn(a);
		click(home, R.id.shezhi);
		ShezhiActivity settings = next(home);
		click(settings, R.id.update);
		// The version check answers that the app is current.
		assertEquals("已是最新版本", lastToast());
		click(settings, R.id.aboutWellatix);
		AboutWellatixActivity about = next(settings);
		assertTrue(text(about, R.id.yearData).startsWith("Copyright © 2006-"));
		click(settings, R.id.attention_WeChat);
		FollowWeiXinActivity weixin = next(settings);
		assertEquals("在微信上关注我们", text(weixin, R.id.tvTitle));
		click(settings, R.id.backyijian);
		BackYijianActivity feedback = next(settings);
		assertEquals("意见反馈", text(feedback, R.id.tvTitle));
		click(settings, R.id.shareFriend);
		// Sharing opens a popup rather than a screen.
		assertTrue(latestPopup().isShowing());
		// log out from the account screen: back on a logged-out mine tab
		click(home, R.id.accountNumber);
		AccountNumberActivity account = next(home);
		click(account, R.id.exit);
		// The logout takes effect only after the positive button; returnTo then brings home back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		returnTo(home, account);
		assertEquals("您尚未登录", text(home, R.id.not_login));
		assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void feedbackWithContactReachesServerAndEmptyIsRefused() throws Exception {
		new FeedbackAgent(RuntimeEnvironment.getApplication()).setUserInfo(null);// the stand-in keeps it for the process
		String a = newMobile();
		registerOnServer(a, PWD, "");
		HomeActivity home = loggedIn(a);
		click(home, R.id.shezhi);
		ShezhiActivity settings = next(home);
		click(settings, R.id.backyijian);
		BackYijianActivity feedback = next(settings);
		// An empty send is refused with a toast.
		click(feedback, R.id.fb_send_btn);
		assertEquals("请输入您的意见或建议", lastToast());
		click(feedback, R.id.lian);
		BackLianxiActivity contact = next(feedback);
		type(contact, R.id.fb_send_content, "12ab");
		click(contact, R.id.accomplish);
		// 12ab is refused as a contact; an email address is accepted and closes the contact
		// screen.
		assertEquals("您输入有误，请重新输入", lastToast());
		type(contact, R.id.fb_send_content, "user@example.com");
		click(contact, R.id.accomplish);
		assertTrue(contact.isFinishing());
		type(feedback, R.id.fb_send_content, "希望增加夜间模式");
		click(feedback, R.id.fb_send_btn);
		idleUntil(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", lastToast());
		// The server keeps the last feedback as the content first and the contact second.
		String[] got = server.lastFeedback();
		assertEquals("希望增加夜间模式", got[0]);
		assertEquals("user@example.com", got[1]);
	}

	@Test
	public void tappedNotificationOpensTheScreenItsJumptoNames() throws Exception {
		String a = newMobile();
		registerOnServer(a, PWD, "");
		loggedIn(a);
		// Index i stands for msgType i + 1; tab 0 skips the tab check, and a null screen means the
		// home screen starts nothing more.
		int[] jumpto = {12, 11, 10, 13, 14, 15};// msgType 1..6
		int[] tab = {R.id.rbCombination, R.id.rbScatter, R.id.rbHomepage, R.id.rbScatter, 0, 0};
		Class<?>[] screen = {null, null, LllimitedsaleActivity.class, BulkStandardDetailActivity.class, MakeMoneyActivity.class,
				MakeMoneyActivity.class};
		for (int i = 0; i < 6; i++) {
			// Empties the application's queue so the next intent read is the one this notification
			// starts.
			while (shadowOf(app()).getNextStartedActivity() != null) {
				// screens started before this notification
			}
			deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
					"{\"msgType\":\"" + (i + 1) + "\",\"productId\":\"B2001\"}"));
			// The receiver starts HomeActivity with a jumpto value; launching that intent shows
			// what home does with it.
			Intent opened = shadowOf(app()).getNextStartedActivity();
			assertEquals(jumpto[i], opened.getIntExtra("jumpto", -1));
			HomeActivity home = launch(HomeActivity.class, opened);
			if (tab[i] != 0) {
				assertTrue(((RadioButton) home.findViewById(tab[i])).isChecked());
			}
			// Peeked, not popped, so next can still take that screen in the jumpto 15 case.
			Intent next = shadowOf(home).peekNextStartedActivity();
			assertEquals(screen[i] == null ? null : screen[i].getName(), next == null ? null : next.getComponent().getClassName());
			if (jumpto[i] == 13) {
				// The loan detail gets the product id from the notification's extra.
				assertEquals("B2001", next.getStringExtra("productId"));
			} else if (jumpto[i] == 15) {// earn-together, then on to using the earnings
				assertTrue(next(next(home)) instanceof UseEarningsActivity);
			}
		}
	}

	@Test
	public void customMessageLightsTheBadges() throws Exception {
		String a = newMobile();
		registerOnServer(a, PWD, "");
		HomeActivity home = loggedIn(a);// the badges are kept per member
		String[] modules = {"makeMoney", "discover", "set"};
		int[] badges = {R.id.tvPushMakeMoney, R.id.tvPushDiscover, R.id.tvPushSet};
		for (int i = 0; i < 3; i++) {
			// Each badge starts hidden and appears after its own module's message.
			assertEquals(View.GONE, home.findViewById(badges[i]).getVisibility());
			deliver(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
					"{\"moduleType\":\"" + modules[i] + "\"}"));
			assertEquals(View.VISIBLE, home.findViewById(badges[i]).getVisibility());
		}
		click(home, R.id.shezhi);// opening the item clears its badge
		assertEquals(View.GONE, home.findViewById(R.id.tvPushSet).getVisibility());
	}

	@Test
	public void deepLinksOpenTheScreensTheyName() throws Exception {
		startApp();
		String page = server.url() + "/page/xsl";
		String[] types = {"home", "mine", "snapOff", "earnTogether", "newGifts", "groupDetail", "coupon"};
		Class<?>[] screen = {null, null, LllimitedsaleActivity.class, MakeMoneyActivity2.class, MakeMoneyActivity2.class,
				ZuHeDetailActivity.class, LoginActivity.class};// logged out: the bag asks for a login
		for (int i = 0; i < types.length; i++) {
			Uri uri = new Uri.Builder().appendQueryParameter("type", types[i]).appendQueryParameter("url", page)
					.appendQueryParameter("name", "新手礼").appendQueryParameter("productId", "G1001").build();
			// Marked as coming from the loading screen, with the link in EXTRAS_URI.
			Intent launch = new Intent(app(), HomeActivity.class).putExtra(HomeActivity.EXTRAS_JUMPFROM, HomeActivity.JUMPFROM_LOADING)
					.putExtra(HomeActivity.EXTRAS_URI, uri);
			HomeActivity home = launch(HomeActivity.class, launch);
			Intent next = shadowOf(home).getNextStartedActivity();
			// The type is the failure message, naming the row that did not match.
			assertEquals(types[i], screen[i] == null ? null : screen[i].getName(), next == null ? null : next.getComponent().getClassName());
			if (screen[i] == MakeMoneyActivity2.class) {
				assertEquals(page, next.getStringExtra("urls"));
			} else if (screen[i] == ZuHeDetailActivity.class) {
				assertEquals("G1001", next.getStringExtra("productId"));
			} else if (screen[i] == null) {
				// Only the first two types start nothing: home selects the homepage tab, mine the
				// mine tab.
				assertTrue(((RadioButton) home.findViewById(i == 0 ? R.id.rbHomepage : R.id.rbMine)).isChecked());
			}
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends a JPush intent as the push SDK would, to the receivers the manifest declares. */
	static void deliver(Intent intent) {
		// The main looper is idled so the receivers have run before the caller asserts.
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}
}
