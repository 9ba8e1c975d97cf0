package com.lorrinex.weilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoadingActivity;
import com.lorrinex.weilicai.ui.guidepage.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;

/** The app's start: the guide on a first run, then straight home with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void firstRunShowsGuideThenHome() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		advance(2600);
		GuidePageActivity guide = next(loading);
		((ViewPager) guide.findViewById(R.id.vpGuide)).setCurrentItem(1);
		advance(100);
		guide.findViewById(R.id.btnStart).performClick();
		HomeActivity home = next(guide);
		assertEquals(4, ((RadioGroup) home.findViewById(R.id.rgTab)).getChildCount());

		// the next start skips the guide
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		advance(2600);
		assertTrue(next(again) instanceof HomeActivity);
	}
}
