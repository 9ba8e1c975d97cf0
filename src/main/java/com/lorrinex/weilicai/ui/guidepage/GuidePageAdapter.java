/*
 * Fragment pager adapter over a fixed list of fragments. Its constructor installs it on the given
 * ViewPager as both the adapter and the page-change listener. Page events are forwarded to an
 * optional OnExtraPageChangeListener, whose methods do nothing by default, so callers override
 * only what they need.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 引导页的适配器：创建时即装到ViewPager上
 */
public class GuidePageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * Indexed by position; getItem and getCount read it directly, so positions must stay within
	 * its size.
	 */
	private List<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public GuidePageAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		// This replaces any listener already on the pager, so extra page handling belongs in
		// setOnExtraPageChangeListener.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		this.onExtraPageChangeListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
		}
	}

	/** 额外的翻页监听，默认什么也不做 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onExtraPageSelected(int position) {
		}

		public void onExtraPageScrollStateChanged(int state) {
		}
	}
}
