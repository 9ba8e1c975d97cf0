/*
 * Guide screen: it holds the three guide fragments in a ViewPager with a row of indicator dots
 * below. onCreate builds the fragment list in page order, adds one dot per page with only the
 * first enabled, and then attaches the adapter and the page-change listener. When a page is
 * selected, the listener moves the enabled state from the dot in previousSelectPosition to the dot
 * of the new page. MyPagerAdapter serves fragments from the shared list and can replace that list.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;

import java.util.ArrayList;
import java.util.List;

public class MainPageActivity extends FragmentActivity {
	/**
	 * Must equal the number of dots. Positions are reduced modulo this value, so positions 0 to 2
	 * map to themselves.
	 */
	private static final int PAGESIZE = 3;

	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	private LinearLayout llPoints;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private int previousSelectPosition = 0;

	/**
	 * Suppresses the API-level lint warning for View.setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_guide_page);
		viewPager = (ViewPager) findViewById(R.id.vpGuide);
		llPoints = (LinearLayout) findViewById(R.id.llPoints);

		fragmentList = new ArrayList<Fragment>();
		Fragment guideFirstFragment = new GuideFirstFragment();
		Fragment guideTwoFragment = new GuideTwoFragment();
		Fragment guideThreeFragment = new GuideThreeFragment();

		fragmentList.add(guideFirstFragment);
		fragmentList.add(guideTwoFragment);
		fragmentList.add(guideThreeFragment);

		// 初始化a b c 三个点
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
		// The fixed count 3 has to match fragmentList and PAGESIZE. With fewer dots, getChildAt
		// returns null when a later page is selected.
		for (int i = 0; i < 3; i++) {
			View view = new View(this);
			view.setBackground(getResources().getDrawable(
					R.drawable.guide_bg_point));
			// Plain LayoutParams values are in pixels: each dot is 16×16 px with a 15 px gap on
			// its left.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					16, 16);
			params.leftMargin = 15;
			view.setLayoutParams(params);
			// The enabled state marks the current page's dot. Only dot 0 starts enabled, matching
			// the pager's initial page.
			view.setEnabled(false);
			if (i == 0) {
				view.setEnabled(true);
			}
			llPoints.addView(view);
		}

		// Set only after the dots exist, so the listener always finds a child for each page.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;
		List<Fragment> list;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.fm = fm;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
		 * setFragments rebuilds all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int pos) {
			return list.get(pos);
		}

		/**
		 * 把fragment清空
		 */
		public void setFragments(List<Fragment> fragments) {
			// The old fragments are removed and the transaction executed at once, so they are gone
			// before notifyDataSetChanged asks for items from the new list.
			if (this.list != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.list) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.list = fragments;
			notifyDataSetChanged();
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Example: moving from page 0 to page 1 disables dot 0, enables dot 1 and stores 1.
			llPoints
					.getChildAt(previousSelectPosition % PAGESIZE)
					.setEnabled(false);
			llPoints.getChildAt(position % PAGESIZE).setEnabled(true);
			previousSelectPosition = position % PAGESIZE;
		}
	}

}
