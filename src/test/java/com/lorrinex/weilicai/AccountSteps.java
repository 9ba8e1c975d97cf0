package com.lorrinex.weilicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.ui.AccountNumberActivity;
import com.lorrinex.weilicai.ui.DrawActivityTwo;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.RegisterActivityThree;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps that the account and security job tests share: the mine tab, logging in and out, drawing a gesture. */
public abstract class AccountSteps extends AppTestSupport {
	static final String PWD = "abc123";

	/** App statics these flows read, as after a fresh install. */
	@Before
	public void freshFlows() {
		RegisterActivityThree.inputInvitationCodeText = "";
		DrawActivityTwo.typeForget = "";
		LoginUserInfo.isSignPwdStatus = "";
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Clicks a view after whose server reply {@code from} starts a screen, waits for it and starts it. */
	static <T extends Activity> T clickNext(final Activity from, int id) throws Exception {
		forgetStarted();
		click(from, id);
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	static void waitToast(final String text) throws Exception {
		idleUntil(() -> text.equals(lastToast()));
	}

	static void mineTab(HomeActivity home) {
		((RadioButton) home.findViewById(R.id.rbMine)).setChecked(true);
		advance(100);
	}

	/** From the mine tab's login button: LoginActivity with the number and password typed in and sent. */
	static LoginActivity login(HomeActivity home, String mobile, String pwd) throws Exception {
		mineTab(home);
		click(home, R.id.login);
		LoginActivity login = next(home);
		type(login, R.id.tel, mobile);
		type(login, R.id.pwd, pwd);
		click(login, R.id.login);
		return login;
	}

	/** Logs in with the right password and waits until the app holds the login. */
	static LoginActivity loginOk(HomeActivity home, String mobile, String pwd) throws Exception {
		LoginActivity login = login(home, mobile, pwd);
		idleUntil(() -> Global.getInstance().isLogin());
		returnTo(home, login);
		return login;
	}

	/** The mine tab's account row: AccountNumberActivity. */
	static AccountNumberActivity account(HomeActivity home) throws Exception {
		mineTab(home);
		click(home, R.id.accountNumber);
		return next(home);
	}

	/** Logs out from the account screen, confirming its dialog. */
	static void logout(HomeActivity home) throws Exception {
		AccountNumberActivity account = account(home);
		click(account, R.id.exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(100);
		returnTo(home, account);
	}

	/** The app started again, as after its process ended: only what it stored survives. */
	static HomeActivity restart() throws Exception {
		forgetStarted();
		Global.getInstance().setUserInfo(new LoginUserInfo("{}"));
		return startApp();
	}

	/** Draws a gesture through the given cells (0..8, row by row) on the screen's gesture pad. */
	static void draw(Activity activity, int... cells) {
		View pad = activity.findViewById(R.id.vhandPassWordView);
		float side = Math.min(pad.getWidth(), pad.getHeight()), cell = side / 3;
		float left = (pad.getWidth() - side) / 2, top = (pad.getHeight() - side) / 2;
		for (int i = 0; i < cells.length; i++) {
			float x = left + cell * (cells[i] % 3) + cell / 2, y = top + cell * (cells[i] / 3) + cell / 2;
			touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
			if (i == cells.length - 1) {
				touch(pad, MotionEvent.ACTION_UP, x, y);
			}
		}
		advance(100);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
