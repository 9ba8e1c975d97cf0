/*
 * Fragment that shows a paged product list with pull-to-refresh at both ends, filled from
 * XUtils.getQueryProduct using the menu type passed in its arguments. Pulling down reloads page 1
 * and replaces the static item list. Pulling up requests the next page and appends to it, and any
 * failure steps the page counter back. ListAdapter draws rows straight from that static list,
 * styled through the sell-status map. onResume may reload page 1 and fetch an announcement bar.
 * Actions that need a login start LoginActivity for a result, and onActivityResult resumes the
 * action after RESULT_OK.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.net.model.TicketModel;
import com.lorrinex.weilicai.net.model.TicketModelList;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.BulkStandardDetailActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.ui.WebViewActivity;
import com.lorrinex.weilicai.ui.WeiYinPiaoDetailActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.model.ProductStatus;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceChildCFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView prlvBulkStandardList;
	private ImageView YueBiao;
	private LinearLayout llEmptyView;

	/**
	 * Static, so it is shared by every instance and outlives a recreated view. ListAdapter reads
	 * this field on each call, so swapping the reference is enough for it to see new data.
	 */
	private static List<TicketModel> mListItems;// 保存利率，时间，金额等信息
	private ListAdapter adapter;

	private View llMsg;
	private TextView tvMsg;
	private TextView tvNavigatorInfo;
	private ImageView ivNavigatorInfo;

	private static final int REQUEST_CODE_MYMSG = 18;
	/**
	 * The page last requested. Pull-down sets it to 1 and pull-up increments it before sending the
	 * request. For example, at page 2 a pull-up asks for "3", and if that load fails it returns to
	 * 2, so the next pull-up asks for 3 again.
	 */
	private int pageNo = 0;
	private String menuType;
	public final static int REQUEST_CODE_BUY = 20;
	/**
	 * Replaced by queryAnnouncement and passed to MsgCenterActivity when the message bar is
	 * opened.
	 */
	private String timeFlag = "552129";
	public static String perMonthFeeStr = "";

	/**
	 * Keys of mapSellStatus, matched as strings against each item's sellStatus.
	 */
	private static final String SELL_STATUS_QBZ = "20";
	private static final String SELL_STATUS_YMB = "40";
	private static final String SELL_STATUS_YLB = "50";
	private static final String SELL_STATUS_YHK = "70";
	private static final String SELL_STATUS_HKZ = "60";

	/**
	 * Filled by initSellStatus. getView expects each item's sellStatus to be one of these five
	 * keys.
	 */
	private Map<String, ProductStatus> mapSellStatus = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View views = inflater.inflate(R.layout.fragment_financ_child_c, null);

		prlvBulkStandardList = (PullToRefreshListView) views
				.findViewById(R.id.BulkStandardList);
		YueBiao = (ImageView) views.findViewById(R.id.YueBiao);
		llEmptyView = (LinearLayout) views.findViewById(R.id.llEmptyView);

		prlvBulkStandardList.setMode(PullToRefreshBase.Mode.BOTH);
		prlvBulkStandardList.setOnRefreshListener(this);

		llMsg = views.findViewById(R.id.llMsg);
		tvMsg = (TextView) views.findViewById(R.id.tvMsg);
		tvNavigatorInfo = (TextView) views.findViewById(R.id.tvNavigatorInfo);
		ivNavigatorInfo = (ImageView) views.findViewById(R.id.ivNavigatorInfo);

		// The arguments must carry extras_menumsg, extras_type and extras_iconurl. menuType is
		// sent with every product query.
		Bundle bundle = getArguments();
		String menuDesc = bundle.getString("extras_menumsg");// 二级导航显示信息
		menuType = bundle.getString("extras_type");
		tvNavigatorInfo.setText(menuDesc);

		String iconUrl = bundle.getString("extras_iconurl");
		ImageViewLoader.loadImage(ivNavigatorInfo, iconUrl, getActivity());

		llMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out tap opens the login screen, and onActivityResult opens the message
				// center only if the login returns RESULT_OK.
				if (!Global.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_MYMSG);
					return;
				}
				startMyMsg();
			}
		});

		// Keeps a list that already exists, so a recreated view shows the earlier items at once.
		if (null == mListItems) {
			mListItems = new ArrayList<TicketModel>();
		}

		adapter = new ListAdapter(getActivity());
		prlvBulkStandardList.setAdapter(adapter);

		// Puts the list into the refreshing state without scrolling, only while the counter equals
		// 1. Incrementing it means later creations skip this.
		if (Constants.HOMEPAGE2 == 1) {
			prlvBulkStandardList.setRefreshing(false);
			Constants.HOMEPAGE2++;
		}

		// The map must be filled before any row is drawn. Calling this again just replaces the
		// same five entries.
		initSellStatus();
		return views;
	}

	/**
	 * 初始化销售状态
	 */
	private void initSellStatus() {
		if (null == mapSellStatus) {
			mapSellStatus = new HashMap<String, ProductStatus>();
		}

		// 正在拢集资金(抢购中)
		mapSellStatus.put(SELL_STATUS_QBZ, new ProductStatus(
				R.drawable.icon_arrow_red, R.color.red, "抢购中"));

		// 已满标
		mapSellStatus.put(SELL_STATUS_YMB, new ProductStatus(
				R.drawable.icon_arrow_orange, R.color.orange, "已满标"));

		// 提前结束(已抢光)
		mapSellStatus.put(SELL_STATUS_YLB, new ProductStatus(
				R.drawable.icon_arrow_gray, R.color.gray, "已抢光"));

		mapSellStatus.put(SELL_STATUS_YHK, new ProductStatus(
				R.drawable.icon_arrow_blue, R.color.blue, "还款结束"));

		// (还款中)
		mapSellStatus.put(SELL_STATUS_HKZ, new ProductStatus(
				R.drawable.icon_arrow_green, R.color.green, "还款中"));
	}

	private void startMyMsg() {
		// Hides the bar and clears isScatter, so onResume stops fetching the announcement until
		// something sets the flag again.
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isScatter = false;
		Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
		intent.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(intent);
	}

	private Toast mToast;// 这样重复调用时取消前一个调用的toast信息
	/**
	 * A message with what == 1 cancels the current toast. onException posts one two seconds after
	 * showing the network-error toast.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				cancelToast();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads one page and then applies the result to the shared list. When logged out, memberId
	 * stays empty.
	 */
	private void initData(final boolean loadMore, final String pageNo) {
		String memberId = "";

		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
		}

		new XUtils().getQueryProduct(getActivity(), loadMore, menuType, pageNo,
				memberId, new XUtils.ResultCallback<TicketModelList>() {

					@Override
					public void onResultInfo(String rspCode, String rspMsg) {
						// Error responses end the refresh and undo a pull-up's page increment.
						// They show the server message unless the code is "1014" or the fragment
						// is no longer attached.
						prlvBulkStandardList.onRefreshComplete();
						if (loadMore) {
							FinanceChildCFragment.this.pageNo--;
						}
						if (!rspCode.equals("1014") && getActivity() != null) {
							Toast.makeText(getActivity(), rspMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(HttpException exception, String msg) {
						if (loadMore) {
							FinanceChildCFragment.this.pageNo--;
						}
						// A network failure shows the empty view and hides the float button.
						showEmptyView(true);
						prlvBulkStandardList.onRefreshComplete();
						try {
							showToast("网络异常，请稍后再试...");
							Message message = m_Handler.obtainMessage(1);
							m_Handler.sendMessageDelayed(message, 2000);
						} catch (Exception e) {

						}
					}

					@Override
					public void onCallSuccessed(TicketModelList entity,
							boolean isCache) {
						showEmptyView(false);
						// This callback may first deliver cached data. The refresh indicator is
						// only stopped by a non-cached result.
						if (!isCache) {
							prlvBulkStandardList.onRefreshComplete();
						}

						if (loadMore) {
							if (mListItems != null) {
								mListItems.addAll(entity.productList);
								ListView lv = (ListView) prlvBulkStandardList
										.getRefreshableView();
								// Scrolls to the first appended row. With 1 header, 10 old items
								// and 10 new ones, the list size is 20 and the selection is 1 + 20
								// - 10 = 11, just after the old rows at positions 1 to 10.
								lv.setSelection(lv.getHeaderViewsCount() + mListItems.size()
										- entity.productList.size());
							}
						} else {
							mListItems = entity.productList;
						}

						// Runs after showEmptyView(false) has made the float button visible, so
						// the server fields decide whether it stays shown.
						initFloatbtn(entity.floatTitle, entity.floatIsShow,
								entity.floatUrl, entity.floatImage);

						adapter.notifyDataSetChanged();

					}
				});
	}

	private void initFloatbtn(final String floatTitle, String floatIsShow,
			final String floatUrl, String floatImage) {
		// The button shows only when floatIsShow is "T" and an image URL is given.
		if (floatIsShow.equals("T")
				&& !StringUtil.isEmpty(floatImage)) {
			YueBiao.setVisibility(View.VISIBLE);
			ImageViewLoader.loadImage(YueBiao, floatImage, getActivity());
			YueBiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty floatUrl starts the signing flow, going through login with request
					// code 200 if needed. Otherwise the URL opens in WebViewActivity under
					// floatTitle.
					if (StringUtil.isEmpty(floatUrl)) {
						if (!Global.getInstance().isLogin()) {

							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivityForResult(intent, 200);

						} else {
							isOpenAgreeProduct();
						}
					} else {

						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("extras_title", floatTitle);
						intent.putExtra("extras_url", floatUrl);
						startActivity(intent);

					}
				}
			});
		} else {
			YueBiao.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the empty view and the float button in opposite directions.
	 */
	private void showEmptyView(boolean flag) {
		if (flag) {
			llEmptyView.setVisibility(View.VISIBLE);
			YueBiao.setVisibility(View.GONE);
		} else {
			llEmptyView.setVisibility(View.GONE);
			YueBiao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless userInfo.islogin is set. On success, isFirst "T" opens
	 * OpenAboutSignActivity and "F" opens AboutSignActivity, which also gets status. Any other
	 * value starts nothing.
	 */
	private void isOpenAgreeProduct() {
		if (Global.instance.userInfo.islogin) {
			new XUtils().isOpenAgreeProduct(getActivity(),
					Global.instance.userInfo.memberId,
					Global.instance.userInfo.token, new XUtils.ResultCallback<Sing>() {

						@Override
						public void onResultInfo(String rspCode, String rspMsg) {

							Toast.makeText(getActivity(), rspMsg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onException(HttpException exception,
								String msg) {
							Toast.makeText(getActivity(), "网络异常，请稍后再试...",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCallSuccessed(Sing entity,
								boolean isCache) {

							Log.i("11111", entity.toString());
							if (entity.isFirst.equals("T")) {
								// 不是签约用户
								Intent intent = new Intent(getActivity(),
										OpenAboutSignActivity.class);
								// Profit and period are sent as strings.
								intent.putExtra("profit", entity.profit + "");
								intent.putExtra("period", entity.period + "");
								startActivity(intent);
							} else if (entity.isFirst.equals("F")) {
								// 是签约用户
								Intent intent = new Intent(getActivity(),
										AboutSignActivity.class);
								intent.putExtra("profit", entity.profit + "");
								intent.putExtra("period", entity.period + "");
								intent.putExtra("status", entity.status);
								startActivity(intent);
							}
						}
					});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("*****", resultCode + "" + requestCode);
		// Code 200 comes from the float button's login and resumes the signing check.
		// REQUEST_CODE_MYMSG resumes opening the message center. Both act only on RESULT_OK.
		if (requestCode == 200) {
			if (Activity.RESULT_OK == resultCode) {
				isOpenAgreeProduct();
			}
		} else if (requestCode == REQUEST_CODE_MYMSG) {
			if (Activity.RESULT_OK == resultCode) {
				startMyMsg();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the current date and time, abbreviated, as the last-updated label.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A pull-down always restarts from page 1 and replaces the list rather than appending.
		pageNo = 1;
		boolean loadMore = false;
		initData(loadMore, String.valueOf(pageNo));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Incremented before the request. initData's failure callbacks undo it.
		pageNo++;
		boolean loadMore = true;
		initData(loadMore, String.valueOf(pageNo));
	}

	private void assignmentView(TextView tv, String content, int start, int end) {
		// Uses the common_f5 style by default.
		assignmentView(tv, content, start, end, R.style.common_f5);
	}

	private void assignmentView(TextView tv, String content, int start,
			int end, int colorId) {
		// Empty content clears the view. Otherwise CommonUtil.getSSB styles the characters from
		// start to end with the given style.
		if (StringUtil.isEmpty(content)) {
			tv.setText("");
		} else {
			SpannableStringBuilder spannableString = CommonUtil.getSSB(
					getActivity(), content, start, end, colorId);
			tv.setText(spannableString);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 only while BulkStandardDetailActivity.BACK_ONE is 0. Otherwise the
		// current list and page are kept.
		if (BulkStandardDetailActivity.BACK_ONE == 0) {
			pageNo = 1;
			boolean loadMore = false;
			initData(loadMore, String.valueOf(pageNo));
		}

		// The announcement is fetched only while isScatter is set. startMyMsg clears it.
		if (Global.getInstance().isScatter) {
			queryAnnouncement();
		}
	}

	private void queryAnnouncement() {
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}

		// Sends empty memberId and token when logged out. Error responses and exceptions are
		// ignored.
		new XUtils().queryAnnouncement(getActivity(), memberId, token, "2",
				new XUtils.ResultCallback<String>() {

					@Override
					public void onResultInfo(String rspCode, String rspMsg) {

					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {
							JSONObject json = new JSONObject(entity);
							String title = json.optString("title");
							// timeFlag is replaced even if the title is empty. The bar appears
							// only when both the title and timeFlag are non-empty, and it is never
							// hidden here.
							timeFlag = json.optString("timeFlag");
							if (!StringUtil.isEmpty(title)
									&& !StringUtil.isEmpty(timeFlag)) {
								llMsg.setVisibility(View.VISIBLE);
								tvMsg.setText(title);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onException(HttpException exception, String msg) {

					}
				});
	}

	/**
	 * Reuses one Toast, so repeated calls replace the text instead of queueing a new toast each
	 * time.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Every method reads the static mListItems, so notifyDataSetChanged after replacing or
	 * extending it is all that is needed.
	 */
	class ListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public ListAdapter(Context context) {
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
		public View getView(int pos, View vi, ViewGroup viewGroup) {
			// Recycles the row view but looks up its children on each bind. Every property is set
			// again each time, so a recycled row keeps no earlier state.
			if (vi == null) {
				vi = inflater.inflate(R.layout.listitem_financ_child_c, null);
			}

			LinearLayout llListItem = (LinearLayout) vi
					.findViewById(R.id.llFinancAContainer);// 按钮
			TextView tvProductName = (TextView) vi
					.findViewById(R.id.tvProductName);// 产品名称
			ImageView ivIsClick = (ImageView) vi.findViewById(R.id.ivIsClick);// 没抢过标志
			ImageView ivBillInfo = (ImageView) vi.findViewById(R.id.ivBillInfo);// 存管银行logo
			View vCircleShape = vi.findViewById(R.id.vCircleShape);// 圆
			TextView tvBillInfo = (TextView) vi.findViewById(R.id.tvBillInfo);// 存管银行
			TextView tvYearRate = (TextView) vi.findViewById(R.id.tvYearRate);// 年利率
			TextView tvPeriod = (TextView) vi.findViewById(R.id.tvPeriod);// 期限
			TextView tvQx = (TextView) vi.findViewById(R.id.tvQx);// 期限
			TextView tvYqnh = (TextView) vi.findViewById(R.id.tvYqnh);// 预期年化
			TextView tvSellStatus = (TextView) vi
					.findViewById(R.id.tvSellStatus);// 销售状态
			ImageView ivArrow = (ImageView) vi.findViewById(R.id.ivArrow);// 销售状态

			String url = mListItems.get(pos).titleIcon;

			ImageViewLoader.loadImage(ivBillInfo, url, getActivity());
			tvBillInfo.setText(mListItems.get(pos).cashBank);

			// A new listener per bind carries the row's current position.
			llListItem.setOnClickListener(new ListenerListItemClick(pos));
			// Writes "0" back into the model when percentage is empty.
			if (StringUtil.isEmpty(mListItems.get(pos).percentage)) {
				mListItems.get(pos).percentage = "0";
			}

			// The marker image shows only when isClick is "F".
			if (mListItems.get(pos).isClick.equals("F")) {
				ivIsClick.setVisibility(View.VISIBLE);
			} else {
				ivIsClick.setVisibility(View.GONE);
			}

			// Status text, colors, arrow and circle background all come from the ProductStatus
			// matched to this item's sellStatus.
			ProductStatus ps = mapSellStatus
					.get(mListItems.get(pos).sellStatus);
			tvSellStatus.setText(ps.status);
			tvSellStatus.setTextColor(getActivity().getResources().getColor(
					ps.tvColorResId));
			ivArrow.setBackgroundResource(ps.bgIconResId);

			tvProductName.setText(mListItems.get(pos).productName);
			tvProductName.setTextColor(getActivity().getResources().getColor(
					ps.textColorResId));
			tvQx.setTextColor(getActivity().getResources().getColor(
					ps.textkeyColorResId));
			tvYqnh.setTextColor(getActivity().getResources().getColor(
					ps.textkeyColorResId));
			tvBillInfo.setTextColor(getActivity().getResources().getColor(
					ps.textkeyColorResId));

			// Only the trailing "%" gets the status style. For a minProfit of 8.5 the text is
			// "8.5%" and the range is 3 to 4.
			String yearRated = mListItems.get(pos).minProfit + "%";
			assignmentView(tvYearRate, yearRated, yearRated.length() - 1,
					yearRated.length(), ps.textColorStyle);

			tvYearRate.setTextColor(getActivity().getResources().getColor(
					ps.textColorResId));// 更新颜色

			// The same applies to the trailing "天". A period of 30 gives "30天" and the range 2 to
			// 3.
			String periodon = mListItems.get(pos).period + "天";
			assignmentView(tvPeriod, periodon, periodon.length() - 1,
					periodon.length(), ps.textColorStyle);
			tvPeriod.setTextColor(getActivity().getResources().getColor(
					ps.textColorResId));
			vCircleShape.setBackgroundResource(ps.itemBgColorResId);
			return vi;

		}

	}

	/**
	 * Looks up the item when clicked, not when bound, and opens WeiYinPiaoDetailActivity with its
	 * productId.
	 */
	class ListenerListItemClick implements View.OnClickListener {
		private int pos;

		public ListenerListItemClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(),
					WeiYinPiaoDetailActivity.class);
			it.putExtra("productId", mListItems.get(pos).productId);
			startActivity(it);
		}
	}
}
