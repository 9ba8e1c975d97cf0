/*
 * Robolectric tests that drive the app's real screens from startApp, typing into fields and
 * clicking by id through the shared steps. SMS codes come from the stub server's record, and
 * server-side results are checked with direct signed posts. Each test takes fresh numbers from
 * newMobile so that registrations in one run do not collide.
 */
package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.ForgetPwdCodeActivity;
import com.lorrinex.weilicai.ui.ForgetPwdPhoneActivity;
import com.lorrinex.weilicai.ui.ForgetPwdSetNewActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.RegisterActivityFive;
import com.lorrinex.weilicai.ui.RegisterActivityFour;
import com.lorrinex.weilicai.ui.RegisterActivityOne;
import com.lorrinex.weilicai.ui.RegisterActivityThree;
import com.lorrinex.weilicai.ui.SetHandPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, log in, log out, reset a forgotten login password — from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountSteps {

	/** From the mine tab's login screen through the register screens; returns the last one once it has closed. */
	private static RegisterActivityFive register(HomeActivity home, String mobile, String invitationCode) throws Exception {
		mineTab(home);
		click(home, R.id.login);
		LoginActivity login = next(home);
		click(login, R.id.register);
		RegisterActivityOne one = next(login);
		// With an invitation code, the optional invitation screen runs first. After it closes, its
		// result goes back to the first register screen, which must then show the code.
		if (invitationCode != null) {
			click(one, R.id.have);
			RegisterActivityThree three = next(one);
			type(three, R.id.inputInvitationCode, invitationCode);
			click(three, R.id.last);
			// The screen closes only after the server reply, so the test waits for that before
			// returning the result.
			idleUntil(three::isFinishing);
			returnTo(one, three);
			assertTrue(screenText(one).contains(invitationCode));
		}
		type(one, R.id.tel, mobile);
		RegisterActivityFour four = clickNext(one, R.id.last);
		// The code the stub server recorded for this number with type "R", the same type that
		// registerOnServer requests.
		type(four, R.id.code, server.lastSmsCode(mobile, "R"));
		RegisterActivityFive five = clickNext(four, R.id.last);
		type(five, R.id.pwd, PWD);
		click(five, R.id.last);
		// Returns the closed screen so callers can follow what it started next.
		idleUntil(five::isFinishing);
		return five;
	}

	@Test
	public void twoNumbersRegisterOneInvitedByTheOther() throws Exception {
		HomeActivity home = startApp();
		String first = newMobile(), second = newMobile();
		RegisterActivityFive five = register(home, first, null);
		assertTrue(Global.getInstance().isLogin());
		assertEquals(first, Global.getInstance().userInfo.mobile);
		assertTrue(next(five) instanceof SetHandPwdActivity);// the offer of a gesture password
		// Numbers are "139" plus 8 digits, so 13900012345 shows as "Hi,139****2345": the first
		// three digits, four stars, then the digits from index 7.
		idleUntil(() -> screenText(home).contains("Hi," + first.substring(0, 3) + "****" + first.substring(7)));

		logout(home);
		// Logs the first member in on the server directly to get its invitation code, memberId and
		// token, without touching the app's own login.
		JsonObject inviter = post(server.url() + "/login/login", true, "mobile", first, "password", PWD).getAsJsonObject("data");
		register(home, second, inviter.get("invitationCode").getAsString());
		assertTrue(Global.getInstance().isLogin());
		assertEquals(second, Global.getInstance().userInfo.mobile);
		// the inviter's friends now hold the second number
		JsonObject friends = post(server.url() + "/member/friendCircle", true, "memberId", inviter.get("memberId").getAsString(),
				"token", inviter.get("token").getAsString()).getAsJsonObject("data");
		// Only the last four digits of the second number are checked in the returned data.
		assertTrue(friends.toString().contains(second.substring(7)));
	}

	@Test
	public void logInOutAndInAgainWrongPasswordRefused() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		HomeActivity home = startApp();
		LoginActivity wrong = login(home, mobile, "wrong123");
		// A wrong password leaves the login screen open; the test finishes it so the next login
		// starts from the home screen.
		waitToast("用户名或密码错误");
		assertFalse(Global.getInstance().isLogin());
		wrong.finish();

		loginOk(home, mobile, PWD);
		logout(home);
		assertFalse(Global.getInstance().isLogin());
		// After logout, the mine tab shows the not-logged-in text instead of the masked number.
		assertTrue(screenText(home).contains("您尚未登录"));
		loginOk(home, mobile, PWD);
		assertEquals(mobile, Global.getInstance().userInfo.mobile);
	}

	@Test
	public void forgottenPasswordSetsOneTheNextLoginAccepts() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		HomeActivity home = startApp();
		mineTab(home);
		click(home, R.id.login);
		LoginActivity login = next(home);
		click(login, R.id.forgetPwd);
		ForgetPwdPhoneActivity phone = next(login);
		// With the number field still empty, the next button only shows a toast and stays on this
		// screen.
		click(phone, R.id.last);
		assertEquals("请您输入手机号", lastToast());
		type(phone, R.id.tel, mobile);
		ForgetPwdCodeActivity code = clickNext(phone, R.id.last);
		waitToast("短信已发送");
		String sent = server.lastSmsCode(mobile, "C");
		// Keeps the first five characters and flips the sixth between '0' and '1', so "123450"
		// becomes "123451" and "123456" becomes "123450". The sent code needs at least six
		// characters.
		type(code, R.id.code, sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0'));
		click(code, R.id.last);
		waitToast("验证码错误，请重新输入");
		// The code screen stays open after the rejected code, so the correct one goes into the
		// same field.
		type(code, R.id.code, sent);
		ForgetPwdSetNewActivity setNew = clickNext(code, R.id.last);
		type(setNew, R.id.newPwd, "new456");
		type(setNew, R.id.angin_tradeNewPwd, "new456");
		click(setNew, R.id.confirm);
		idleUntil(() -> Global.getInstance().isLogin());// the automatic login with the new password

		logout(home);
		// Only the new password is used here, proving the reset took effect on the server.
		loginOk(home, mobile, "new456");
		assertEquals(mobile, Global.getInstance().userInfo.mobile);
	}
}
