/*
 * Shows a paged list of investment products in a pull-to-refresh list and lets the user invest in
 * one or open its details. Pull-down reloads page 1 and replaces the static list mListItems, and
 * pull-up fetches the next page and appends to it. BulkStandardListAdapter draws each row straight
 * from that list, and the per-row listeners write clicks and typed amounts back into the list
 * items. An invest click saves the product, amount and monthly fee in fields. When the user is not
 * logged in, it first starts the login screen, and onActivityResult resumes the coupon query from
 * those saved fields. onResume can also fetch an announcement that fills the message banner.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BulkStandard;
import com.lorrinex.weilicai.net.model.BulkStandardList;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.BulkStandardDetailActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.MyEditText;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标的列表界面
 */
public class BulkStandardFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageView YueBiao;
	private LinearLayout llEmptyView;
	private PullToRefreshListView prlvBulkStandardList;

	/**
	 * Static, so the loaded rows outlive this fragment instance; onCreateView creates it only when
	 * still null, and the adapter reads this field on every call, so replacing the reference is
	 * seen after notifyDataSetChanged.
	 */
	private static List<BulkStandard> mListItems;
	private BulkStandardListAdapter adapter;
	/**
	 * Request code used both for the login started by an invest click and for reacting to its
	 * result; a result code of 30 routes to the sign-up screen instead.
	 */
	public static final int REQUEST_CODE_BUY = 20;
	private static final int REQUEST_CODE_MYMSG = 18;
	/**
	 * productId and sBuyAmount hold the last validated invest click so the coupon query can be
	 * replayed after a login round trip.
	 */
	private String productId = "";
	private String sBuyAmount = "";
	private String surplusAmount = "";
	/**
	 * Public static so the value typed into the row's monthly fee field is carried into the order
	 * built in queryCouponProductInfo.
	 */
	public static String perMonthFeeStr = "";
	/**
	 * Page counter sent to the server: pull-down resets it to 1, pull-up increments it first, and
	 * a failed paging request decrements it again so the same page is asked for next time.
	 */
	private int pageNo = 0;
	private View llMsg;
	private TextView tvMsg;
	private Boolean flag = false;
	/**
	 * Passed to the message center; queryAnnouncement overwrites it with whatever the server
	 * returns.
	 */
	private String timeFlag = "552129";// 公告标识 防止请求公告时候为空 来给值

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ADJUST_PAN pans the window over the soft keyboard instead of resizing it, keeping the
		// amount field of the expanded row on screen.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View v = inflater.inflate(R.layout.fragment_bulk_standard, null);
		prlvBulkStandardList = (PullToRefreshListView) v
				.findViewById(R.id.BulkStandardList);
		YueBiao = (ImageView) v.findViewById(R.id.YueBiao);
		llEmptyView = (LinearLayout) v.findViewById(R.id.llEmptyView);
		// BOTH enables pull-down (reload) and pull-up (next page), dispatched to the two
		// OnRefreshListener2 callbacks below.
		prlvBulkStandardList.setMode(PullToRefreshBase.Mode.BOTH);
		prlvBulkStandardList.setOnRefreshListener(this);

		llMsg = v.findViewById(R.id.llMsg);
		tvMsg = (TextView) v.findViewById(R.id.tvMsg);
		// Tapping the banner needs a login; when a login is started, onActivityResult opens the
		// messages only if it returns RESULT_OK.
		llMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getInstance().isLogin()) {
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(it, REQUEST_CODE_MYMSG);
				} else {
					startMyMsg();
				}
			}
		});
		if (mListItems == null) {
			mListItems = new ArrayList<BulkStandard>();
		}
		// The adapter keeps no data of its own and renders mListItems directly.
		adapter = new BulkStandardListAdapter(getActivity());
		prlvBulkStandardList.setAdapter(adapter);
		// Shared counter in Constants: the automatic refresh runs only while it is 1, and
		// incrementing it keeps later creations of this view from triggering it again.
		if (Constants.HOMEPAGE2 == 1) {
			prlvBulkStandardList.setRefreshing(false);
			Constants.HOMEPAGE2 = Constants.HOMEPAGE2 + 1;
		}
		// Login for the sign flow uses request code 200, handled in onActivityResult by calling
		// isOpenAgreeProduct again.
		YueBiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getInstance().isLogin()) {
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(it, 200);
				} else {
					isOpenAgreeProduct();
				}
			}
		});
		return v;
	}

	/**
	 * Hides the banner and clears Global.isScatter so onResume does not query the announcement
	 * again until that flag is set once more.
	 */
	private void startMyMsg() {
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isScatter = false;
		Intent it = new Intent(getActivity(), MsgCenterActivity.class);
		it.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(it);
	}

	/**
	 * showLoadView doubles as the paging flag: true appends the result (pull-up), false replaces
	 * the list (pull-down, onResume). The pageNo parameter shadows the field, so the callbacks
	 * reach the field through BulkStandardFragment.this.
	 */
	private void initData(final boolean showLoadView, final String pageNo) {
		String memberId = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
		}
		new XUtils().getQueryProduct(getActivity(), showLoadView, "2", pageNo,
				memberId, new XUtils.ResultCallback<BulkStandardList>() {
					public void onException(HttpException exception, String msg) {
						// Undoing the increment made in onPullUpToRefresh, e.g. a failed request
						// for page 3 leaves pageNo at 2 so the next pull-up asks for 3 again.
						if (showLoadView) {
							BulkStandardFragment.this.pageNo--;
						}
						showEmptyView(true);
						prlvBulkStandardList.onRefreshComplete();
						try {
							showToast("网络异常，请稍后再试...");
							// The reused toast is cancelled 2000 ms later through m_Handler
							// message 1.
							Message msg1 = m_Handler.obtainMessage(1);
							m_Handler.sendMessageDelayed(msg1, 2000);
						} catch (Exception e) {
						}
					}

					@Override
					public void onResultInfo(String code, String msg) {
						prlvBulkStandardList.onRefreshComplete();
						if (showLoadView) {
							BulkStandardFragment.this.pageNo--;
						}
						// A result with code "1014" still ends the refresh and rolls back the
						// page, but shows no toast.
						if (!code.equals("1014")) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(BulkStandardList
							bulkStandardList, boolean fromCache) {
						showEmptyView(false);
						// A cached result leaves the refresh indicator running; only a network
						// result ends it.
						if (!fromCache) {
							prlvBulkStandardList.onRefreshComplete();
						}
						// Example: 10 rows loaded and one list header, so the ListView selects
						// index 1 + 10 = 11, the first row of the new page.
						if (showLoadView) {
							if (mListItems != null) {
								// Paging appends to the current list, then selects the first row
								// of the page just loaded.
								int firstNew = mListItems.size();
								mListItems.addAll(bulkStandardList.productList);
								ListView lv = (ListView) prlvBulkStandardList
										.getRefreshableView();
								lv.setSelection(lv.getHeaderViewsCount() + firstNew);
							}
						} else {
							// A reload swaps in the server's list, so expanded rows and typed
							// amounts kept in the old items are dropped.
							mListItems = bulkStandardList.productList;
						}
						adapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * The empty view shows after a failure and hides after a success. YueBiao is hidden after a
	 * failure and shown after a success.
	 */
	private void showEmptyView(boolean isException) {
		if (isException) {
			llEmptyView.setVisibility(View.VISIBLE);
			YueBiao.setVisibility(View.GONE);
		} else {
			llEmptyView.setVisibility(View.GONE);
			YueBiao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * continusStatus and the product type "3" are both sent to the server and stamped onto the
	 * returned order before it is handed to InformationConfirmActivity.
	 */
	private void queryCouponProductInfo(final String productId, String amount,
			final String continusStatus) {
		new XUtils().queryCouponProductInfo(getActivity(),
				Global.getInstance().userInfo.memberId,
				Global.getInstance().userInfo.token, productId,
				continusStatus, "3", amount,
				new XUtils.ResultCallback<CreateOrder>() {
					public void onException(HttpException exception, String msg) {
						Toast.makeText(getActivity(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(CreateOrder order,
							boolean fromCache) {
						// The response is completed locally with the saved product and the monthly
						// fee from perMonthFeeStr, which Listener2 set before calling here.
						order.productId = productId;
						order.continueStatus = continusStatus;
						order.perMonthFee = perMonthFeeStr;
						order.productType = "3";
						InformationConfirmActivity.jumpTo(getActivity(),
								900L, order, 3, "");
					}
				});
	}

	/**
	 * Does nothing unless userInfo.islogin is set. On success, isFirst "T" opens
	 * OpenAboutSignActivity and "F" opens AboutSignActivity, which also gets status. Any other
	 * value opens nothing.
	 */
	private void isOpenAgreeProduct() {
		if (Global.instance.userInfo.islogin) {
			new XUtils().isOpenAgreeProduct(getActivity(),
					Global.instance.userInfo.memberId,
					Global.instance.userInfo.token,
					new XUtils.ResultCallback<Sing>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						public void onException(HttpException exception,
								String msg) {
							Toast.makeText(getActivity(), "网络异常，请稍后再试...",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResultInfo(String code, String msg) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCallSuccessed(Sing s, boolean fromCache) {
							Log.i("11111", s.toString());
							if (s.isFirst.equals("T")) {
								Intent it = new Intent(getActivity(),
										OpenAboutSignActivity.class);
								// StringBuilder.append turns profit and period into strings
								// whatever their field types.
								it.putExtra("profit",
										new StringBuilder().append(s.profit)
												.toString());
								it.putExtra("period",
										new StringBuilder().append(s.period)
												.toString());
								startActivity(it);

							} else if (s.isFirst.equals("F")) {
								Intent it = new Intent(getActivity(),
										AboutSignActivity.class);
								it.putExtra("profit",
										new StringBuilder().append(s.profit)
												.toString());
								it.putExtra("period",
										new StringBuilder().append(s.period)
												.toString());
								it.putExtra("status", s.status);
								startActivity(it);
							}
						}
					});
		}
	}

	/**
	 * Dispatches on the three request codes used for login round trips; each resumes the action
	 * that required the login only when the result is RESULT_OK, except the buy case which also
	 * accepts 30.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("*****", resultCode + "" + requestCode);
		if (requestCode == REQUEST_CODE_BUY) {
			if (Activity.RESULT_OK == resultCode) {
				// Replays the invest click with the fields saved by Listener2, so those fields
				// must be set before the login is started.
				queryCouponProductInfo(productId, sBuyAmount, "0");
			}
			if (resultCode == 30) {
				OpenAboutSignActivity.jumpTo(getActivity());
			}
		} else if (requestCode == 200) {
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

	/**
	 * Stamps the current date and time as the last-updated label, then reloads from page 1 and
	 * replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageNo = 1;
		initData(false, String.valueOf(pageNo));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Incremented before the request; the failure paths in initData decrement it again.
		pageNo++;
		initData(true, String.valueOf(pageNo));
	}

	/**
	 * Uses the common_f5 style for the span.
	 */
	private void assignmentView(TextView tv, String text, int start, int end) {
		assignmentView(tv, text, start, end, R.style.common_f5);
	}

	/**
	 * Empty text clears the view. Otherwise the characters from start to end are styled with the
	 * given style through CommonUtil.getSSB, e.g. "8.5%" with start 3 and end 4 styles only the
	 * "%".
	 */
	private void assignmentView(TextView tv, String text, int start, int end,
			int color) {
		if (StringUtil.isEmpty(text)) {
			tv.setText("");
		} else {
			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(), text,
					start, end, color);
			tv.setText(ssb);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded from page 1 on each resume only while
		// BulkStandardDetailActivity.BACK_ONE is 0.
		if (BulkStandardDetailActivity.BACK_ONE == 0) {
			pageNo = 1;
			initData(false, String.valueOf(pageNo));
		}
		if (Global.getInstance().isScatter) {
			queryAnnouncement();
		}
	}

	/**
	 * Failures are ignored here. The banner shows only when both title and timeFlag are non-empty,
	 * and timeFlag is stored even when the banner stays hidden.
	 */
	private void queryAnnouncement() {
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		new XUtils().queryAnnouncement(getActivity(), memberId, token, "2",
				new XUtils.ResultCallback<String>() {
					public void onException(HttpException exception, String msg) {
					}

					@Override
					public void onResultInfo(String code, String msg) {
					}

					@Override
					public void onCallSuccessed(String str, boolean fromCache) {
						try {
							JSONObject data = new JSONObject(str);
							String title = data.optString("title");
							// optString returns an empty string for a missing key, so an absent
							// timeFlag replaces the default in the field.
							timeFlag = data.optString("timeFlag");
							if (!StringUtil.isEmpty(title)
									&& !StringUtil.isEmpty(timeFlag)) {
								llMsg.setVisibility(View.VISIBLE);
								tvMsg.setText(title);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * Single toast reused by showToast so repeated network errors update one message instead of
	 * stacking.
	 */
	private Toast mToast;

	// 创建Handler对象
	private Handler m_Handler = new Handler() {

		// Message 1 is the delayed cancel posted from the page request's error path; other codes
		// are ignored.
		@Override
		public void handleMessage(Message msg) {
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
	 * Creates the toast on first use and afterwards only swaps its text and duration before
	 * showing it again.
	 */
	public void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}

	/**
	 * Row views are recycled, so getView rebinds every listener and every visible state for the
	 * current position instead of relying on what the view held before.
	 */
	class BulkStandardListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public BulkStandardListAdapter(Context context) {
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

		/**
		 * Several parseDouble and parseInt calls here read item strings directly, so each row
		 * needs numeric sellAmount, surplusAmount, percentage and, when buyAmount is empty,
		 * minInvest.
		 */
		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_bulk_standard, null);
			}

			LinearLayout LinearLayout001 = (LinearLayout) view
					.findViewById(R.id.LinearLayout001);
			LinearLayout LinearLayout002 = (LinearLayout) view
					.findViewById(R.id.LinearLayout002);
			TextView productName = (TextView) view
					.findViewById(R.id.productName);
			TextView yearRate = (TextView) view.findViewById(R.id.yearRate);
			TextView period = (TextView) view.findViewById(R.id.period);
			TextView percentage = (TextView) view.findViewById(R.id.percentage);
			final ImageView isClick = (ImageView) view
					.findViewById(R.id.isClick);
			ImageView levelImg = (ImageView) view.findViewById(R.id.levelImg);
			ImageView colorStatus = (ImageView) view
					.findViewById(R.id.colorStatus);
			final ImageView issjx = (ImageView) view.findViewById(R.id.issjx);
			TextView sellStatus = (TextView) view.findViewById(R.id.sellStatus);
			TextView surplusAmount = (TextView) view
					.findViewById(R.id.surplusAmount);
			TextView perMonthFee = (TextView) view
					.findViewById(R.id.perMonthFee);
			TextView perMonthAll = (TextView) view
					.findViewById(R.id.perMonthAll);
			Button bulkstandardDetail = (Button) view
					.findViewById(R.id.bulkstandardDetail);
			Button btnInformation = (Button) view
					.findViewById(R.id.information);
			MyEditText etAmount = (MyEditText) view.findViewById(R.id.amount);
			ProgressBar percentageProgressBar = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar);
			ProgressBar percentageProgressBar1 = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar1);
			ProgressBar percentageProgressBar2 = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar2);
			// New listener objects carry the current position, which replaces the listener that a
			// recycled view still held from another row.
			LinearLayout002
					.setOnClickListener(new ListenerListItemClick(
							LinearLayout002, pos));
			bulkstandardDetail.setOnClickListener(new Listener1(
					pos));
			btnInformation.setOnClickListener(new Listener2(
					etAmount, perMonthFee, pos));
			// bIsShow decides whether the invest panel is open and which arrow image is shown; it
			// is set by ListenerListItemClick.
			if (mListItems.get(pos).bIsShow) {
				LinearLayout001.setVisibility(View.VISIBLE);
				issjx.setBackgroundResource(R.drawable.u73);
				Log.d("log1", "---------------" + pos);
			} else {
				issjx.setBackgroundResource(R.drawable.sanjiaoxing);
				LinearLayout001.setVisibility(View.GONE);
			}

			// isClick "F" shows the marker image; the detail and invest buttons set it to "T",
			// which hides it on the next redraw.
			if (mListItems.get(pos).isClick.equals("F")) {
				isClick.setVisibility(View.VISIBLE);
			} else {
				isClick.setVisibility(View.GONE);
			}

			String url = mListItems.get(pos).levelUrl;
			ImageViewLoader.loadImage(levelImg, url, getActivity());
			productName.setText(mListItems.get(pos).productName);
			// sellAmount is formatted with pattern "###,###.##" and "元" is appended; this string
			// is not put on any view.
			String sellAmount = new StringBuilder()
					.append(CommonUtil
							.customFormat("###,###.##", Double
									.parseDouble(mListItems.get(pos).sellAmount)))
					.append("元").toString();
			String yearRated = new StringBuilder()
					.append(mListItems.get(pos).yearRate).append("%").toString();
			// Example: yearRate "8.5" gives "8.5%", length 4, so only the "%" at index 3 gets
			// common_f7.
			assignmentView(yearRate, yearRated, yearRated.length() - 1,
					yearRated.length(), R.style.common_f7);
			String periodon = new StringBuilder()
					.append(mListItems.get(pos).period).append("个月")
					.toString();
			// Example: period "12" gives "12个月", length 4, so the last two characters, "个月", get
			// the default style.
			assignmentView(period, periodon, periodon.length() - 2,
					periodon.length());
			percentage.setText(new StringBuilder()
					.append(mListItems.get(pos).percentage).append("%")
					.toString());
			surplusAmount.setText(CommonUtil
					.customFormat(
							"###,###.##",
							Double.parseDouble(mListItems.get(pos).surplusAmount)));
			// The minimum-investment hint is set only for rows with no stored amount; other rows
			// just log the stored amount.
			if (StringUtil.isEmpty(mListItems.get(pos).buyAmount)) {
				etAmount.setHint("起投"
						+ CommonUtil.customFormat("###,###",
								Double.parseDouble(mListItems.get(pos).minInvest))
						+ "元哦~");
			}else{
				Log.e("**", new StringBuilder().append(pos).append("--")
						.append(mListItems.get(pos).buyAmount).toString());
			}
			// The watcher is added again only after setText, so restoring the stored amount does
			// not run the new watcher.
			etAmount.removeTextChangedListener();
			// An empty stored amount is written back as "", so setText gets a plain empty string.
			if (StringUtil.isEmpty(mListItems.get(pos).buyAmount)) {
				mListItems.get(pos).buyAmount = "";
			}
			etAmount.setText(mListItems.get(pos).buyAmount);
			etAmount.addTextChangedListener(new textChanged(etAmount,
					perMonthFee, pos));
			// The bar depends on the percentage: 0 to 69 uses percentageProgressBar, 70 to 89 uses
			// percentageProgressBar2, and anything else, including values above 89 or below 0,
			// uses percentageProgressBar1. For example, 75 shows bar 2 with secondary progress 75.
			// All three cases set the same text colour.
			if (Integer.parseInt(mListItems.get(pos).percentage) >= 0
					&& Integer.parseInt(mListItems.get(pos).percentage) <= 69) {
				percentageProgressBar.setSecondaryProgress(Integer
						.parseInt(mListItems.get(pos).percentage));
				percentageProgressBar1.setVisibility(View.GONE);
				percentageProgressBar2.setVisibility(View.GONE);
				percentageProgressBar.setVisibility(View.VISIBLE);
				percentage.setTextColor(Color.parseColor("#ff6363"));
			} else if (70 <= Integer.parseInt(mListItems.get(pos).percentage)
					&& Integer.parseInt(mListItems.get(pos).percentage) <= 89) {
				percentageProgressBar2.setSecondaryProgress(Integer
						.parseInt(mListItems.get(pos).percentage));
				percentageProgressBar.setVisibility(View.GONE);
				percentageProgressBar1.setVisibility(View.GONE);
				percentageProgressBar2.setVisibility(View.VISIBLE);
				percentage.setTextColor(Color.parseColor("#ff6363"));
			} else {
				percentageProgressBar1.setSecondaryProgress(Integer
						.parseInt(mListItems.get(pos).percentage));
				percentageProgressBar.setVisibility(View.GONE);
				percentageProgressBar1.setVisibility(View.VISIBLE);
				percentageProgressBar2.setVisibility(View.GONE);
				percentage.setTextColor(Color.parseColor("#ff6363"));
			}
			// Status "20" is the only one that shows the expand arrow. Statuses 60, 40, 50 and 70
			// hide both the arrow and the isClick marker and set their own label and colour image.
			// Any other code changes none of these views.
			if (mListItems.get(pos).sellStatus.equals("20")) {
				sellStatus.setText("抢标中");
				colorStatus.setBackgroundResource(R.drawable.hong);
				issjx.setVisibility(View.VISIBLE);
			} else if (mListItems.get(pos).sellStatus.equals("60")) {
				isClick.setVisibility(View.GONE);
				sellStatus.setText("还款中");
				colorStatus.setBackgroundResource(R.drawable.lvse);
				issjx.setVisibility(View.GONE);
			} else if (mListItems.get(pos).sellStatus.equals("40")) {
				isClick.setVisibility(View.GONE);
				sellStatus.setText("已满标");
				colorStatus.setBackgroundResource(R.drawable.huang);
				issjx.setVisibility(View.GONE);
			} else if (mListItems.get(pos).sellStatus.equals("50")) {
				isClick.setVisibility(View.GONE);
				sellStatus.setText("已流标");
				colorStatus.setBackgroundResource(R.drawable.hui);
				issjx.setVisibility(View.GONE);
			} else if (mListItems.get(pos).sellStatus.equals("70")) {
				isClick.setVisibility(View.GONE);
				sellStatus.setText("已还款");
				colorStatus.setBackgroundResource(R.drawable.lan);
				issjx.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * 下面列表的点击事件
	 * 
	 */
	class ListenerListItemClick implements View.OnClickListener {
		private int pos;
		private LinearLayout LinearLayout002;

		public ListenerListItemClick(LinearLayout LinearLayout002, int pos) {
			this.pos = pos;
			this.LinearLayout002 = LinearLayout002;
		}

		/**
		 * Marks isShowSJX on every click, but acts only while the row is collapsed, so tapping an
		 * expanded row does nothing more.
		 */
		@Override
		public void onClick(View v) {
			mListItems.get(pos).isShowSJX = true;
			if (mListItems.get(pos).bIsShow == false) {
				// Only a status "20" row expands in place to show the amount field; any other
				// status opens the detail screen for that product.
				if (mListItems.get(pos).sellStatus.equals("20")) {
					mListItems.get(pos).bIsShow = true;
					adapter.notifyDataSetChanged();
					LinearLayout002.setBackgroundResource(R.color.c2);
				} else {
					LinearLayout002.setBackgroundResource(R.drawable.shape_gray);
					Intent it = new Intent(getActivity(),
							BulkStandardDetailActivity.class);
					it.putExtra("productId", mListItems.get(pos).productId);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * 详情按钮的点击事件
	 * 
	 */
	class Listener1 implements View.OnClickListener {
		private int pos;

		public Listener1(int pos) {
			this.pos = pos;
		}

		/**
		 * Marks the row as viewed before opening details, so its isClick marker is hidden when the
		 * list redraws.
		 */
		@Override
		public void onClick(View v) {
			mListItems.get(pos).isClick = "T";
			adapter.notifyDataSetChanged();
			Intent it = new Intent(getActivity(),
					BulkStandardDetailActivity.class);
			it.putExtra("productId", mListItems.get(pos).productId);
			startActivity(it);
		}
	}

	/**
	 * 投资按钮的点击事件
	 * 
	 */
	class Listener2 implements View.OnClickListener {

		private EditText etAmount;
		private TextView perMonthFee;
		private String amountStr;
		private int pos;

		public Listener2(EditText etAmount, TextView perMonthFee, int pos) {
			this.pos = pos;
			this.etAmount = etAmount;
			this.perMonthFee = perMonthFee;
		}

		/**
		 * Everything below runs only when the item's checkAmount accepts the typed text.
		 */
		@Override
		public void onClick(View v) {
			amountStr = etAmount.getText().toString();
			if (mListItems.get(pos).checkAmount(getActivity(),
					amountStr, etAmount)) {
				// Saved into fragment fields because the login result arrives later in
				// onActivityResult, which rebuilds the coupon query from them.
				productId = mListItems.get(pos).productId;
				sBuyAmount = amountStr;
				perMonthFeeStr = perMonthFee.getText().toString();
				mListItems.get(pos).isClick = "T";
				adapter.notifyDataSetChanged();
				// Logged-out users go to login with REQUEST_CODE_BUY first. Logged-in users start
				// the coupon query at once, with continue status "0".
				if (!Global.getInstance().isLogin()) {
					LoginUserInfo.isSignPwdStatus = "fragment";
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(it, REQUEST_CODE_BUY);
				} else {
					queryCouponProductInfo(mListItems.get(pos).productId,
							amountStr, "0");
				}
			}
		}
	}

	/**
	 * Returns false from onTouch, so the touch is not consumed and the view handles it as usual.
	 */
	class EtOnTouchListener implements View.OnTouchListener {
		private int pos;

		public EtOnTouchListener(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	/**
	 * edittext改变事件
	 * 
	 */
	class textChanged implements TextWatcher {
		String str;
		EditText amount;
		TextView perMonthFee;
		int pos;

		public textChanged(EditText mAmount, TextView mperMonthFee, int mPos) {
			this.pos=mPos;
			amount = mAmount;
			perMonthFee = mperMonthFee;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Recomputes the monthly fee as amount / sellAmount * perMonthFee on every edit. For
		 * example, 1000 typed, sellAmount 100000 and perMonthFee 500 give 1000 / 100000 * 500 = 5
		 * before formatting.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			str = amount.getText().toString();
			// An empty field shows "0.00" without parsing anything.
			if (StringUtil.isEmpty(str)) {
				perMonthFee.setText("0.00");
			} else {
				float fAmount;
				// Text that is not a number counts as 0, so the fee computes to 0.
				try {
					fAmount = Float.parseFloat(str);
				} catch (NumberFormatException e) {
					fAmount = 0;
				}
				float fsell = Float.parseFloat(mListItems
						.get(pos).sellAmount);
				float fper = Float.parseFloat(mListItems
						.get(pos).perMonthFee);
				perMonthFee.setText(CommonUtil.customFormat("###,###.##",
						fAmount / fsell * fper));
			}
			// Stores the raw text, even when empty or not a number, so getView can restore it
			// after the row's view is recycled.
			mListItems.get(pos).buyAmount = str;
		}

	}
}
