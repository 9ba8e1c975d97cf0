/*
 * Shows a paged, pull-to-refresh list of products fetched through XUtils, lets the user pick a
 * renewal option and enter an amount on each row, and starts an order confirmation for that
 * amount. The rows live in a static list that is shared by the adapter, the click listeners and
 * the text watchers, and each of these reads or writes the item at the position it was built for.
 * A pull-down or a resume loads page 1 and replaces the list, while a pull-up appends the next
 * page. An order tapped while logged out stores its product, amount and option in fields, then
 * goes through login and name attestation and resumes in onActivityResult.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.GroupStandard;
import com.lorrinex.weilicai.net.model.GroupStandardList;
import com.lorrinex.weilicai.ui.ZuHeDetailActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.NameAttestationActivity;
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
 * Acts as its own refresh listener, so both pull-down and pull-up go into initData with the page
 * counter.
 */
public class GroupStandardFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private LinearLayout llEmptyView;
	private TextView tvNetError;
	private GroupStandardListAdapter adapter;
	private PullToRefreshListView GroupStandardList;

	/**
	 * Static, so the loaded rows outlive this fragment instance and are reused by onCreateView.
	 * Every listener and watcher indexes into it by adapter position, and a refresh replaces the
	 * reference with the response's list.
	 */
	private static List<GroupStandard> mListItems;
	/**
	 * Last requested page. It is 0 until the first load, set to 1 by a refresh or resume, and
	 * raised by one on each pull-up.
	 */
	private int pageNo = 0;
	private Toast mToast;
	/**
	 * Message 1 cancels the shared toast. The network error path posts it with a 2000 ms delay, so
	 * the error toast is cut off after two seconds.
	 */
	private Handler m_Handler = new Handler() {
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
	 * These three fields hold an order started while logged out, so onActivityResult can resend it
	 * after login. dot carries the item's continuStatus.
	 */
	private String productId="";
	private String sBuyAmount="";
	private String dot="";

	private final static int REQUEST_CODE_MYMSG = 0x12;

	private final static int REQUEST_CODE_CREATEORDER = 0x19;
	private TextView tvMsg;
	private View llMsg;
	/**
	 * Default value sent to the message center until queryAnnouncement overwrites it with the
	 * server's timeFlag.
	 */
	private String timeFlag = "552129";// 消息时间标识

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pan mode keeps the focused amount field visible above the soft keyboard instead of
		// resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View v = inflater.inflate(R.layout.fragment_group_standard, null);
		GroupStandardList = (PullToRefreshListView) v
				.findViewById(R.id.groupStandardList);
		llEmptyView = (LinearLayout) v.findViewById(R.id.llEmptyView);
		// 公告
		llMsg = v.findViewById(R.id.llMsg);
		tvMsg = (TextView) v.findViewById(R.id.tvMsg);
		// Tapping the banner while logged out goes through login first, and onActivityResult opens
		// the message center when login returns RESULT_OK.
		llMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Global.getInstance().isLogin()) {// 未登录
					Intent loginIntent = new Intent(getActivity(),
							LoginActivity.class);
					GroupStandardFragment.this.startActivityForResult(
							loginIntent, REQUEST_CODE_MYMSG);
				} else {// 已经登录
					startMyMsg();
				}
			}
		});
		// 下拉加载监听
		GroupStandardList.setMode(PullToRefreshBase.Mode.BOTH);
		GroupStandardList.setOnRefreshListener(this);

		// Only created when absent, so a recreated fragment shows the rows already loaded before
		// its first refresh.
		if (mListItems == null) {
			mListItems = new ArrayList<GroupStandard>();
		}

		adapter = new GroupStandardListAdapter(getActivity());
		GroupStandardList.setAdapter(adapter);

		// Auto-refresh on the first creation only. The counter is bumped past 1, so later
		// creations skip this and rely on onResume or a manual pull.
		if (Constants.HOMEPAGE3 == 1) {
			GroupStandardList.setRefreshing(false);
			Constants.HOMEPAGE3 = Constants.HOMEPAGE3 + 1;
		}

		return v;
	}

	/** 我的消息 */
	private void startMyMsg() {
		// Hiding the banner and clearing isGroup means onResume stops re-querying the announcement
		// until isGroup is set again.
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isGroup = false;
		Intent intent;
		intent = new Intent(getActivity(), MsgCenterActivity.class);
		intent.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(intent);
	}

	
	/**
	 * loadMore chooses append or replace, and the callbacks also use it to step pageNo back when a
	 * page request fails. The member id is sent empty when nobody is logged in.
	 */
	private void initData(boolean loadMore,final String currentPageNo) {
		String memberId = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
		}
		XUtils httpUtil = new XUtils();
		httpUtil.getQueryProduct(getActivity(),loadMore, "1",
				currentPageNo, memberId,
				new XUtils.ResultCallback<GroupStandardList>() {

					@Override
					public void onException(HttpException error, String msg) {
						// A failed page request is undone, so the next pull-up asks for the same
						// page again. For example, pulling up from page 2 requests page 3; if that
						// fails, pageNo returns to 2.
						if (loadMore) {
							pageNo--;
						}
						showEmptyView(true);
						GroupStandardList.onRefreshComplete();
						// Reuses the single toast and schedules message 1 to cancel it after two
						// seconds.
						showToast("网络异常，请稍后再试...");
						Message msg1 = m_Handler.obtainMessage(1);
						m_Handler.sendMessageDelayed(msg1, 2000);
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if (loadMore) {
							pageNo--;
						}
						GroupStandardList.onRefreshComplete();
						// Every other server code is shown to the user; code 1014 is passed over
						// silently.
						if (!code.equals("1014")) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(GroupStandardList entity,
							boolean isCache) {
						showEmptyView(false);
						// Cached results leave the refresh indicator running; only a result with
						// isCache false ends it.
						if (!isCache) {
							GroupStandardList.onRefreshComplete();
						}
						if (loadMore) {
							if (mListItems!=null) {
								// The scroll target is the first appended row, offset by the list
								// headers. With 10 rows and 1 header, the selection goes to 11.
								int firstNew = mListItems.size();
								mListItems.addAll(entity.productList);
								ListView lv = (ListView) GroupStandardList
										.getRefreshableView();
								lv.setSelection(lv.getHeaderViewsCount() + firstNew);
							}
						} else {
							// A refresh keeps the response's list itself as the shared list,
							// dropping earlier pages and any amounts typed into them.
							mListItems = entity.productList;
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void showEmptyView(boolean isShow) {
		if (isShow) {
			llEmptyView.setVisibility(View.VISIBLE);
		} else {
			llEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads memberId and token straight from userInfo, so a logged-in user is a precondition. On
	 * success the returned order is stamped with the product, the renewal option and product type
	 * "2" before it is handed to the confirmation screen.
	 */
	private void queryCouponProductInfo(String productId, String amount,
			String status) {
		XUtils httpUtil = new XUtils();
		httpUtil.queryCouponProductInfo(getActivity(), Global.getInstance().userInfo.memberId,
				Global.getInstance().userInfo.token, productId, status, "2",
				amount, new XUtils.ResultCallback<CreateOrder>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getActivity(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						Toast.makeText(getActivity(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(CreateOrder entity,
							boolean isCache) {
						entity.productId = productId;
						entity.continueStatus = status;
						entity.productType = "2";
						InformationConfirmActivity.jumpTo(getActivity(),
								900L, entity, 2,"");
					}
				});
	}

	/**
	 * Row header tap. For an item whose sellStatus is "20", it sets isShowT and redraws, which
	 * makes getView expand the row's detail block and flip its arrow. Any other status opens
	 * ZuHeDetailActivity for the product instead.
	 */
	class Listener implements View.OnClickListener {

		private LinearLayout LinearLayout002;
		private int pos;

		public Listener(LinearLayout LinearLayout002, int pos) {
			this.pos = pos;
			this.LinearLayout002 = LinearLayout002;

		}

		@Override
		public void onClick(View v) {
			mListItems.get(pos).isShowSJX = true;
			if (mListItems.get(pos).sellStatus.equals("20")) {
				mListItems.get(pos).isShowT = true;
				adapter.notifyDataSetChanged();
				LinearLayout002.setBackgroundResource(R.color.c2);
			} else {
				LinearLayout002.setBackgroundResource(R.drawable.shape_gray);
				Intent it = new Intent(getActivity(),
						ZuHeDetailActivity.class);
				it.putExtra("productId", mListItems.get(pos).productId);
				startActivity(it);
			}
		}
	}

	/**
	 * Detail button. It marks the item with isClick "T", which makes getView hide the row's
	 * isClick image, then opens ZuHeDetailActivity for the product.
	 */
	class Listener1 implements View.OnClickListener {
		private int pos;

		public Listener1(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			mListItems.get(pos).isClick = "T";
			adapter.notifyDataSetChanged();
			Intent it = new Intent(getActivity(),
					ZuHeDetailActivity.class);
			it.putExtra("productId", mListItems.get(pos).productId);
			startActivity(it);
		}
	}

	/**
	 * Invest button. Nothing happens unless the item's checkAmount accepts the typed text. Commas
	 * are stripped before the amount is sent, so "10,000" goes out as "10000".
	 */
	class Listener2 implements View.OnClickListener {
		private int pos;
		private EditText amount;
		private String amountStr;

		public Listener2(EditText amount, int pos) {
			this.pos = pos;
			this.amount = amount;
		}

		@Override
		public void onClick(final View v) {
			amountStr = amount.getText().toString();
			if (mListItems.get(pos).checkAmount(getActivity(), amountStr, amount)) {
				mListItems.get(pos).isClick = "T";
				adapter.notifyDataSetChanged();
				// When logged in, the order query runs at once. Otherwise its inputs are parked in
				// fields, and the login result resumes it in onActivityResult.
				if (Global.getInstance().isLogin()) {
					queryCouponProductInfo(mListItems.get(pos).productId,
							amountStr.replace(",", ""), mListItems.get(pos).continuStatus);
				} else {
					productId=mListItems.get(pos).productId;
					sBuyAmount=amountStr.replace(",", "");
					dot=mListItems.get(pos).continuStatus;
					LoginUserInfo.isSignPwdStatus="fragment";
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					GroupStandardFragment.this.startActivityForResult(intent,
							REQUEST_CODE_CREATEORDER);
				}
			}
		}
	}

	/**
	 * The three renewal options are exclusive. The tapped option gets the radio drawable and text
	 * color c15, the other two get radio_n and c8, and the item's continuStatus becomes "0" for
	 * btnExpire, "1" for btnCapital and "2" for any other view. The buttons and text views belong
	 * to one row and are captured when that row is bound.
	 */
	class ContinuStatusListener implements View.OnClickListener {
		private Button btn1, btn2, btn3;
		private int pos;
		private TextView tv1, tv2, tv3;

		public ContinuStatusListener(int pos, Button btn1, Button btn2,
				Button btn3, TextView tv1, TextView tv2, TextView tv3) {
			this.pos = pos;
			this.btn1 = btn1;
			this.btn2 = btn2;
			this.btn3 = btn3;
			this.tv1 = tv1;
			this.tv2 = tv2;
			this.tv3 = tv3;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.btnExpire) {
				btn1.setBackgroundResource(R.drawable.radio);
				btn2.setBackgroundResource(R.drawable.radio_n);
				btn3.setBackgroundResource(R.drawable.radio_n);

				tv1.setTextColor(getResources().getColor(R.color.c15));
				tv2.setTextColor(getResources().getColor(R.color.c8));
				tv3.setTextColor(getResources().getColor(R.color.c8));

				mListItems.get(pos).continuStatus = "0";

			} else if (id == R.id.btnCapital) {
				btn1.setBackgroundResource(R.drawable.radio_n);
				btn2.setBackgroundResource(R.drawable.radio);
				btn3.setBackgroundResource(R.drawable.radio_n);

				tv1.setTextColor(getResources().getColor(R.color.c8));
				tv2.setTextColor(getResources().getColor(R.color.c15));
				tv3.setTextColor(getResources().getColor(R.color.c8));

				mListItems.get(pos).continuStatus = "1";

			} else {
				btn1.setBackgroundResource(R.drawable.radio_n);
				btn2.setBackgroundResource(R.drawable.radio_n);
				btn3.setBackgroundResource(R.drawable.radio);

				tv1.setTextColor(getResources().getColor(R.color.c8));
				tv2.setTextColor(getResources().getColor(R.color.c8));
				tv3.setTextColor(getResources().getColor(R.color.c15));

				mListItems.get(pos).continuStatus = "2";
			}
		}
	}

	/**
	 * Looks up every child view each time a row is bound, so a recycled view is fully re-bound
	 * from the item at its new position. All per-row state (typed amount, renewal option,
	 * expansion and click marks) is kept on the GroupStandard items, not on the views.
	 */
	class GroupStandardListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public GroupStandardListAdapter(Context context) {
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
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_group_standard, null);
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

			ImageView isClick = (ImageView) view.findViewById(R.id.isClick);

			ImageView colorStatus = (ImageView) view
					.findViewById(R.id.colorStatus);
			ImageView issjx = (ImageView) view.findViewById(R.id.issjx);
			TextView sellStatus = (TextView) view.findViewById(R.id.sellStatus);
			TextView surplusAmount = (TextView) view
					.findViewById(R.id.surplusAmount);

			Button groupstandardDetail = (Button) view
					.findViewById(R.id.groupstandardDetail);
			Button information = (Button) view.findViewById(R.id.information);

			MyEditText etAmount = (MyEditText) view.findViewById(R.id.amount);
			TextView expectNianHua = (TextView) view
					.findViewById(R.id.expectNianHua);
			TextView expectShouYi = (TextView) view
					.findViewById(R.id.expectShouYi);

			ProgressBar percentageProgressBar = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar);
			ProgressBar percentageProgressBar1 = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar1);
			ProgressBar percentageProgressBar2 = (ProgressBar) view
					.findViewById(R.id.percentageProgressBar2);

			LinearLayout btnExpire = (LinearLayout) view
					.findViewById(R.id.btnExpire);
			LinearLayout btnCapital = (LinearLayout) view
					.findViewById(R.id.btnCapital);
			LinearLayout btnPrincipal = (LinearLayout) view
					.findViewById(R.id.btnPrincipal);

			TextView isShowProcessMode = (TextView) view.findViewById(R.id.isShowProcessMode);
			LinearLayout isShowLinearLayout001 = (LinearLayout) view.findViewById(R.id.isShowLinearLayout001);

			RadioButton btn1 = (RadioButton) view.findViewById(R.id.btn1);
			RadioButton btn2 = (RadioButton) view.findViewById(R.id.btn2);
			RadioButton btn3 = (RadioButton) view.findViewById(R.id.btn3);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			TextView tv2 = (TextView) view.findViewById(R.id.tv2);
			TextView tv3 = (TextView) view.findViewById(R.id.tv3);

			btnExpire.setOnClickListener(new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3));
	        btnCapital.setOnClickListener(new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3));
	        btnPrincipal.setOnClickListener(new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3));
			// Replays the stored option through the same listener, so a recycled row shows this
			// item's choice.
			String status = mListItems.get(pos).continuStatus;
			if ("0".equals(status)) {
				new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3).onClick(btnExpire);
			} else if ("1".equals(status)) {
				new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3).onClick(btnCapital);
			} else if ("2".equals(status)) {
				new ContinuStatusListener(pos, btn1, btn2, btn3, tv1, tv2, tv3).onClick(btnPrincipal);
			}



			// Runs before the text is set, and the new watcher is added only after setText, so the
			// watcher bound here reacts to later edits and not to binding.
			etAmount.removeTextChangedListener();

			// minInvest must parse as a float when present. With no saved amount, the hint shows
			// the formatted minimum. The annual rate shown here is the rate for the minimum
			// amount, whatever was typed.
			if (!StringUtil.isEmpty(mListItems.get(pos).minInvest)) {
				float fAmount = Float.parseFloat(mListItems.get(pos).minInvest);
				if (StringUtil.isEmpty(mListItems.get(pos).buyAmount)) {
					etAmount.setHint("起投"+CommonUtil.customFormat("###,###", fAmount)+"元哦~");
				} else {
					etAmount.setText(mListItems.get(pos).buyAmount);
				Log.e("mLog", "zuhelist_getview-pos:"+pos+"-buyAmount:"+mListItems.get(pos).buyAmount);
				}
				expectNianHua.setText(mListItems.get(pos).getRate(fAmount) + "%");

			}

			// An empty buyAmount is stored as "", and setText then replaces any text the recycled
			// field held from another row.
			if(StringUtil.isEmpty(mListItems.get(pos).buyAmount)){
				mListItems.get(pos).buyAmount = "";
			}
			etAmount.setText(mListItems.get(pos).buyAmount);
			etAmount.addTextChangedListener(new textChanged(etAmount, expectNianHua, expectShouYi, pos));

			LinearLayout002.setOnClickListener(new Listener(LinearLayout002,
					pos));
			groupstandardDetail.setOnClickListener(new Listener1(pos));
			information.setOnClickListener(new Listener2(etAmount, pos));

			// 判断是显示过程模式还是标准模式
			if (mListItems.get(pos).isShow.equals("F") ) {
				isShowProcessMode.setVisibility(View.VISIBLE);
				isShowLinearLayout001.setVisibility(View.GONE);
			}else {
				isShowProcessMode.setVisibility(View.GONE);
				isShowLinearLayout001.setVisibility(View.VISIBLE);
			}

			// 如果isShowT修饰的item=true，则会显示isShowT修饰的item以及修改isShowT的朝向
			if (mListItems.get(pos).isShowT) {
				LinearLayout001.setVisibility(View.VISIBLE);
				issjx.setBackgroundResource(R.drawable.u73);
				Log.d("log1", "---------------" + pos);
			} else {
				LinearLayout001.setVisibility(View.GONE);
				issjx.setBackgroundResource(R.drawable.sanjiaoxing);
			}
			// 标记已点击过的item
			if (mListItems.get(pos).isClick.equals("F")) {
				isClick.setVisibility(View.VISIBLE);

			} else {
				isClick.setVisibility(View.GONE);
			}
			productName.setText(mListItems.get(pos).productName);

			// Ladder products show their maxProfit and others show minProfit. getSSB styles only
			// the final character, so in "8.5%" the range 3 to 4 covers just the % sign with
			// common_f7.
			String strRate;
			if (mListItems.get(pos).isLadder.equals("T")) {
				strRate = mListItems.get(pos).maxProfit + "%";
			} else {
				strRate = mListItems.get(pos).minProfit + "%";
			}
			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(),
					strRate, strRate.length() - 1, strRate.length(),
					R.style.common_f7);
			yearRate.setText(ssb);

			// The day suffix is styled the same way through assignmentView's default common_f5: in
			// "30天", the range 2 to 3 is styled.
			String periodon = mListItems.get(pos).period + "天";
			assignmentView(period, periodon, periodon.length() - 1,periodon.length());

			percentage.setText(mListItems.get(pos).percentage + "%");
			// surplusAmount must be a decimal string and percentage an integer string; otherwise
			// parsing throws while the row is bound.
			surplusAmount.setText(CommonUtil.customFormat("###,###",Double.parseDouble(mListItems.get(pos).surplusAmount)) + "元");
			// Picks one of three bars by percentage: 0 to 69 uses percentageProgressBar, 70 to 89
			// uses percentageProgressBar2, and anything else, including negatives, uses
			// percentageProgressBar1. For example, "75" shows percentageProgressBar2 at secondary
			// progress 75 and hides the other two.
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
			// Only status "20" shows the arrow, matching Listener, which expands rows only for
			// that status. "40" and every other status show the same sold-out label and differ
			// only in the dot color.
			if (mListItems.get(pos).sellStatus.equals("20")) {
				sellStatus.setText("抢购中");
				colorStatus.setBackgroundResource(R.drawable.hong);

				issjx.setVisibility(View.VISIBLE);
			} else if (mListItems.get(pos).sellStatus.equals("40")) {
				sellStatus.setText("已抢光");
				colorStatus.setBackgroundResource(R.drawable.hui);
				issjx.setVisibility(View.GONE);
			} else {
				sellStatus.setText("已抢光");
				colorStatus.setBackgroundResource(R.drawable.orange);
				issjx.setVisibility(View.GONE);
			}

			return view;
		}

	}

	/**
	 * Watches one row's amount field for the item at pos. Each keystroke recomputes that item's
	 * rate and expected profit, and the final text is written back to buyAmount so it survives
	 * scrolling.
	 */
	class textChanged implements TextWatcher {

		EditText amount;
		TextView expectNianHua;
		TextView expectShouYi;
		int pos;

		public textChanged(EditText amount, TextView expectNianHua,
				TextView expectShouYi, int pos) {
			this.pos = pos;
			this.amount = amount;
			this.expectNianHua = expectNianHua;
			this.expectShouYi = expectShouYi;
		}

		public void afterTextChanged(Editable s) {
			mListItems.get(pos).buyAmount = s.toString();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Commas are stripped before parsing, so "10,000" is priced as 10000. An empty field
			// resets the profit to 0.00 but leaves the rate as it was. Text that is not a number
			// after stripping makes parseFloat throw.
			String str = amount.getText().toString();
			if (StringUtil.isEmpty(str)) {
				expectShouYi.setText("0.00元");
				return;
			}
			float fAmount = Float.parseFloat(str.replaceAll(",", ""));
			expectNianHua.setText(mListItems.get(pos).getRate(fAmount) + "%");
			expectShouYi.setText(mListItems.get(pos).getProfit(fAmount) + "元");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume unless BACK_ONE is nonzero, replacing the list the same
		// way a pull-down does.
		if (ZuHeDetailActivity.BACK_ONE==0) {
			pageNo=1;
			initData(false, String.valueOf(pageNo));
		}

		// The banner is refreshed only while isGroup is set; startMyMsg clears it.
		if (Global.getInstance().isGroup) {
			queryAnnouncement();// 更新公告
		}
	}

	/** 更新公告 */
	private void queryAnnouncement() {
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		XUtils httpUtil = new XUtils();
		httpUtil.queryAnnouncement(getActivity(), memberId, token, "3",
				new XUtils.ResultCallback<String>() {
					// Failures and server codes are ignored, so the banner keeps its current
					// state.
					@Override
					public void onException(HttpException error, String msg) {
					}

					@Override
					public void onResultInfo(String code, String msg) {
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {
							JSONObject json = new JSONObject(entity);
							String title = json.optString("title");//标题
							// timeFlag is overwritten before the check, and optString gives "" for
							// a missing key. So a response without a timeFlag clears it, even
							// though the banner stays hidden.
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
				});
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login with RESULT_OK, a user with isRz true resumes the parked order. Otherwise
		// name attestation starts under the same request code, so its result returns to this
		// branch. A result code of 0x1e also resumes the parked order.
		if (REQUEST_CODE_CREATEORDER == requestCode) {//投资
			if (Activity.RESULT_OK == resultCode) {
				if (Global.getInstance().userInfo!=null&&Global.getInstance().userInfo.isRz()) {
					queryCouponProductInfo(productId, sBuyAmount, dot);
				} else {
					Intent intent = new Intent(getActivity(),
							NameAttestationActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CREATEORDER);
				}
			}
			if (resultCode == 0x1e) {
				queryCouponProductInfo(productId, sBuyAmount, dot);
			}
		} else if (requestCode == REQUEST_CODE_MYMSG) {//我的消息
			// The banner tap is resumed only when login returns RESULT_OK.
			if (Activity.RESULT_OK == resultCode) {
				startMyMsg();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the header with the current date and time, then reloads from page 1.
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
		// The page advances before the request and steps back if the request fails.
		initData(true, String.valueOf(++pageNo));

	}
	
	/**
	 * Applies the default style common_f5 for callers that do not pass one.
	 */
	private void assignmentView(TextView textView, String htmlText,
			int start, int end) {
		assignmentView(textView, htmlText, start, end, R.style.common_f5);
	}

	private void assignmentView(TextView textView, String htmlText,
			int start, int end, int style) {
		// Empty text clears the view instead of building a span; otherwise start and end pick the
		// styled range.
		if (StringUtil.isEmpty(htmlText)) {
			textView.setText("");
		} else {
			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(),
					htmlText, start, end, style);
			textView.setText(ssb);
		}
	}

	/**
	 * Keeps one Toast and swaps its text, so rapid messages replace each other instead of queuing,
	 * and cancelToast can dismiss whatever is showing.
	 */
	public void showToast(String toast) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toast);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null)
			mToast.cancel();

	}
}
