package com.lorrinex.weilicai;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lorrinex.weilicai.ui.LoadingActivity;
import com.lorrinex.weilicai.ui.guidepage.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README runs it (mvn -q test -Dtest=StartApp): the stub server, then the app under
 * Robolectric from its Application and launcher, LoadingActivity, on to the screens it leads to, printing each.
 * Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + server.url());
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(screen);
		advance(2600);
		screen = next(screen);
		if (screen instanceof GuidePageActivity) {
			show(screen);
			((ViewPager) screen.findViewById(R.id.vpGuide)).setCurrentItem(1);
			advance(100);
			screen.findViewById(R.id.btnStart).performClick();
			screen = next(screen);
		}
		for (int i = 0; i < 30; i++) {// let the home screen's requests come back
			advance(100);
			Thread.sleep(50);
		}
		show(screen);
	}

	private static void show(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
		System.out.print(screenText(screen));
	}
}
