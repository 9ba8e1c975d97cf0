/*
 * Hosts the two guide pages in a ViewPager along with a row of indicator dots. onCreate builds one
 * 16 px dot per page, with only the first enabled, and keeps the row hidden. It then fills
 * fragmentList with the two page fragments and hands them to GuidePageAdapter along with the
 * pager. MyOnPageChangeListener marks the selected fragment visible and moves the enabled dot.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends FragmentActivity
{
	/**
	 * Must match the number of fragments added below, since the dots and the modulo in
	 * onPageSelected are sized from it.
	 */
	private static final int PAGESIZE = 2;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private ViewPager viewPager;
	private LinearLayout llPoints;
	private int previousSelectPosition = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);

		viewPager = (ViewPager) findViewById(R.id.vpGuide);

		llPoints = (LinearLayout) findViewById(R.id.llPoints);
		llPoints.setVisibility(View.GONE);

		for (int i = 0; i < PAGESIZE; i++)
		{
			View view = new View(this);

			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_bg_point));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);

			lp.leftMargin = 15;

			view.setLayoutParams(lp);
			view.setEnabled(false);

			if (i == 0)
				view.setEnabled(true);

			llPoints.addView(view);
		}

		fragmentList.add(new GuideOne230Fragment());
		fragmentList.add(new GuideTwo230Fragment());

		GuidePageAdapter adapter = new GuidePageAdapter(getSupportFragmentManager(), viewPager, fragmentList);
		adapter.setOnExtraPageChangeListener(new GuidePageAdapter.OnExtraPageChangeListener());

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// The call goes straight to the fragment, so its visibility logic runs each time the
			// page is selected.
			fragmentList.get(position).setUserVisibleHint(true);

			// Taking positions modulo PAGESIZE keeps getChildAt within the two dots, and
			// previousSelectPosition remembers which dot to disable next time.
			llPoints.getChildAt(previousSelectPosition % PAGESIZE).setEnabled(false);
			llPoints.getChildAt(position % PAGESIZE).setEnabled(true);
			previousSelectPosition = position % PAGESIZE;
		}
	}
}
