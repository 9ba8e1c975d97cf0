/*
 * Shows a paged list of investment records for the product id passed in the intent, with pull-down
 * to reload from page 1 and pull-up to fetch the next page. Both pulls set pageNo and call
 * initData, whose callback replaces or appends to mListItems, which the inner adapter reads
 * directly. When a load-more fails, the page counter steps back so the next pull asks for the same
 * page again.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Invest;
import com.lorrinex.weilicai.net.model.InvestList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InvestDetailActivity extends FatherActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout back, investNull;
	private TextView tvTitle;
	private PullToRefreshListView listviewInvest;
	private InvestListAdapter adapter;
	private List<Invest> mListItems;
	private String productId = "";
	/**
	 * The last page requested; it stays 0 until the first pull-down sets it to 1.
	 */
	private int pageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_detail);

		productId = getIntent().getStringExtra("productId");

		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("投资记录");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		investNull = (LinearLayout) findViewById(R.id.investNull);
		listviewInvest = (PullToRefreshListView) findViewById(R.id.InvestList);
		// BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		listviewInvest.setMode(PullToRefreshBase.Mode.BOTH);
		listviewInvest.setOnRefreshListener(this);

		if (mListItems == null) {
			// Starts empty so the adapter has a list before the first response arrives.
			mListItems = new ArrayList<Invest>();
		}

		adapter = new InvestListAdapter(this);
		listviewInvest.setAdapter(adapter);
		listviewInvest.setRefreshing(false);
	}

	/**
	 * Reads the activity's mListItems field on each call, so when initData reassigns that field,
	 * notifyDataSetChanged picks up the change.
	 */
	class InvestListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public InvestListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows but looks up their text views again each time.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_invest, null);
			}

			TextView nameIDTv = (TextView) convertView.findViewById(R.id.nameID);
			TextView usernameTv = (TextView) convertView
					.findViewById(R.id.username);
			TextView amountTv = (TextView) convertView.findViewById(R.id.amount);
			TextView timeTv = (TextView) convertView.findViewById(R.id.time);

			// Rank is 1-based: position 0 shows "1".
			nameIDTv.setText(new StringBuilder().append(position + 1).toString());
			usernameTv.setText(mListItems.get(position).username);
			// The amount string is parsed as a double, formatted with the pattern ###,###.## and
			// given the 元 suffix.
			amountTv.setText(new StringBuilder()
					.append(CommonUtil.customFormat("###,###.##",
							Double.parseDouble(mListItems.get(position).amount)))
					.append("元").toString());
			timeTv.setText(mListItems.get(position).time);

			return convertView;
		}
	}

	// 投资记录
	private void initData(String productId, int pageNo,final boolean loadMore) {

		new XUtils().getqueryInvestorsList(this, productId,
				String.valueOf(pageNo), new XUtils.ResultCallback<InvestList>() {

					@Override
					public void onException(HttpException e, String errorMsg) {
						listviewInvest.onRefreshComplete();
						// Steps back only if no newer pull has changed the counter: if page 3
						// fails while pageNo is still 3, it becomes 2 and the next pull-up asks
						// for 3 again.
						if (loadMore && InvestDetailActivity.this.pageNo == pageNo) {
							InvestDetailActivity.this.pageNo--;
						}
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						listviewInvest.onRefreshComplete();
						if (loadMore && InvestDetailActivity.this.pageNo == pageNo) {
							InvestDetailActivity.this.pageNo--;
						}
						// Code "1014" gets no toast; every other code shows the server message.
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCallSuccessed(InvestList investEntity,
							boolean isCache) {
						listviewInvest.onRefreshComplete();

						if (loadMore) {
							mListItems.addAll(investEntity.investorsList);
						} else {
							// An empty refresh shows the investNull placeholder and hides the
							// list; a non-empty one replaces the list object with the server's
							// list.
							if (investEntity.investorsList.size() <= 0) {
								investNull.setVisibility(View.VISIBLE);
								listviewInvest.setVisibility(View.GONE);
							} else {
								mListItems = investEntity.investorsList;
							}
						}
						adapter.notifyDataSetChanged();

						// pageNo here is the requested page, so only page-1 responses scroll back
						// to the top.
						if (pageNo == 1) {
							((ListView) listviewInvest.getRefreshableView()).smoothScrollToPosition(0);
						}
					}
				});

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A refresh always starts again from page 1.
		pageNo = 1;
		initData(productId, pageNo, false);
		Log.e("onPullDownToRefresh", new StringBuilder().append(pageNo)
				.append("**").toString());
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Increments before the request; initData steps it back if this load fails.
		pageNo++;
		initData(productId, pageNo, true);
	}
}
