package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoadingActivity;
import com.lorrinex.weilicai.ui.guidepage.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the guide on a first run, then straight home with its four tabs and the server's products. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void firstRunShowsGuide() throws Exception {
		LoadingActivity loading = launch(LoadingActivity.class, null);
		advance(2600);
		assertTrue(next(loading) instanceof GuidePageActivity);
	}

	@Test
	public void nextRunGoesHomeWithTabsAndProducts() throws Exception {
		startApp();// the first run, through the guide
		final HomeActivity home = startApp();
		assertEquals(4, ((RadioGroup) home.findViewById(R.id.rgTab)).getChildCount());
		// the home list's request went through the xUtils replacement to the stub server and back to the screen
		idleUntil(() -> screenText(home).contains("稳盈组合A"));
	}
}
