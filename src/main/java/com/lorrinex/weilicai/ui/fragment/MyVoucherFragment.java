/*
 * Shows the signed-in user's vouchers in a list that loads more when pulled up, one page at a
 * time, through XUtils.findVouchers. onResume and the no-network retry reload page 1 and replace
 * the list, while onPullUpToRefresh raises pageNo and appends to it. Both paths go through
 * loginToInitData, which restores the user info from SharedDao and then calls initData. The
 * request callbacks step pageNo back on failure and post messages to the handler, which picks the
 * DataLackViewProxy state and whether the rules panel shows. The adapter puts a fixed header at
 * row 0 and one row per voucher after it, and the row layout depends on the voucher type.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyVouchers;
import com.lorrinex.weilicai.net.model.MyVouchersList;
import com.lorrinex.weilicai.ui.VoucherRuleActivity;
import com.lorrinex.weilicai.ui.WebViewActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh listener, list item listener and view click listener, so every
 * dispatch below is keyed on a position or a view id.
 */
public class MyVoucherFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * 每页几个红包
	 */
	private String PAGE_SIZE = "5";

	/**
	 * 要加载第几页
	 */
	private int pageNo = 1;

	/**
	 * The adapter reads this field directly. A full reload swaps the reference and a load-more
	 * appends to it, and in both cases notifyDataSetChanged is enough to redraw.
	 */
	private List<MyVouchers> vouchersList;
	private VouchersListAdapter adapter;

	private PullToRefreshListView mVouchersList;
	private LinearLayout mNetNull;
	private RelativeLayout mVoucherNull;
	private RelativeLayout mRulesPanel;
	private TextView mRules0;
	private DataLackViewProxy dlvProxy;

	private boolean dialogFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params in the XML are not resolved
		// against the container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_my_voucher, null);
		init(view);
		return view;
	}

	/**
	 * The list is created only when it is null. When the view is rebuilt, vouchers that were
	 * already loaded survive, and onResume then skips the fetch because the list is not empty.
	 */
	public void init(View view) {

		if (vouchersList == null) {
			vouchersList = new ArrayList<MyVouchers>();
		}
		LayoutInflater.from(getActivity());

		mRulesPanel = (RelativeLayout) view.findViewById(R.id.rulespanel);
		// Hidden until the first handler message, which shows it and then may hide it again
		// depending on the result.
		mRulesPanel.setVisibility(View.GONE);
		mRules0 = (TextView) view.findViewById(R.id.rules0);
		mRules0.setOnClickListener(this);
		adapter = new VouchersListAdapter(getActivity());

		mVouchersList = (PullToRefreshListView) view
				.findViewById(R.id.mVouchersList);
		mVouchersList.setVisibility(View.VISIBLE);

		// Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
		mVouchersList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mVouchersList.setOnRefreshListener(this);
		mVouchersList.setAdapter(adapter);
		mVouchersList.getRefreshableView().setOnItemClickListener(this);

		View llEmptyView = view.findViewById(R.id.llEmpty);
		View llNodataView = view.findViewById(R.id.llNodata);

		ImageView ivLogo = (ImageView) llNodataView.findViewById(R.id.ivNodata);
		TextView tvShow = (TextView) llNodataView.findViewById(R.id.tvNodataS);
		TextView tvExplain = (TextView) llNodataView
				.findViewById(R.id.tvNodataX);

		ivLogo.setBackgroundResource(R.drawable.icon_noquan);
		tvShow.setText("暂无可用券");
		tvExplain
				.setText("您可以参与示例理财赠送本金券/加息券的相关活动获取，自动放入我的券保存，投资时便可使用。");

		// Switches between the empty view, the no-data view and the list. The no-data view was
		// filled above with the voucher icon and text.
		dlvProxy = new DataLackViewProxy(llEmptyView, llNodataView,
				mVouchersList);
		dlvProxy.setClickListener(new DataLackViewProxy.NonetViewClickListener() {

			@Override
			public void doNonetClick(View v) {
				// A retry from the no-network view starts over at page 1 and replaces the list
				// instead of appending.
				pageNo = 1;
				loginToInitData(false);
			}
		});

	}

	/**
	 * Reads memberId and token from Global.instance.userInfo, so userInfo has to be set before
	 * this is called. loginToInitData tries to fill it first.
	 */
	private void initData(final boolean loadMore, String pagaNo) {
		XUtils xut = new XUtils();

		xut.findVouchers(getActivity(),
				Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, pagaNo, PAGE_SIZE,
				new XUtils.ResultCallback<MyVouchersList>() {

					@Override
					public void onException(HttpException error, String msg) {
						// The pull spinner is stopped on every outcome, or the list would stay in
						// its loading state.
						mVouchersList.onRefreshComplete();
						if (loadMore) {
							pageNo--;
						}
						// Errors here are swallowed. The toast needs the activity context, which
						// this callback may outlive.
						try {
							Toast.makeText(getActivity(), "网络异常，请稍后再试...",
									Toast.LENGTH_SHORT).show();
							// Message 2 puts the proxy in state 1 and hides the rules panel.
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
						}

					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Only a load-more is undone here. A failed full reload leaves pageNo at
						// 1.
						mVouchersList.onRefreshComplete();
						if (loadMore) {
							pageNo--;
						}
						// Result code "1014" ends the refresh without a toast; while attached, every
						// other non-success code shows the server message.
						if (!code.equals("1014") && getActivity() != null) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onCallSuccessed(MyVouchersList entity,
							boolean isCache) {
						// A cached result does not end the pull. Only the network response does.
						if (!isCache) {
							mVouchersList.onRefreshComplete();
						}

						// For a load-more, the new page is appended after the existing rows. For a
						// full load, the list is replaced and scrolled back to the top.
						if (loadMore) {
							if (vouchersList != null) {
								vouchersList.addAll(entity.couponList);
								adapter.notifyDataSetChanged();
							}
						} else {
							vouchersList = entity.couponList;
							adapter.notifyDataSetChanged();
							mVouchersList.getRefreshableView()
									.smoothScrollToPosition(0);
						}
						// Message 1 decides between the empty state and the list state from the
						// list size after the update.
						handler.sendEmptyMessage(1);

					}

				});
	}

	/**
	 * Row 0 is a fixed header, so the count is the list size plus one and voucher i is shown at
	 * position i + 1. With 3 vouchers the count is 4, and position 2 shows vouchersList.get(1).
	 */
	class VouchersListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public VouchersListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return vouchersList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return null;
			}
			return vouchersList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is not reused. Every row is inflated again and its widgets are looked up
			// again on each call.
			View view = null;

			// 第 0 行是固定的头部
			if (position == 0) {

				view = inflater.inflate(
						R.layout.fragment_my_voucher_list_item2, null);

			} else {

				// From here on, position indexes vouchersList and no longer the adapter rows.
				position = position - 1;

				ViewHolder viewHolder = new ViewHolder();

				// Types "0" and "1" use card layouts that share the ViewHolder fields. Any other
				// type falls through to the image layout, item2.
				if (vouchersList.get(position).type.equals("0")) {

					view = inflater.inflate(
							R.layout.fragment_my_voudcher_list_item0, null);
					viewHolder.mMyVoucher = (LinearLayout) view
							.findViewById(R.id.mMyVoucher);
					viewHolder.discount = (TextView) view
							.findViewById(R.id.discount);
					viewHolder.discountSingnal = (TextView) view
							.findViewById(R.id.discountSingnal);
					viewHolder.mVoucherType = (TextView) view
							.findViewById(R.id.mVoucherType);
					viewHolder.mExpireDate = (TextView) view
							.findViewById(R.id.mExpireDate);
					viewHolder.mRules = (TextView) view
							.findViewById(R.id.mRules);
					view.setTag(viewHolder);

					viewHolder.mMyVoucher = (LinearLayout) view
							.findViewById(R.id.mMyVoucher);
					viewHolder.discount = (TextView) view
							.findViewById(R.id.discount);
					viewHolder.discountSingnal = (TextView) view
							.findViewById(R.id.discountSingnal);
					viewHolder.mVoucherType = (TextView) view
							.findViewById(R.id.mVoucherType);
					viewHolder.mExpireDate = (TextView) view
							.findViewById(R.id.mExpireDate);
					viewHolder.mRules = (TextView) view
							.findViewById(R.id.mRules);
					view.setTag(viewHolder);

					viewHolder.mVoucherType
							.setText(vouchersList.get(position).couponName);

					viewHolder.mVoucherType.setTextColor(getResources()
							.getColor(android.R.color.black));

					viewHolder.mExpireDate.setText("有效期至"
							+ vouchersList.get(position).expireDate);

					if (vouchersList.get(position).type.equals("0")) {

						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_06);
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));
						String sExpect = vouchersList.get(position)
								.getNopoinDiscount();
						// A discount string longer than 3 characters, such as "1000", drops the
						// text size to 30 so that it fits the card.
						if (sExpect.length() > 3) {
							viewHolder.discount.setTextSize(30);
						}
						viewHolder.discount.setText(sExpect);
						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));

					} else {
						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_09);
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));
						viewHolder.discount
								.setText(vouchersList.get(position).discount);
						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));

					}

					String status = vouchersList.get(position).status;
					// For status "0" or "-1", the voucher's rules are joined with newlines, so
					// {"a", "b"} becomes "a\nb". For other statuses the card is greyed with c3 and
					// labelled used for "1" or expired otherwise.
					if (status.equals("0") || status.equals("-1")) {
						String str = "";
						for (int i = 0; i < vouchersList.get(position).rules.length; i++) {
							if (i == 0) {
								str = str
										+ vouchersList.get(position).rules[i];
							} else {
								str = str
										+ "\n"
										+ vouchersList.get(position).rules[i];
							}

						}
						viewHolder.mRules.setText(str);

					} else {
						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_03);
						viewHolder.mVoucherType.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.mRules.setTextColor(getResources().getColor(
								R.color.c3));

						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.c3));

						if (status.equals("1")) {
							viewHolder.mRules.setText("已使用");
						} else {
							viewHolder.mRules.setText("已过期");
						}

					}

				} else if (vouchersList.get(position).type.equals("1")) {

					// Type "1" card, filled in the same order as the type "0" card: name, expiry,
					// then discount and colours chosen by type.
					view = inflater.inflate(
							R.layout.fragment_my_voudcher_list_item1, null);
					viewHolder.mMyVoucher = (LinearLayout) view
							.findViewById(R.id.mMyVoucher);
					viewHolder.discount = (TextView) view
							.findViewById(R.id.discount);
					viewHolder.discountSingnal = (TextView) view
							.findViewById(R.id.discountSingnal);
					viewHolder.mVoucherType = (TextView) view
							.findViewById(R.id.mVoucherType);
					viewHolder.mExpireDate = (TextView) view
							.findViewById(R.id.mExpireDate);
					viewHolder.mRules = (TextView) view
							.findViewById(R.id.mRules);
					view.setTag(viewHolder);

					viewHolder.mVoucherType
							.setText(vouchersList.get(position).couponName);

					viewHolder.mVoucherType.setTextColor(getResources()
							.getColor(android.R.color.black));

					viewHolder.mExpireDate.setText("有效期至"
							+ vouchersList.get(position).expireDate);

					if (vouchersList.get(position).type.equals("0")) {

						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_06);
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));
						viewHolder.discount
								.setText(vouchersList.get(position)
										.getFormatDiscount());
						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.vouchercolor0));

					} else {
						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_09);
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));

						// Double.parseDouble throws NumberFormatException if the discount is not
						// numeric. The parsed value is then formatted with the "###.#" pattern
						// before its length decides the text size.
						double shuzi = Double.parseDouble(vouchersList.get(
								position).discount);

						String sExpect = CommonUtil.customFormat("###.#", shuzi);

						if (sExpect.length() > 3) {
							viewHolder.discount.setTextSize(30);
						}

						viewHolder.discount.setText(sExpect);
						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.vouchercolor1));

					}

					// Same status handling as for type "0": rules are shown while status is "0" or
					// "-1", and used or expired greying applies otherwise.
					String status = vouchersList.get(position).status;
					if (status.equals("0") || status.equals("-1")) {
						String str = "";
						for (int i = 0; i < vouchersList.get(position).rules.length; i++) {
							if (i == 0) {
								str = str
										+ vouchersList.get(position).rules[i];
							} else {
								str = str
										+ "\n"
										+ vouchersList.get(position).rules[i];
							}

						}
						viewHolder.mRules.setText(str);

					} else {
						viewHolder.mMyVoucher
								.setBackgroundResource(R.drawable.voucher_03);
						viewHolder.mVoucherType.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.mExpireDate.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.mRules.setTextColor(getResources().getColor(
								R.color.c3));

						viewHolder.discount.setTextColor(getResources()
								.getColor(R.color.c3));
						viewHolder.discountSingnal.setTextColor(getResources()
								.getColor(R.color.c3));

						if (status.equals("1")) {
							viewHolder.mRules.setText("已使用");
						} else {
							viewHolder.mRules.setText("已过期");
						}

					}

				} else {

					// Image card. Status "0" shows an enabled use button, "-1" shows a disabled
					// not-yet-usable button, and "1" or "2" hide the button panel and mark the
					// card used or expired. Any other status keeps the layout defaults.
					view = inflater.inflate(
							R.layout.fragment_my_voudcher_list_item2, null);
					ImageView picUrl = (ImageView) view
							.findViewById(R.id.picUrl);
					LinearLayout mMyVoucher = (LinearLayout) view
							.findViewById(R.id.mMyVoucher);
					TextView couponName = (TextView) view
							.findViewById(R.id.couponName);
					TextView status = (TextView) view.findViewById(R.id.status);
					TextView status1 = (TextView) view
							.findViewById(R.id.status1);
					TextView expiryDateDesp = (TextView) view
							.findViewById(R.id.expiryDateDesp);
					TextView desc = (TextView) view.findViewById(R.id.desc);
					RelativeLayout isShow = (RelativeLayout) view
							.findViewById(R.id.isShow);

					ImageViewLoader.loadImage(picUrl,
							vouchersList.get(position).picUrl, getActivity());
					couponName.setText(vouchersList.get(position).couponName);
					expiryDateDesp
							.setText(vouchersList.get(position).expiryDateDesp);
					desc.setText(vouchersList.get(position).desc);
					if (vouchersList.get(position).status.equals("0")) {
						isShow.setVisibility(View.VISIBLE);
						status1.setText("使用");
						status1.setEnabled(true);
						status1.setBackgroundResource(R.color.c48);
						mMyVoucher
								.setBackgroundResource(R.drawable.voucher_12);

					} else if (vouchersList.get(position).status.equals("-1")) {
						isShow.setVisibility(View.VISIBLE);
						status1.setText("未到使用期");
						status1.setEnabled(false);
						status1.setBackgroundResource(R.color.c3);
						mMyVoucher
								.setBackgroundResource(R.drawable.voucher_12);

					} else if (vouchersList.get(position).status.equals("1")) {
						isShow.setVisibility(View.GONE);
						status.setText("已使用");
						mMyVoucher
								.setBackgroundResource(R.drawable.voucher_03);

					} else if (vouchersList.get(position).status.equals("2")) {
						isShow.setVisibility(View.GONE);
						status.setText("已过期");
						mMyVoucher
								.setBackgroundResource(R.drawable.voucher_03);

					}
					// Captures the already shifted index, so the listener reads the voucher shown
					// on this row and not the one after it.
					status1.setOnClickListener(new Listener1(position));

				}

			}

			return view;
		}

		class ViewHolder {
			LinearLayout mMyVoucher;
			TextView discount;
			TextView discountSingnal;
			TextView mVoucherType;
			TextView mExpireDate;
			TextView mRules;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page counter is reset and data is reloaded only when nothing has been loaded yet.
		if (vouchersList == null || vouchersList.size() <= 0) {
			pageNo = 1;
			loginToInitData(false);
		}
	}

	/**
	 * Never called, because the mode set in init is PULL_FROM_END.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dialogFlag = false;
		// Stamps the current date and time, abbreviated, as the last-updated label before the next
		// page is requested.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Raised before the request so that it names the next page. The failure callbacks undo it.
		pageNo++;
		loginToInitData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only list position 1 reacts, opening the same rules screen as the rules0 link.
		switch (position) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(getActivity(), VoucherRuleActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The rules0 link was registered in init.
		switch (v.getId()) {

		case R.id.netNull:
			mNetNull.setVisibility(View.GONE);
			loginToInitData(false);
			break;

		case R.id.rules0:
			Intent intent = new Intent();
			intent.setClass(getActivity(), VoucherRuleActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Runs on the main thread, where the list and the proxy views can be touched. Every message
	 * first shows the rules panel. Message 1 with a non-empty list, and message 2, then hide it
	 * again, so it stays visible only for message 0 and for an empty result.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mRulesPanel.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 0:
				// 回到顶部
				mVouchersList.getRefreshableView().setSelectionFromTop(0, 0);
				break;

			case 1:

				if (vouchersList.size() == 0) {
					dlvProxy.setEmptyViewVisible(3);
				} else {
					dlvProxy.setEmptyViewVisible(2);
					mRulesPanel.setVisibility(View.GONE);
				}
				break;

			case 2:
				dlvProxy.setEmptyViewVisible(1);
				mRulesPanel.setVisibility(View.GONE);
				break;
			}

		}

	};

	/**
	 * Opens WebViewActivity for one image voucher, passing its pageTitle and pageUrl under the
	 * extras_title and extras_url keys.
	 */
	class Listener1 implements View.OnClickListener {
		private int pos;

		public Listener1(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), WebViewActivity.class);
			it.putExtra("extras_title",
					vouchersList.get(pos).pageTitle);
			it.putExtra("extras_url",
					vouchersList.get(pos).pageUrl);
			startActivity(it);
		}
	}

	/**
	 * If the global user info is missing but SharedDao has a saved copy, that copy is put back
	 * into Global before the request, because initData reads it. pageNo is sent as a string, so it
	 * must already be set to the page wanted.
	 */
	private void loginToInitData(boolean loadMore) {
		if (Global.getInstance().userInfo == null
				&& SharedDao.getUserInfo() != null) {
			Global.getInstance().userInfo = SharedDao.getUserInfo();
		}
		initData(loadMore, String.valueOf(pageNo));
	}
}
