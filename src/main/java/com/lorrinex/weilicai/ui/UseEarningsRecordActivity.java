/*
 * Fetches the member's used-earnings records from the server and shows the total plus one row per
 * order. initData replaces mUseProfitList and the total in its success callback and then refreshes
 * the adapter. Tapping the on-screen back button finishes with RESULT_OK, which
 * UseEarningsActivity checks to reload its own data when it started this screen for a result.
 * Leaving with the system back key keeps the default result and triggers no reload.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.lorrinex.weilicai.net.model.UseEarningsRecord;
import com.lorrinex.weilicai.net.model.UseEarningsRecordList;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class UseEarningsRecordActivity extends FatherActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private SelectListAdapter adapter;
	private ListView selectList;
	/**
	 * Rows for the adapter, replaced on each successful load.
	 */
	private List<UseEarningsRecordList> mUseProfitList;
	private TextView tvUseProfitSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_earnings_record);
		back = (LinearLayout) findViewById(R.id.back);
		selectList = (ListView) findViewById(R.id.selectList);
		tvUseProfitSum = (TextView) findViewById(R.id.useProfitSum);
		initData();
		// getCount calls size() on this list, so it needs an empty list until the response
		// replaces it.
		if (mUseProfitList == null) {
			mUseProfitList = new ArrayList<UseEarningsRecordList>();
		}
		adapter = new SelectListAdapter(this);
		selectList.setAdapter(adapter);
		back.setOnClickListener(this);
	}

	/** 查询使用收益 */
	public void initData() {
		new XUtils().queryUseProfit(this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token,
				new XUtils.ResultCallback<UseEarningsRecord>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResultInfo(String code, String msg) {
						// Code 1014 suppresses the message toast; every other result code is
						// shown.
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onCallSuccessed(UseEarningsRecord entity,boolean isCache) {
						// The total is enlarged by the nested big tags and followed by a percent
						// sign.
						tvUseProfitSum.setText(Html.fromHtml("已使用收益 <big><big>"+ entity.useProfitSum + "</big></big>%"));
						mUseProfitList = entity.useProfitList;
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// RESULT_OK is what the caller checks before reloading.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	class SelectListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public SelectListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mUseProfitList.size();
		}

		public Object getItem(int position) {
			return mUseProfitList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views are refilled completely, so no row keeps text from an earlier position.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_user_earnings_record,
						null);
			}
			// 左侧文字
			TextView tvSpendTime = (TextView) view
					.findViewById(R.id.record_SpendTime);
			TextView tvAmount = (TextView) view.findViewById(R.id.record_Amount);
			TextView tvProfit = (TextView) view.findViewById(R.id.record_Profit);
			TextView tvPeriod = (TextView) view.findViewById(R.id.record_Period);
			TextView tvEarning = (TextView) view
					.findViewById(R.id.record_Earning);
			TextView tvUseProfit = (TextView) view
					.findViewById(R.id.record_UseProfit);
			TextView tvRedemptionTime = (TextView) view
					.findViewById(R.id.record_RedemptionTime);
			TextView tvProductName = (TextView) view
					.findViewById(R.id.record_ProductName);

			tvProductName.setText(mUseProfitList.get(position).productName);
			// The amount is shown as the raw string, without the thousands formatting used on the
			// selection screen.
			tvAmount.setText("购买金额："
					+ "￥"
					+ mUseProfitList.get(position).amount);
			tvProfit.setText("预期年化："
					+ mUseProfitList.get(position).profit+ "%");
			// Shows the earnings applied to this order as a signed percentage; a useProfit of 0.5
			// reads +0.5%.
			tvUseProfit.setText("+"
					+ mUseProfitList.get(position).useProfit + "%");
			tvPeriod.setText("投资期限："
					+ mUseProfitList.get(position).period + "天");
			tvEarning.setText("预期收益："
					+ "￥"
					+ mUseProfitList.get(position).earning);
			// Only the first ten characters are kept, so both time strings must have at least ten.
			String s1 = mUseProfitList.get(position).spendTime.substring(0,10);
			tvSpendTime.setText("购买时间：" + s1);
			String s2 = mUseProfitList.get(position).redemptionTime.substring(0, 10);
			tvRedemptionTime.setText("到期时间：" + s2);
			return view;
		}
	}
}
