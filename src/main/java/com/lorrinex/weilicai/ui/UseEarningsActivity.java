/*
 * Loads the member's unused earnings total and candidate orders, lets the user select at most one
 * order, and submits that order number with the total to apply the earnings. initData fills
 * mUseEarningsList and profitSum and picks which section is visible. SelectListAdapter draws the
 * rows and copies the selected row's order number into orderNo, and the confirm button passes both
 * values to initUseProfit. Success opens the record screen with request code 15, and a RESULT_OK
 * return reloads the data.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.UseEarnings;
import com.lorrinex.weilicai.net.model.UseEarningsList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class UseEarningsActivity extends FatherActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private LinearLayout unHappy;
	private LinearLayout leadLine;

	private ImageView transmitImg;
	private RelativeLayout transmitRela;
	private LinearLayout unEmpty;

	private TextView tvSuccess;
	private TextView tvProfitSum;

	private LinearLayout recordText;
	private SelectListAdapter adapter;
	private ListView selectList;

	/**
	 * Adapter rows, replaced on each successful load; each item's b flag marks the user's
	 * selection, and Listener keeps at most one flag set.
	 */
	private List<UseEarningsList> mUseEarningsList;
	private String profitSum = "";
	/**
	 * Written by getView when it draws a selected row, so it follows a selection only after a
	 * redraw; it keeps its old value when the selection is cleared.
	 */
	private String orderNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_earnings);
		back = (LinearLayout) findViewById(R.id.back);
		tvSuccess = (TextView) findViewById(R.id.use_Success);
		recordText = (LinearLayout) findViewById(R.id.recordText);
		tvProfitSum = (TextView) findViewById(R.id.use_ProfitSum);
		selectList = (ListView) findViewById(R.id.selectList);

		leadLine = (LinearLayout) findViewById(R.id.leadLine);
		unHappy = (LinearLayout) findViewById(R.id.unHappy);
		unEmpty = (LinearLayout) findViewById(R.id.unEmpty);

		initData();

		// getCount calls size() on this list, so it must be non-null before the adapter is
		// attached; initData replaces it only on success.
		if (mUseEarningsList == null) {
			mUseEarningsList = new ArrayList<UseEarningsList>();
		}
		adapter = new SelectListAdapter(UseEarningsActivity.this);
		selectList.setAdapter(adapter);
		recordText.setOnClickListener(this);
		back.setOnClickListener(this);
		tvSuccess.setOnClickListener(this);
	}

	/** 使用收益(查询用户待使用的收益) */
	public void initData() {
		new XUtils().toUseProfitPage(this,
				Global.getInstance().userInfo.memberId,
				Global.getInstance().userInfo.token,
				new XUtils.ResultCallback<UseEarnings>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Result code 1014 is the only one that shows no toast.
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(UseEarnings entity,
							boolean isCache) {
						if (entity.isUse.equals("T")) {
							recordText.setVisibility(View.VISIBLE);
						} else {
							recordText.setVisibility(View.GONE);
						}
						// A total of exactly the string "0.0" shows the empty view; otherwise no
						// orders shows unHappy and some orders show the list header. The confirm
						// button is hidden in the first two cases and otherwise left to Listener.
						// "0" or "0.00" are different strings and take the non-zero branches.
						if (entity.profitSum.equals("0.0")) {
							unEmpty.setVisibility(View.VISIBLE);
							unHappy.setVisibility(View.GONE);
							leadLine.setVisibility(View.GONE);
							tvSuccess.setVisibility(View.GONE);
						} else {
							if (entity.orderList.size() == 0) {
								unHappy.setVisibility(View.VISIBLE);
								unEmpty.setVisibility(View.GONE);
								leadLine.setVisibility(View.GONE);
								tvSuccess.setVisibility(View.GONE);
							} else {
								unHappy.setVisibility(View.GONE);
								unEmpty.setVisibility(View.GONE);
								leadLine.setVisibility(View.VISIBLE);
							}
						}
						tvProfitSum.setText(Html.fromHtml("当前可用收益 <big><big>"
								+ entity.profitSum + "</big></big>%"));
						profitSum = entity.profitSum;
						// Selection flags set on the old items do not carry over to the new list.
						mUseEarningsList = entity.orderList;
						adapter.notifyDataSetChanged();
					}
				});
	}

	/** 使用收益(一起赚收益) */
	public void initUseProfit(String orderNo, String profitSum) {
		new XUtils().useProfit(this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, orderNo, profitSum,
				new XUtils.ResultCallback<UseEarnings>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(UseEarnings entity,
							boolean isCache) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"成功使用一起赚收益", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Intent its = new Intent(UseEarningsActivity.this,
								UseEarningsRecordActivity.class);
						// Request code 15 is the one onActivityResult checks before reloading.
						startActivityForResult(its, 15);
					}
				});
	}

	class Listener implements View.OnClickListener {
		private int pos;
		private String mOrderNo;
		private RelativeLayout transmitRela;
		private ImageView transmitImg;

		public Listener(RelativeLayout transmitRela, ImageView transmitImg,
				int pos, String mOrderNo) {
			this.pos = pos;
			this.transmitRela = transmitRela;
			this.transmitImg = transmitImg;
			this.mOrderNo = mOrderNo;
		}

		@Override
		public void onClick(View v) {
			// Radio-style toggle: remember this row's flag, clear every row, then set this row to
			// the opposite. Example: with flags [false, true, false], clicking pos 1 leaves all
			// false and hides the confirm button, while clicking pos 2 instead sets only pos 2 and
			// shows the button.
			boolean temp = mUseEarningsList.get(pos).b;
			for (int i = 0; i < mUseEarningsList.size(); i++) {
				mUseEarningsList.get(i).b = false;
			}
			mUseEarningsList.get(pos).b = !temp;
			if (temp) {
				tvSuccess.setVisibility(View.GONE);
			} else {
				tvSuccess.setVisibility(View.VISIBLE);
			}
			// The redraw repaints row backgrounds and lets getView copy the selected order number
			// into orderNo.
			adapter.notifyDataSetChanged();
		}
	}

	class SelectListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public SelectListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mUseEarningsList.size();
		}

		public Object getItem(int position) {
			return mUseEarningsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_user_earnings, null);
			}
			// These assign the activity's fields, not locals, so after a redraw they hold the last
			// bound row's views; Listener gets the current row's views directly.
			transmitRela = (RelativeLayout) view
					.findViewById(R.id.transmitRela);
			transmitImg = (ImageView) view.findViewById(R.id.transmitImg);

			// 左侧文字
			TextView tvSpendTime = (TextView) view
					.findViewById(R.id.use_SpendTime);
			TextView tvAmount = (TextView) view.findViewById(R.id.use_Amount);
			TextView tvProfit = (TextView) view.findViewById(R.id.use_Profit);
			TextView tvPeriod = (TextView) view.findViewById(R.id.use_Period);
			TextView tvEarning = (TextView) view.findViewById(R.id.use_Earning);
			TextView tvRedemptionTime = (TextView) view
					.findViewById(R.id.use_RedemptionTime);
			TextView tvProductName = (TextView) view
					.findViewById(R.id.use_ProductName);

			tvProductName.setText(mUseEarningsList.get(position).productName);
			// amount must parse as a double; "12345.6" shows as ￥12,345.60 under the ###,##0.00
			// pattern.
			tvAmount.setText("购买金额："
					+ "￥"
					+ CommonUtil.customFormat("###,##0.00",
							Double.parseDouble(mUseEarningsList.get(position).amount)));
			tvProfit.setText("预期年化："
					+ mUseEarningsList.get(position).profit + "%");
			tvPeriod.setText("投资期限："
					+ mUseEarningsList.get(position).period + "天");
			tvEarning.setText("预期收益："
					+ "￥"
					+ mUseEarningsList.get(position).earning);

			// Only the first ten characters are shown, so both time strings must be at least that
			// long.
			String s1 = mUseEarningsList.get(position).spendTime.substring(0,
					10);
			tvSpendTime.setText("购买时间：" + s1);
			String s2 = mUseEarningsList.get(position).redemptionTime
					.substring(0, 10);
			tvRedemptionTime.setText("到期时间：" + s2);

			transmitRela.setOnClickListener(new Listener(transmitRela,
					transmitImg, position,
					mUseEarningsList.get(position).orderNo));

			if (mUseEarningsList.get(position).b) {
				transmitRela
						.setBackgroundResource(R.drawable.make_money_lv);
				transmitImg.setVisibility(View.VISIBLE);
				orderNo = mUseEarningsList.get(position).orderNo;
			} else {
				transmitRela.setBackgroundResource(R.drawable.user);
				transmitImg.setVisibility(View.GONE);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.use_Success:
			// Sends the order number captured at the last redraw and the total from the last load,
			// then hides the button until a row is selected again.
			initUseProfit(orderNo, profitSum);
			tvSuccess.setVisibility(View.GONE);
			break;
		case R.id.recordText:
			// Started without a request code, so returning from here does not reload.
			Intent it = new Intent(this, UseEarningsRecordActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (15 == requestCode) {
			if (RESULT_OK == resultCode) {
				initData();
			}
		}
	}
	
}
