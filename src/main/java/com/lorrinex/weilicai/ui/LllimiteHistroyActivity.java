/*
 * Lists past flash-sale rounds. initData calls the flash-sale endpoint with the member id when
 * logged in and an empty id otherwise, pulls historyList out of the raw JSON string, and hands the
 * rows to the adapter as JSONObjects. Each row formats its fields on the fly, so a missing key
 * shows as empty text or 0 instead of failing.
 */
package com.lorrinex.weilicai.ui;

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

import com.lidroid.xutils.exception.HttpException;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购往期：限时抢购接口返回的 historyList（每期：round 期数、date 日期、rate 年化、period 期限天数、
 * amount 金额、soldIn 抢光用时、buyers 抢购人数）
 */
public class LllimiteHistroyActivity extends FatherActivity {
	private LinearLayout back;
	private TextView tvTitle, tvNull;
	private ListView mHistroyList;
	private HistroyAdapter adapter;
	private List<JSONObject> mListItems = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lllimite_histroy);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNull = (TextView) findViewById(R.id.tvNull);
		mHistroyList = (ListView) findViewById(R.id.list);
		tvTitle.setText("往期抢购");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new HistroyAdapter(this);
		mHistroyList.setAdapter(adapter);
		initData();
	}

	private void initData() {
		// Stays empty for guests, so the request is still made, just without a member.
		String sMemberId = "";
		if (Global.getInstance().isLogin()) {
			sMemberId = Global.getInstance().userInfo.memberId;
		}
		new XUtils().llllimitedsale(this, "1", sMemberId, new ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Code 1014 is dropped silently; any other code shows the server's message.
				if (code.equals("1014"))
					return;
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					// optJSONArray returns null when historyList is absent or is not an array. The
					// loop condition then adds nothing, and the list ends up empty.
					JSONArray array = new JSONObject(entity).optJSONArray("historyList");
					// The rows go into a new list that is assigned only after the loop, so a
					// JSONException part-way through leaves the previous rows in place.
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}
					mListItems = list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the empty-state text always matches whatever
				// mListItems holds.
				adapter.notifyDataSetChanged();
				tvNull.setVisibility(mListItems.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	class HistroyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public HistroyAdapter(Context context) {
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
		public View getView(int pos, View v, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new row only when it is
			// not.
			if (v == null)
				v = inflater.inflate(R.layout.listitem_lllimite_histroy, null);
			// Every field is read with opt methods, so a missing key gives an empty string, or 0
			// for amount. The amount pattern asks for thousands grouping and at most two decimals.
			JSONObject item = mListItems.get(pos);
			((TextView) v.findViewById(R.id.number)).setText("第" + item.optString("round") + "期");
			((TextView) v.findViewById(R.id.time)).setText(item.optString("date"));
			((TextView) v.findViewById(R.id.rate)).setText(item.optString("rate") + "%");
			((TextView) v.findViewById(R.id.period)).setText(item.optString("period") + "天");
			((TextView) v.findViewById(R.id.amount)).setText("￥"
					+ CommonUtil.customFormat("###,###.##", item.optDouble("amount", 0)));
			((TextView) v.findViewById(R.id.spendTime)).setText(item.optString("soldIn"));
			((TextView) v.findViewById(R.id.count)).setText(item.optString("buyers") + "人");
			return v;
		}
	}
}
