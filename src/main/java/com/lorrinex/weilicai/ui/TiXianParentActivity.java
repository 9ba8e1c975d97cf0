/*
 * Base screen for grouped record lists, built around an InvestList that the subclass returns from
 * getInvestList. The InvestList sets the title, loads the data and builds the group and child
 * rows. This class owns the layout, the pinned-header expandable list and back handling. Loaded
 * JSON goes through updateData, which fills keys and investRecordsMap. DaiListAdapter reads both,
 * using keys for group order, and hands row building back to the InvestList.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.model.Withdrawal;
import com.lorrinex.weilicai.util.Json2JavaTool;
import com.lorrinex.weilicai.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's header and click callbacks itself, so initExpandListener can register this
 * activity as the listener.
 */
public abstract class TiXianParentActivity extends FatherActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	/**
	 * Set from the subclass in onCreate; every adapter row and every child click is delegated to
	 * it.
	 */
	private InvestList investlist = null;
	protected DaiListAdapter adapter;
	protected PinnedHeaderExpandableListView mDaiList;
	protected View vBack, vInvestNull, llEmpty;
	protected TextView tvCount, tvTitle, tvEmptyViewInfo, imgNull;
	/**
	 * Running total of records across all groups, shown in tvCount.
	 */
	protected int count = 0;
	/**
	 * Records per group key; keys holds the same keys in display order, and adapter positions
	 * index into keys.
	 */
	protected Map<String, List<Withdrawal>> investRecordsMap = new HashMap<String, List<Withdrawal>>();
	protected List<String> keys = new ArrayList<String>();
	/**
	 * Read from EXTRAS_BACKTYPE: 4 makes back close all screens and broadcast 4 to HomeActivity;
	 * any other value only finishes this screen.
	 */
	private int backType = -1;

	public final static String EXTRAS_BACKTYPE = "extras_backType";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		investlist = getInvestList();
		backType = getIntent().getIntExtra(EXTRAS_BACKTYPE, -1);
		// The layout and all wiring depend on the InvestList, so with null the screen gets no
		// content view.
		if (investlist != null) {
			setContentView(R.layout.activity_nopay);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvCount = (TextView) findViewById(R.id.tvCount);
			vInvestNull = findViewById(R.id.investNull);
			imgNull = (TextView) findViewById(R.id.imgNull);
			llEmpty = findViewById(R.id.llEmpty);
			tvEmptyViewInfo = (TextView) findViewById(R.id.tvEmptyViewInfo);
			vBack = findViewById(R.id.one);

			investlist.initTitleView(tvTitle);

			vBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (backType == 4) {
						finishAll();
						HomeActivity.sendBroadcast(TiXianParentActivity.this, 4);
					} else {
						finish();
					}
				}
			});
			// init runs after the header views are bound but before the list and adapter exist.
			init();

			mDaiList = (PinnedHeaderExpandableListView) findViewById(R.id.daizhifu_one);
			adapter = new DaiListAdapter(this);
			mDaiList.setAdapter(adapter);
			// Loading starts only after the adapter is attached, because results reach the list
			// through updateData and the adapter.
			investlist.initData();
			llEmpty.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					investlist.initData();
				}
			});
		}

	}

	protected abstract InvestList getInvestList();
	
	//子类需要变量初始化时重写此方法
	protected void init(){};

	/**
	 * Reads a response object whose keys are group titles and whose values are JSON arrays of
	 * Withdrawal. A key whose array converts to null is skipped entirely, neither listed nor
	 * counted.
	 */
	protected void updateData(JSONObject data) throws JSONException {
		Iterator<String> iterator = data.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<Withdrawal> investRecordsList = Json2JavaTool.toJavaList(
					Withdrawal.class, data.getJSONArray(key));
			if (investRecordsList != null) {
				keys.add(key);
				investRecordsMap.put(key, investRecordsList);
				count = count + investRecordsList.size();
			}
		}
		// Sorts keys in descending string order, so for keys "09" and "10", "10" is shown first.
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String str1, String str2) {
				return str2.compareTo(str1);
			}
		});

		tvCount.setText("- 共 " + count + " 笔 -");
		// With records, show the list and register the listeners; with none, show the empty image
		// and message instead.
		if (count > 0) {
			vInvestNull.setVisibility(View.GONE);
			mDaiList.setVisibility(View.VISIBLE);
			tvCount.setVisibility(View.VISIBLE);
			initExpandListener();
		} else {
			vInvestNull.setVisibility(View.VISIBLE);
			mDaiList.setVisibility(View.GONE);
			imgNull.setBackgroundResource(R.drawable.img_invest_null);
			tvCount.setVisibility(View.GONE);
			tvEmptyViewInfo.setText("当前记录为空");
		}
		// Expands every group whether or not any records were found.
		expandAll();
	}

	protected void initExpandListener() {
		adapter.notifyDataSetChanged();
		mDaiList.setOnHeaderUpdateListener(this);
		mDaiList.setOnGroupClickListener(this, false);
		mDaiList.setOnChildClickListener(this);
	}

	private void expandAll() {
		for (int i = 0; i < keys.size(); ++i) {
			mDaiList.expandGroup(i); // 展开组列表
		}
	}

	/**
	 * Inflates the same group layout the rows use, sized to full width, to serve as the pinned
	 * header.
	 */
	public View getPinnedHeader() {
		ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_nopay_item_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	/**
	 * Fills the pinned header with the title of the first visible group, formatted through
	 * list_item_tixian_title.
	 */
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		String rang = (String) adapter.getGroup(firstVisibleGroupPos);
		TextView tvGroupTitle = (TextView) headerView
				.findViewById(R.id.tvGroupTitle);
		tvGroupTitle.setText(getResources().getString(
				R.string.list_item_tixian_title, rang));
	}

	/**
	 * Returning true consumes group clicks, so groups stay expanded as expandAll left them.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View childView,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandListView,
			View childView, int epos, int cpos, long id) {

		return investlist.onChildViewClick(expandListView, childView, epos,
				cpos, id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key behaves like the title bar's back button, using the same backType rule.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backType == 4) {
				finishAll();
				HomeActivity.sendBroadcast(this, 4);
			} else {
				finish();
			}
			// Only the back key is handled here. Every other key gets the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts and items come from keys and investRecordsMap; the views come from the InvestList.
	 */
	class DaiListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public DaiListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return investRecordsMap.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return investRecordsMap.get(keys.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return keys.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return investRecordsMap.get(keys.get(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			return investlist.getGroupView(groupPosition, isExpanded,
					convertView, parent,inflater);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return investlist.getChildView(groupPosition, childPosition,
					isLastChild, convertView, parent,inflater);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Contract a subclass fills: title setup, data loading, row views and child clicks. In
	 * TixianJiluActivity, data loading ends in updateData.
	 */
	public interface InvestList {
		public void initTitleView(TextView tvTitle);

		public boolean onChildViewClick(ExpandableListView expandListView,
				View childView, int epos, int cpos, long id);

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent,
				LayoutInflater inflater);

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent, LayoutInflater inflater);

		public void initData();
	}
}
