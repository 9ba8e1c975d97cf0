/*
 * Shows the user's total profit and a list of orders. Each order has a bar whose width animates
 * from its current value to a width derived from the earned amount. onCreate binds the views,
 * fills in today's date and calls initData. initData's success callback sets the total, swaps in
 * the returned order list and refreshes OrderListAdapter. ViewWrapper exposes a view's layout
 * width and height as properties that ObjectAnimator can drive.
 */
package com.lorrinex.weilicai.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class TotalProfitActivity extends FatherActivity {

	/**
	 * Length of each bar animation in milliseconds.
	 */
	public static final int FLEX_DURATION = 2000; // ms

	private TextView tvTitle, year, month, day, earnings, textData;
	private LinearLayout back;
	private ListView orderList;
	private List<Order> mListItems;

	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_profit);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		year = (TextView)findViewById(R.id.year);
		month = (TextView)findViewById(R.id.month);
		day = (TextView)findViewById(R.id.day);
		earnings = (TextView)findViewById(R.id.earnings);
		textData = (TextView)findViewById(R.id.textData);
		tvTitle.setText("累计收益");
		back = (LinearLayout)findViewById(R.id.back);
		orderList = (ListView)findViewById(R.id.orderList);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts with an empty list so the adapter has something to count before the request
		// returns.
		if (mListItems == null) {
			mListItems = new ArrayList<Order>();
		}
		adapter = new OrderListAdapter(this);
		orderList.setAdapter(adapter);
		Calendar c = Calendar.getInstance();
		year.setText(c.get(Calendar.YEAR)+"");
		// Calendar.MONTH is zero-based, so 1 is added; the two ints are summed before the string
		// concatenation.
		month.setText(c.get(Calendar.MONTH)+1+"");
		day.setText(c.get(Calendar.DAY_OF_MONTH)+"");
		initData();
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
			View tvEarnedAmount = view.findViewById(R.id.tvEarnedAmount);
			TextView tvEarnedAmount1 = (TextView) view.findViewById(R.id.tvEarnedAmount1);
			int num;
			// Amounts above 50 get a bar width of 300; otherwise the width is the integer part
			// plus 150, so 12.7 gives 12 + 150 = 162. Amounts are parsed from strings, so a
			// non-numeric value throws NumberFormatException.
			if(Double.parseDouble(mListItems.get(pos).earnedAmount) > 50){
				num = 300;
			}else{
				num = (int)Double.parseDouble(mListItems.get(pos).earnedAmount) + 150;
			}
			
			// With one target value, ObjectAnimator reads the start width from getWidth and calls
			// setWidth on each frame. The animation restarts every time a row is bound, including
			// when a row is reused on scroll.
			ObjectAnimator anim = ObjectAnimator.ofInt(
					new ViewWrapper(tvEarnedAmount), "width", num);
			anim.setDuration(FLEX_DURATION);
			anim.start();
			tvName.setText(mListItems.get(pos).name+"      "+mListItems.get(pos).redTime+"到期");
			tvEarnedAmount1.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(mListItems.get(pos).earnedAmount))+"元");
			return view;
		}

	}

	/**
	 * View has no setWidth for its layout size, so the animator targets this wrapper, which edits
	 * the layout params.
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
			// Changing the params alone does not resize the view; requestLayout makes the new size
			// take effect.
			mTarget.getLayoutParams().width = width;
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
	
	private void initData() {
		new XUtils().findMemberProfit(this, true,
				Global.instance.userInfo.memberId,"3",Global.instance.userInfo.token,
				new XUtils.ResultCallback<OrderList>() {
			
			@Override
			  public void onException(HttpException error, String msg) {
				Toast.makeText(TotalProfitActivity.this, "网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
            public void onResultInfo(String code, String msg) {
				// Any result code other than 1014 shows the server message; 1014 is silent.
				if(!code.equals("1014")){
					Toast.makeText(getApplicationContext(), msg,
    						Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCallSuccessed(OrderList entity, boolean isCache) {
				// Hides textData only when profit is exactly the string "0.00"; any other spelling
				// of zero still shows it.
				if(entity.profit.equals("0.00")){
					textData.setVisibility(View.GONE);
				}else{
					textData.setVisibility(View.VISIBLE);
				}
				earnings.setText(entity.profit);
				// Replaces the list reference rather than filling the old list. The adapter reads
				// mListItems on every call, so notifyDataSetChanged picks up the new list.
				mListItems = entity.orderList;
				adapter.notifyDataSetChanged();
			}
		});
	}

}
