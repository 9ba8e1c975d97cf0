/*
 * A pull-to-refresh list page whose product type comes from the fragment arguments. Pulling in
 * either direction is enabled, but both refresh callbacks are empty. The inner adapter reads its
 * row count from mListItems and returns the row layout without binding any item data to it.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.model.GroupStandard;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FinancChildFragment
 * 控制理财的子菜单的ListView
 */
public class FinancChildFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	public static final String EXTRAS_TYPE = "extras_type";
    private PullToRefreshListView prlFinanc;
	private TextView tvNavigatorInfo;
	/* ListView的列表集合 */
	private List<GroupStandard> mListItems;
	/* 子理财的类型 */
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_financ_child, null);
		prlFinanc = (PullToRefreshListView) view.findViewById(R.id.prlFinanc);
		tvNavigatorInfo = (TextView) view.findViewById(R.id.tvNavigatorInfo);
		// Arguments must be set with EXTRAS_TYPE before the view is created. If the key is
		// missing, getInt returns 0.
		type = getArguments().getInt(EXTRAS_TYPE);
		// BOTH enables pull-down and pull-up, which route to the two callbacks at the end of the
		// class.
		prlFinanc.setMode(PullToRefreshBase.Mode.BOTH);
		prlFinanc.setOnRefreshListener(this);
		// The list is created only once, so items survive when the view is recreated.
		if (mListItems == null) {
			mListItems = new ArrayList<GroupStandard>();
		}
		return view;
	}

	/**
	 * getView reuses a recycled row when one is passed in and otherwise inflates
	 * listitem_group_standard.
	 */
	class GroupStandardListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		

		public GroupStandardListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// A row's id is just its position.
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater
						.inflate(R.layout.listitem_group_standard, null);
			}
			return view;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
