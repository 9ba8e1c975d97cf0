package com.lorrinex.weilicai.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorrinex.weilicai.AppTestSupport;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Every request is signed; a token that another login has replaced answers 1014, and the app offers its login. */
@RunWith(RobolectricTestRunner.class)
public class XUtilsTokenTest extends AppTestSupport {

	@Test
	public void staleTokenLogsOutAndOffersLogin() throws Exception {
		String mobile = newMobile();
		registerOnServer(mobile, "abc123", "");
		final HomeActivity home = startApp();
		click(home, R.id.rbMine);
		click(home, R.id.login);
		logIn(home, mobile, "abc123");

		// the same member logs in on another device: the app's token is stale now
		post(server.url() + "/login/login", true, "mobile", mobile, "password", "abc123");
		ShadowAlertDialog.reset();
		click(home, R.id.rbHomepage);
		click(home, R.id.rbMine);// the mine tab asks for new messages with the app's token
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertFalse(Global.getInstance().isLogin());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(next(home) instanceof LoginActivity);
		assertEquals("1", XUtils.TOKENS);
	}
}
