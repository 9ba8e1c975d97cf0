/*
 * Drives a LocusPassWordView through Robolectric with synthetic touch events and records every
 * string its completion listener reports. laidOutView gives the view a fixed 300 by 300 layout so
 * that grid positions are known. touch sends a single MotionEvent straight to dispatchTouchEvent.
 * Cells are expected to be numbered row by row from 0, and a finished gesture is expected to
 * report them joined by commas.
 */
package com.lorrinex.weilicai.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

	private final List<String> reported = new ArrayList<String>();

	private LocusPassWordView laidOutView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocusPassWordView view = new LocusPassWordView(activity, null);
		// 300x300: cells are 100 px, point centres at 50, 150, 250
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				reported.add(password);
			}
		});
		return view;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragReportsTouchedCellsInOrder() {
		LocusPassWordView view = laidOutView();
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 100, 52);
		touch(view, MotionEvent.ACTION_MOVE, 150, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_UP, 250, 50);
		// This is one report, "0,1,2", which is why the list prints as [0,1,2]. The move to (100,
		// 52) falls between the centres of cells 0 and 1 and adds no cell of its own.
		assertEquals("[0,1,2]", reported.toString());

		// a diagonal from the bottom-left corner, after clearing
		view.clearPassword();
		touch(view, MotionEvent.ACTION_DOWN, 50, 250);
		touch(view, MotionEvent.ACTION_MOVE, 150, 150);
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_UP, 250, 50);
		assertEquals("6,4,2", reported.get(1));
	}
}
