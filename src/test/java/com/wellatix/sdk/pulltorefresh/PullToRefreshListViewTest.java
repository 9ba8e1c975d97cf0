/*
 * Exercises PullToRefreshListView in Mode.BOTH inside a Robolectric activity; a listener records
 * "down" for each pull-down refresh and "up" for each pull-up. drag sends a DOWN, two MOVEs and an
 * UP at x 240, then runs the main looper so that each assertion sees what the gesture caused. The
 * tests expect a long pull from the top to refresh, and no second refresh while one is running. A
 * pull upward should load more after onRefreshComplete, while a short pull should do nothing.
 * setRefreshing alone should fire a pull-down, and Mode.DISABLED should ignore pulls.
 */
package com.wellatix.sdk.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView ptr;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ptr = new PullToRefreshListView(activity);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// The fixed 480 by 800 size gives the list the 800 px height checked first, so every drag
		// coordinate falls inside it.
		activity.setContentView(ptr, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// For drag(100, 500) the y values are 100, 120, 500, 500: a 20 px first step in the pull
		// direction, then the target for both the last MOVE and the UP.
		float[] ys = { fromY, fromY + (toY > fromY ? 20 : -20), toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 240, ys[i], 0);
			ptr.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullFromStartRefreshesAndPullFromEndLoadsMore() {
		assertEquals(800, ptr.getRefreshableView().getHeight());
		drag(100, 500);
		assertEquals("[down]", calls.toString());

		// 刷新中再拉不会重复触发；完成后上拉加载更多
		drag(100, 500);
		assertEquals(1, calls.size());
		ptr.onRefreshComplete();
		drag(700, 300);
		assertEquals("[down, up]", calls.toString());

		// 拉得不够远不刷新
		ptr.onRefreshComplete();
		drag(100, 130);
		assertEquals(2, calls.size());
	}

	@Test
	public void setRefreshingFiresPullDown() {
		ptr.setRefreshing(false);
		assertEquals("[down]", calls.toString());
		ptr.onRefreshComplete();
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(100, 500);
		assertEquals(1, calls.size());
	}
}
