/*
 * Lists withdrawal records grouped by the keys of the server response, acting as both the
 * TiXianParentActivity subclass and its own InvestList. initData requests the list with the stored
 * member id and token. A successful non-empty body is parsed as a JSONObject and handed to
 * updateData, while a network error reveals the tap-to-retry empty view. Row views read the keys
 * and investRecordsMap that the parent fills.
 */
package com.lorrinex.weilicai.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Withdrawal;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianJiluActivity extends TiXianParentActivity implements
		TiXianParentActivity.InvestList {

	@Override
	public void initTitleView(TextView tvTitle) {
		tvTitle.setText("提现记录");
	}

	@Override
	public boolean onChildViewClick(ExpandableListView expandListView,
			View childView, int epos, int cpos, long id) {
		// Returning false leaves child clicks unhandled, so tapping a record opens nothing.
		return false;
	}

	@Override
	public View getChildView(int pos, int childPosition, boolean isLastChild,
			View view, ViewGroup parent, LayoutInflater inflater) {
		// Reuses the recycled row when one is given; a new one is inflated with the activity's own
		// inflater.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.list_draw_record, null);
		}
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView amount = (TextView) view.findViewById(R.id.amount);
		TextView bankName = (TextView) view.findViewById(R.id.bankName);
		TextView withDrawStatus = (TextView) view
				.findViewById(R.id.withDrawStatus);
		TextView timeDate = (TextView) view.findViewById(R.id.timeDate);
		ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
		// Group position maps to a key through the sorted keys list, and that key to the group's
		// records.
		String title = keys.get(pos);
		Withdrawal investRecords = investRecordsMap.get(title).get(childPosition);
		time.setText("提现于" + investRecords.time);
		amount.setText("提现" + investRecords.amount + "元");
		bankName.setText(investRecords.bankName
				+ investRecords.subBankCard);
		// The raw time, its source pattern and the HH:mm output pattern are passed to
		// CommonUtil.formatDate.
		timeDate.setText(CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss",
				investRecords.time, "HH:mm"));
		// payResult "T" shows success and "F" failure; any other value is shown as processing.
		if (investRecords.payResult.equals("T")) {
			withDrawStatus.setText("成功");
			imgStatus.setBackgroundResource(R.drawable.tixiansuccess);
		} else if (investRecords.payResult.equals("F")) {
			withDrawStatus.setText("失败");
			imgStatus.setBackgroundResource(R.drawable.tixiandefaul);
		} else {
			withDrawStatus.setText("处理中");
			imgStatus.setBackgroundResource(R.drawable.chulizhong);
		}
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_nopay_item_group,
					null);
		}
		TextView tvGroupTitle = (TextView) convertView
				.findViewById(R.id.tvGroupTitle);
		tvGroupTitle.setText(getResources().getString(
				R.string.list_item_tixian_title, keys.get(groupPosition)));
		return convertView;
	}

	@Override
	protected InvestList getInvestList() {
		// Returns itself, so the parent's delegated calls land on this class.
		return this;
	}
	
	@Override
	public void initData() {
		new XUtils().queryWithdrawalList(this,
				Global.instance.userInfo.memberId,
				Global.instance.userInfo.token,
				new XUtils.ResultCallback<String>() {

					@Override
					public void onException(HttpException error, String msg) {
						// Shows the empty view, whose click handler in the parent calls initData
						// again.
						llEmpty.setVisibility(View.VISIBLE);
						Toast.makeText(TixianJiluActivity.this, "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						llEmpty.setVisibility(View.GONE);
						// Any result code other than 1014 shows the server message; 1014 is
						// silent.
						if(!code.equals("1014")){
							Toast.makeText(getApplicationContext(), msg,
	        						Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						llEmpty.setVisibility(View.GONE);
						// An empty body leaves the list untouched, and a JSON parse failure is
						// only printed.
						if (!StringUtil.isEmpty(entity)) {
							Log.d("***", "withdrawal list loaded");
							try {
								JSONObject jsonObject = new JSONObject(entity);
								updateData(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
