/*
 * Loads the product menu from the network and builds one navigator tab and one child page per menu
 * entry. The pages are shown in a ViewPager, and the tabs sit in a horizontal scroll strip. Tab
 * clicks and page swipes both go through selectNavigatorByPos, which keeps the checked tab, the
 * current page and the strip's scroll position in step. DataLackViewProxy switches between the
 * no-network view and the content, and its retry click calls initMenu again.
 * HomeActivity.productType, when it matches a menu type, picks the first selected tab.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.FinancMenu;
import com.lorrinex.weilicai.net.model.FinancPager;
import com.lorrinex.weilicai.net.model.FinanceMenuList;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.DensityUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FinancFragment
 * 
 * 理财产品
 */
public class FinancFragment extends Fragment {
	/* viewpager */
	private ViewPager vpFinance;
	/* 控制下面导航栏 */
	private LinearLayout llTab;
	/* 导航栏滚动view */
	private HorizontalScrollView hslNavigator;
	/* viewpager的adapter */
	private MyFragmentAdapter pagerAdapter;
	/* 无数据或者无网络的interface */
	private DataLackViewProxy dlvProxy;
	/* viewpager的页面与导航栏集合 */
	private List<FinancPager> financPagerList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_financ, null);
		vpFinance = (ViewPager) view.findViewById(R.id.vpFinance);
		llTab = (LinearLayout) view.findViewById(R.id.llTab);
		hslNavigator = (HorizontalScrollView) view
				.findViewById(R.id.hslNavigator);
		// 无网络或无数据的view
		View empty = view.findViewById(R.id.llEmpty);
		View nodata = view.findViewById(R.id.llNodata);
		// The proxy chooses which of empty, nodata or the pager is visible.
		dlvProxy = new DataLackViewProxy(empty, nodata, vpFinance);
		// 定义接口，当无网络时提供点击事件
		dlvProxy.setClickListener(new DataLackViewProxy.NonetViewClickListener() {
			@Override
			public void doNonetClick(View v) {
					initMenu();
			}
		});
		if (financPagerList == null) {
			financPagerList = new ArrayList<FinancPager>();
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new MyFragmentAdapter(getChildFragmentManager());
		vpFinance.setAdapter(pagerAdapter);
		// A swipe selects the matching tab and scrolls the strip.
		vpFinance.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				selectNavigatorByPos(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int pos) {
			}
		});
		initMenu();
		return view;
	}

	private void initMenu() {
		new XUtils().queryProductMenu(getActivity(),
				new XUtils.ResultCallback<FinanceMenuList>() {
					@Override
					public void onException(HttpException error, String msg) {
						// State 1 shows the no-network view, whose click retries the request.
						super.onException(error, msg);
						// 显示无网络的view
						dlvProxy.setEmptyViewVisible(1);
					}

					@Override
					public void onResultInfo(String code, String msg) {

					}

					@Override
					public void onCallSuccessed(FinanceMenuList entity,
							boolean isCache) {
						List<FinancMenu> financMemuList = entity.productMenuList;
						// A null or empty menu list changes nothing, so the previous state stays
						// on screen.
						if (financMemuList != null && financMemuList.size() > 0) {
							// 显示内容view
							dlvProxy.setEmptyViewVisible(2);
							initNavigator(financMemuList);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 创建viewpager的adapter
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return financPagerList.get(pos).fragment;
		}

		@Override
		public int getCount() {
			return financPagerList.size();
		}

		/**
		 * POSITION_UNCHANGED tells the pager to keep the pages it has already created in place
		 * when notifyDataSetChanged runs.
		 */
		public int getItemPosition(Object object) {
			return POSITION_UNCHANGED;
		}
	}

	private void initNavigator(List<FinancMenu> financMemuList) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Tabs and pages are cleared first, so a retry rebuilds them instead of adding duplicates.
		llTab.removeAllViews();
		financPagerList.clear();
		int length = financMemuList.size();
		int selectPos = 0;
		for (int i = 0; i < length; i++) {
			FinancMenu fm = financMemuList.get(i);
			// The comparison uses productType as a string. The first match sets the start tab and
			// sets productType back to 0, so the request is used only once.
			if (fm.menuType.equals(String.valueOf(HomeActivity.productType))) {
				selectPos = i;
				HomeActivity.productType = 0;
			}
			Fragment fragment;
			// Template "2" gives the A page, "1" gives the B page, and any other code gives the C
			// page.
			if (fm.templateCode.equals("2")) {
				fragment = new FinanceChildAFragment();
			} else if (fm.templateCode.equals("1")) {
				fragment = new FinanceChildBFragment();
			} else {
				fragment = new FinanceChildCFragment();
			}
			FinancPager fp = new FinancPager(fm.iconUrl, fm.menuDesc,
					fm.menuType, i, fragment, getNavigatorView(inflater, length,
							fm.menuName));
			financPagerList.add(fp);
			llTab.addView(fp.vNavigator);
		}
		// The adapter is notified before selection, so setCurrentItem sees the new page count.
		pagerAdapter.notifyDataSetChanged();
		selectNavigatorByPos(selectPos);
	}

	private View getNavigatorView(LayoutInflater inflater, int length,
			String navigator) {
		View view = inflater.inflate(R.layout.widget_viewpager_navigator, null);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cbNavigator);
		View vLine = view.findViewById(R.id.vLine);
		LinearLayout.LayoutParams cbLPrams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams vLineLPrams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 导航栏目不超过3个时平分屏幕宽度，否则每个占屏幕宽度的2/7
		if (length <= 3) {
			// Up to 3 tabs share the screen width equally: 1080 / 3 = 360 px, with a 260 px
			// underline. More tabs are each 1080 / 7 * 2 = 308 px wide, so about three and a half
			// fit on screen. The list is never empty here, so length is never 0.
			cbLPrams.width = Global.getInstance().screenModel.screenWidth
					/ length;
			vLineLPrams.width = Global.getInstance().screenModel.screenWidth
					/ length - 100;
		} else {
			cbLPrams.width = Global.getInstance().screenModel.screenWidth
					/ 7 * 2;
			vLineLPrams.width = Global.getInstance().screenModel.screenWidth
					/ 7 * 2 - 100;
		}
		cbLPrams.height = DensityUtil.dip2px(getActivity(), 40.0f);
		// The underline is a fixed 3 px high.
		vLineLPrams.height = 3;
		vLine.setLayoutParams(vLineLPrams);
		cb.setLayoutParams(cbLPrams);
		cb.setText(navigator);
		cb.setPadding(0, 0, 0, 0);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click relies on the checkbox tag holding the page index as an Integer.
				int pos = (Integer) v.getTag();
				selectNavigatorByPos(pos);
			}
		});
		return view;
	}

	/**
	 * 针对导航栏，checkbox点击切换viewpager
	 * 
	 * @param pos 选中的位置
	 */
	private void selectNavigatorByPos(int pos) {
		/* 将其它选中装状态给去掉 */
		for (int i = 0; i < financPagerList.size(); i++) {
			// Every tab is unchecked first, so exactly one ends up checked.
			financPagerList.get(i).setChecked(false);
		}
		/* 设置checker */
		financPagerList.get(pos).setChecked(true);
		/* 切换viewpager页面 */
		vpFinance.setCurrentItem(pos);
		/* 移动其它的view，实现scrollview移动效果 */
		int ppt = 0;
		// Positions 0 to 2 scroll the strip to the start. For later tabs the expression is
		// evaluated left to right: pos 4 on a 1080 px screen gives 2 * 1080 = 2160, 2160 / 7 =
		// 308, and 308 * 2 = 616 px, which shifts the strip by two tab widths.
		if (pos > 2) {
			ppt = (pos - 2) * Global.getInstance().screenModel.screenWidth / 7 * 2;
		}
		hslNavigator.smoothScrollTo(ppt, 0);
	}
}
