/*
 * Shows the loans behind a single investment order. The order number from the intent goes to the
 * loan-list query, the returned list replaces the adapter's backing list, and an empty-state text
 * appears when that list has no entries. Rows are built by ZuHeDetailActivity.bindBorMoney, so
 * they look the same as on that screen.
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
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.BorMoney;
import com.lorrinex.weilicai.net.model.BorMoneyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看债权：一笔投资（订单号由 "orderNos" 传入，只有一个）所投的借款列表
 */
public class CheckBondListActivity extends FatherActivity {
	private LinearLayout back;
	private TextView tvTitle, tvNull;
	private ListView mBondList;
	private BondAdapter adapter;
	/**
	 * Starts empty so the adapter reports zero rows until the response arrives; the success
	 * callback then swaps in the server's list.
	 */
	private List<BorMoney> mListItems = new ArrayList<BorMoney>();
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditor_information);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNull = (TextView) findViewById(R.id.tvNull);
		mBondList = (ListView) findViewById(R.id.list);
		tvTitle.setText("债权列表");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderNo = getIntent().getStringExtra("orderNos");
		adapter = new BondAdapter(this);
		mBondList.setAdapter(adapter);
		initData();
	}

	private void initData() {
		// 借款列表接口按订单号查：订单号放在产品号参数里，由服务器找到该订单的产品
		new XUtils().getqueryLoanListt(this, orderNo, "1", new ResultCallback<BorMoneyList>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Result code 1014 is skipped without a toast; any other code shows the server's
				// message.
				if (code.equals("1014"))
					return;
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(BorMoneyList entity, boolean isCache) {
				// The reference is replaced, not copied. The adapter reads mListItems on every
				// call, so it sees the new list once notifyDataSetChanged runs.
				mListItems = entity.loanList;
				adapter.notifyDataSetChanged();
				tvNull.setVisibility(mListItems.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	class BondAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public BondAdapter(Context context) {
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
			// The row position serves as the item id, since the loan entries carry no separate id
			// here.
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			// The recycled view v is passed to bindBorMoney together with the loan at this
			// position.
			return ZuHeDetailActivity.bindBorMoney(inflater, v, mListItems.get(pos));
		}
	}
}
