/*
 * Displays today's date, a profit total and the member's orders, each row showing an animated bar
 * and a formatted amount. onCreateView gives the inflated layout to init, which binds views, sets
 * an adapter backed by the mListItems field and triggers one findMemberProfit request via
 * initData. The success callback assigns the returned order list to mListItems and calls
 * notifyDataSetChanged. The adapter reads the field on every call, so it always shows the latest
 * list.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Order;
import com.lorrinex.weilicai.net.model.OrderList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MeEarningsFragment3 extends Fragment {

	private OrderListAdapter adapter;
	/**
	 * onCallSuccessed replaces this reference rather than filling it, so the adapter has to read
	 * the field each time instead of keeping its own list.
	 */
	private List<Order> mListItems;
	private ListView orderList;
	private TextView year;
	private TextView month;
	private TextView day;
	private TextView earnings;
	private TextView textData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.me_earningsfragment3, null);
		return init(v);
	}

	private View init(View v) {
		year = (TextView) v.findViewById(R.id.year);
		month = (TextView) v.findViewById(R.id.month);
		day = (TextView) v.findViewById(R.id.day);
		earnings = (TextView) v.findViewById(R.id.earnings);
		textData = (TextView) v.findViewById(R.id.textData);
		orderList = (ListView) v.findViewById(R.id.orderList);
		// The list is created only if none exists yet, so a view rebuilt on the same fragment
		// instance reuses rows already fetched.
		if (mListItems == null) {
			mListItems = new ArrayList<Order>();
		}
		adapter = new OrderListAdapter(getActivity());
		orderList.setAdapter(adapter);
		Calendar c = Calendar.getInstance();
		year.setText(c.get(Calendar.YEAR) + "");
		// Calendar.MONTH starts at 0, so January gives 0 and the text shows 1.
		month.setText(c.get(Calendar.MONTH) + 1 + "");
		day.setText(c.get(Calendar.DAY_OF_MONTH) + "");
		// The adapter is attached before the request begins, so the callback's
		// notifyDataSetChanged always has an adapter to act on.
		initData();
		return v;
	}

	private void initData() {
		XUtils xUtils = new XUtils();
		xUtils.findMemberProfit(this.getActivity(), true,
				Global.instance.userInfo.memberId, "3",
				Global.instance.userInfo.token,
				new XUtils.ResultCallback<OrderList>() {
					@Override
					public void onException(HttpException error, String msg) {
						if (MeEarningsFragment3.this.getActivity() == null) {
							return;
						}
						Toast.makeText(MeEarningsFragment3.this.getActivity(),
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// While attached, every result code except "1014" is shown to the user as a toast.
						if (!code.equals("1014") && MeEarningsFragment3.this.getActivity() != null) {
							Toast.makeText(MeEarningsFragment3.this.getActivity(),
									msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(OrderList entity, boolean isCache) {
						// Only the exact string "0.00" hides textData; because this is a text
						// comparison, "0" keeps it visible.
						if (entity.profit.equals("0.00")) {
							textData.setVisibility(View.GONE);
						}else{
							textData.setVisibility(View.VISIBLE);
						}
						earnings.setText(entity.profit);
						mListItems = entity.orderList;
						adapter.notifyDataSetChanged();
					}
				});
	}

	class OrderListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public OrderListAdapter(Context context) {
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
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_orderlist, null);
			}
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			View tvEarnedAmount = (View) view.findViewById(R.id.tvEarnedAmount);
			TextView tvEarnedAmount1 = (TextView) view
					.findViewById(R.id.tvEarnedAmount1);
			int num = 0;
			// Target bar width: an amount over 50 is capped at 300; otherwise the truncated amount
			// plus 150 is used, so 30.5 gives 180 and 50 gives 200. Unparseable text makes
			// parseDouble throw.
			if (Double.parseDouble(mListItems.get(pos).earnedAmount) > 50) {
				num = 300;
			} else {
				num = (int) Double.parseDouble(mListItems.get(pos).earnedAmount) + 150;
			}
			tvEarnedAmount.setBackgroundColor(getResources().getColor(
					R.color.c46));
			// Given a single value, ObjectAnimator reads the start through getWidth, so recycled
			// rows animate from their previous width to the new one in two seconds.
			ObjectAnimator anim = ObjectAnimator
					.ofInt(new ViewWrapper(tvEarnedAmount), "width",
							new int[] { num }).setDuration(2000);
			anim.start();
			// The name and redTime are joined with fixed spaces and a fixed suffix.
			tvName.setText(mListItems.get(pos).name + "      "
					+ mListItems.get(pos).redTime + "到期");
			tvEarnedAmount1.setBackgroundColor(getResources().getColor(
					R.color.c46));
			tvEarnedAmount1.setText(CommonUtil.customFormat("###,###.##",
					Double.parseDouble(mListItems.get(pos).earnedAmount))
					+ "元");
			return view;
		}

	}

	/**
	 * This wrapper exposes layout-param width as a getWidth/setWidth pair so ObjectAnimator can
	 * animate a "width" property that View does not offer a setter for.
	 */
	class ViewWrapper {
		private View mTarget;

		public ViewWrapper(View target) {
			mTarget = target;
		}

		public int getWidth() {
			return mTarget.getLayoutParams().width;
		}

		public void setWidth(int width) {
			mTarget.getLayoutParams().width = width;
			// Setting the layout param alone does not re-measure the view; requestLayout makes
			// each frame take effect.
			mTarget.requestLayout();
		}

		public int getHeight() {
			return mTarget.getLayoutParams().height;
		}

		public void setHeight(int height) {
			mTarget.getLayoutParams().height = height;
			mTarget.requestLayout();
		}
	}

}
