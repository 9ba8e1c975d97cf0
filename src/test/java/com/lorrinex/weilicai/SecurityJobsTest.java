/*
 * Runs account-security tasks through the app's screens under Robolectric, each test registering
 * its own member on the stub server. Shared moves such as logging in, logging out, opening the
 * account screen and drawing a pattern come from AccountSteps; loggedIn, settings and verify are
 * the local steps built on them. The gesture test relies on restart showing the verify screen
 * first once a pattern is set. The trade-password and profile tests read the SMS codes the server
 * issued, then check the server's or the mine tab's state.
 */
package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.AccountNumberActivity;
import com.lorrinex.weilicai.ui.BindingPhoneActivity;
import com.lorrinex.weilicai.ui.ChangePwdActivity;
import com.lorrinex.weilicai.ui.ChangeSignPwdActivity;
import com.lorrinex.weilicai.ui.ChangeTradePwdActivity;
import com.lorrinex.weilicai.ui.ForgetPwdCodeActivity;
import com.lorrinex.weilicai.ui.ForgetPwdSetNewActivity;
import com.lorrinex.weilicai.ui.HandPwdVerifyActivity;
import com.lorrinex.weilicai.ui.HeadPortraitActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.NameAttestationActivity;
import com.lorrinex.weilicai.ui.NickNameActivity;
import com.lorrinex.weilicai.ui.ResetTradePwdActivity;
import com.lorrinex.weilicai.ui.SetHandPwdActivity;
import com.lorrinex.weilicai.ui.SetTradePwdActivity;
import com.lorrinex.weilicai.ui.ShezhiActivity;
import com.lorrinex.weilicai.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gesture password, login and trade passwords, profile — from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest extends AccountSteps {

	/** A member registered on the server, logged in through the app; returns the home screen. */
	private static HomeActivity loggedIn(String mobile) throws Exception {
		// PWD comes from AccountSteps.
		registerOnServer(mobile, PWD, "");
		HomeActivity home = startApp();
		loginOk(home, mobile, PWD);
		return home;
	}

	private static ShezhiActivity settings(HomeActivity home) throws Exception {
		mineTab(home);
		click(home, R.id.shezhi);
		return next(home);
	}

	/** Draws a pattern on the verify screen and tells whether it let the user through. */
	private static boolean verify(HandPwdVerifyActivity verify, int... cells) {
		draw(verify, cells);
		// A pattern counts as accepted only when the verify screen both finishes and sets result
		// code 200; a refused one leaves it open.
		return verify.isFinishing() && shadowOf(verify).getResultCode() == 200;
	}

	@Test
	public void gestureSetAskedOnStartChangedAndSwitchedOff() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, PWD, "");
		HomeActivity home = startApp();
		// loginOk returns the screen after the login, and the next screen it starts is the gesture
		// setup.
		SetHandPwdActivity set = next(loginOk(home, mobile, PWD));// offered after the login
		draw(set, 0, 1, 2, 5);
		// After the first drawing the prompt asks for the same pattern again; the second drawing
		// completes the setup.
		assertEquals("再次设置手势密码", text(set, R.id.tv_sethand_password_info));
		draw(set, 0, 1, 2, 5);
		assertEquals("手势密码设置成功", lastToast());

		// With a pattern set, a fresh start shows the verify screen first.
		home = restart();
		HandPwdVerifyActivity verify = next(home);
		assertFalse(verify(verify, 0, 4, 8));
		// The prompt counts the failed attempts.
		assertEquals("手势错误1次，请重新输入", text(verify, R.id.tv_hand_pwd_info));
		assertTrue(verify(verify, 0, 1, 2, 5));

		// change it: the login password first, then a new pattern
		ShezhiActivity settings = settings(home);
		click(settings, R.id.changeSignPwd);
		ChangeSignPwdActivity check = next(settings);
		type(check, R.id.loginPwd, PWD);
		// The login password is checked before a new pattern may be drawn.
		set = clickNext(check, R.id.confirm);
		draw(set, 6, 7, 8);
		draw(set, 6, 7, 8);
		// Drawing the new pattern twice ends the setup screen.
		assertTrue(set.isFinishing());
		home = restart();
		verify = next(home);
		// After the change the old pattern is refused.
		assertFalse(verify(verify, 0, 1, 2, 5));
		assertTrue(verify(verify, 6, 7, 8));

		// switched off, the next start does not ask
		click(settings(home), R.id.openGesturePass);
		home = restart();
		// Drains every intent started on the new home screen and fails if any names the verify
		// screen.
		for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null;) {
			assertFalse(started.getComponent().getClassName().endsWith("HandPwdVerifyActivity"));
		}
	}

	@Test
	public void loginPasswordChangedThenLogsIn() throws Exception {
		String mobile = newMobile();
		HomeActivity home = loggedIn(mobile);
		AccountNumberActivity account = account(home);
		click(account, R.id.changePwd);
		ChangePwdActivity change = next(account);
		// The wrong old password goes with valid new ones, so only the old password is at fault.
		type(change, R.id.pwd, "wrong123");
		type(change, R.id.newPwd, "new456");
		type(change, R.id.again_NewPwd, "new456");
		click(change, R.id.pwdConfirm);
		waitToast("原密码错误");
		// Only the old password is retyped; the new fields keep new456.
		type(change, R.id.pwd, PWD);
		click(change, R.id.pwdConfirm);
		waitToast("修改成功");

		logout(home);
		// The old password no longer logs in.
		login(home, mobile, PWD);
		waitToast("用户名或密码错误");
		loginOk(home, mobile, "new456");
	}

	@Test
	public void tradePasswordSetChangedAndReset() throws Exception {
		String mobile = newMobile();
		HomeActivity home = loggedIn(mobile);
		AccountNumberActivity account = account(home);
		assertEquals("未设置", text(account, R.id.tradePwdTv));
		click(account, R.id.changeTradePwd);
		SetTradePwdActivity set = next(account);
		waitToast("短信已发送");
		// Code type C serves both trade-password SMS steps; the mobile's latest such code is read
		// from the server.
		type(set, R.id.code, server.lastSmsCode(mobile, "C"));
		type(set, R.id.tradeNewPwd, "pay111");
		click(set, R.id.tradePwdConfirm);
		idleUntil(set::isFinishing);
		returnTo(account, set);
		// The account row's wording changes once a trade password exists.
		assertEquals("已设置，点击可修改", text(account, R.id.tradePwdTv));

		click(account, R.id.changeTradePwd);
		ResetTradePwdActivity reset = next(account);
		// With a trade password set, the row leads to a screen offering change or forgot.
		click(reset, R.id.changeTradePwd);
		ChangeTradePwdActivity change = next(reset);
		type(change, R.id.tradePwd, "pay111");
		type(change, R.id.tradeNewPwd, "pay222");
		type(change, R.id.angin_tradeNewPwd, "pay222");
		click(change, R.id.tradePwdConfirm);
		waitToast("修改成功");

		click(reset, R.id.forgetTradePwd);
		ForgetPwdCodeActivity code = next(reset);
		waitToast("短信已发送");
		type(code, R.id.code, server.lastSmsCode(mobile, "C"));
		ForgetPwdSetNewActivity setNew = clickNext(code, R.id.last);
		type(setNew, R.id.newPwd, "pay333");
		type(setNew, R.id.angin_tradeNewPwd, "pay333");
		click(setNew, R.id.confirm);
		waitToast("成功找回交易密码");
		// The server answers 000 when checking pay333 as the old trade password, so it holds the
		// reset one rather than pay222.
		assertEquals("000", post(server.url() + "/member/validOldPwd", true, "memberId", Global.getInstance().getMemberId(),
				"token", Global.getInstance().getToken(), "type", "P", "oldPwd", "pay333").get("code").getAsString());
	}

	/** A valid 18-digit ID number: area, birth date, sequence and check digit. */
	private static String idCard(String mobile) {
		// With an 11-digit mobile the base is 17 characters: a fixed start, two digits of the
		// mobile, 0101, and the mobile's last three digits, so each new mobile gives its own
		// number.
		String base = "11010519" + mobile.substring(5, 7) + "0101" + mobile.substring(8);
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		// Each of the 17 digits is weighted and summed; the sum modulo 11 picks the check
		// character from the string, so a remainder of 2 gives X and 0 gives 1.
		for (int i = 0; i < 17; i++) {
			sum += (base.charAt(i) - '0') * w[i];
		}
		return base + "10X98765432".charAt(sum % 11);
	}

	@Test
	public void profilePhoneRealNameNicknamePortrait() throws Exception {
		HomeActivity home = loggedIn(newMobile());
		AccountNumberActivity account = account(home);
		// the bind row is there for a member without a phone; this member changes to a new one
		click(account, R.id.bindingPhone);
		BindingPhoneActivity bind = next(account);
		String phone = newMobile();
		type(bind, R.id.phone, phone);
		click(bind, R.id.sendCode);
		waitToast("短信已发送");
		type(bind, R.id.code, server.lastSmsCode(phone, "B"));
		click(bind, R.id.bindConfirm);
		idleUntil(bind::isFinishing);
		returnTo(account, bind);
		// The phone shows masked: the first three digits, four stars, then the digits from index 7
		// on.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(account, R.id.phoneTv));

		click(account, R.id.nameAttestation);
		NameAttestationActivity name = next(account);
		String id = idCard(phone);
		type(name, R.id.name, "张三丰");
		// The last character becomes a digit that always differs from the right one (2 if it was
		// 1, else 1), so the check digit fails.
		type(name, R.id.idNumber, id.substring(0, 17) + (id.charAt(17) == '1' ? '2' : '1'));
		click(name, R.id.nameConfirm);
		assertEquals("身份证号填写错误", lastToast());
		type(name, R.id.idNumber, id);
		click(name, R.id.nameConfirm);
		idleUntil(name::isFinishing);
		returnTo(account, name);
		// Only the name's last character and the ID's last four characters are shown.
		assertEquals("**丰(**************" + id.substring(14) + ")", text(account, R.id.nameTv));

		click(account, R.id.nickName);
		NickNameActivity nick = next(account);
		type(nick, R.id.nikeNameEt, "小明" + phone.substring(7));
		click(nick, R.id.sendMessage);
		idleUntil(nick::isFinishing);

		click(account, R.id.headPortrait);
		HeadPortraitActivity head = next(account);
		GridView grid = (GridView) head.findViewById(R.id.gridView);
		// The third cell of the grid is chosen.
		grid.getChildAt(2).findViewById(R.id.head100).performClick();
		waitToast("设置头像成功");

		// the server keeps them: the next login shows them on the mine tab
		logout(home);
		loginOk(home, phone, PWD);
		assertEquals("张三丰", Global.getInstance().userInfo.realName);
		assertTrue(screenText(home).contains("Hi,小明" + phone.substring(7)));
		// The mine tab's head background must come from the drawable at index 33 of
		// MineFragment.img.
		assertEquals(MineFragment.img[33], shadowOf(home.findViewById(R.id.image_head).getBackground()).getCreatedFromResId());
	}
}
