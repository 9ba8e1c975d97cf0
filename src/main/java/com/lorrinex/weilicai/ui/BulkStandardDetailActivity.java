/*
 * Loads one product's detail for the productId passed in the launching intent, fills the page when
 * the request succeeds, and sends the bid button to BidActivity or to login. The request callbacks
 * set isBidButtonEnable and the surplusAmount, monthRepayment, minInvest and sellAmount fields;
 * the bid click and onActivityResult read them later, so they are null until a success arrives.
 * The repayment plan list is built only when LinearLayout004 is tapped, from the mListItems that
 * the success callback stored. Leaving through the back view or the back key sets the static
 * BACK_ONE to 1 before finishing.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BulkStandardDetail;
import com.lorrinex.weilicai.net.model.RepayPlan;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class BulkStandardDetailActivity extends FatherActivity{
	/**
	 * Request code passed to LoginActivity and checked in onActivityResult, so a successful login
	 * resumes the bid flow.
	 */
	final static public  int REQUESTCODE_BULK=100;
	private TextView nameTv,rateTv,sellAmountTv,timeLongTv,percentageTv,investTimeTv,alsoMoneyMethodTv,
			monthRepaymentTv,investorsTv,tvTitle,loanNoTv,loanNameTv,loanSexTv,loanAgeTv,
			loanMaritalStatusTv,loanCityTv,repaymentPlanTv;
	private LinearLayout back,LinearLayout001,LinearLayout002,LinearLayout003,LinearLayout004,
		LinearLayout005,LinearLayout006,cutLine,cutLine01,isShow,investDetail,agreement;
	private TextView bidButton;
	public String productId = "",investors = "";
	private ImageView isShowBiao,level;
	private ListView  repayplanList;
	private RepayplanListAdapter adapter;
	private List<RepayPlan> mListItems;//还款计划列表数据
	/**
	 * Set by onResultInfo on every response: false only for code "2001", and in that case
	 * bidButton's tag holds the server message that a tap shows instead of bidding.
	 */
	private boolean isBidButtonEnable=true;
	/**
	 * Static, so the value outlives this activity; both exit paths set it to 1 and nothing in this
	 * class sets it back to 0.
	 */
	public static int BACK_ONE=0;
	/**
	 * This field and the three after it are copied from the detail entity on success and forwarded
	 * unchanged to BidActivity.
	 */
	public String surplusAmount;
	public String monthRepayment;
	public String minInvest;
	public String sellAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulk_standard_detail);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("点投详情");
		isShow = (LinearLayout) findViewById(R.id.isShow);
		back = (LinearLayout) findViewById(R.id.back);
		bidButton = (TextView) findViewById(R.id.bidButton);
		nameTv = (TextView) findViewById(R.id.name);
		rateTv = (TextView) findViewById(R.id.rate);
		sellAmountTv = (TextView) findViewById(R.id.sellAmount);
		timeLongTv = (TextView) findViewById(R.id.timeLong);
		percentageTv = (TextView) findViewById(R.id.percentage);
		investTimeTv = (TextView) findViewById(R.id.investTime);
		alsoMoneyMethodTv = (TextView) findViewById(R.id.alsoMoneyMethod);
		monthRepaymentTv = (TextView) findViewById(R.id.monthRepayment);
		investorsTv = (TextView) findViewById(R.id.investors);
		isShowBiao = (ImageView) findViewById(R.id.isShowBiao);
		level = (ImageView) findViewById(R.id.level);
		loanNoTv = (TextView) findViewById(R.id.loanNo);
		loanNameTv = (TextView) findViewById(R.id.loanName);
		loanSexTv = (TextView) findViewById(R.id.loanSex);
		loanAgeTv = (TextView) findViewById(R.id.loanAge);
		loanMaritalStatusTv = (TextView) findViewById(R.id.loanMaritalStatus);
		loanCityTv = (TextView) findViewById(R.id.loanCity);
		repaymentPlanTv = (TextView) findViewById(R.id.repaymentPlan);
		LinearLayout001 = (LinearLayout) findViewById(R.id.LinearLayout001);
		LinearLayout002 = (LinearLayout) findViewById(R.id.LinearLayout002);
		LinearLayout003 = (LinearLayout) findViewById(R.id.LinearLayout003);
		LinearLayout004 = (LinearLayout) findViewById(R.id.LinearLayout004);
		LinearLayout005 = (LinearLayout) findViewById(R.id.LinearLayout005);
		LinearLayout006 = (LinearLayout) findViewById(R.id.LinearLayout006);
		cutLine = (LinearLayout) findViewById(R.id.cutLine);
		cutLine01 = (LinearLayout) findViewById(R.id.cutLine01);
		investDetail = (LinearLayout) findViewById(R.id.investDetail);
		agreement=(LinearLayout) findViewById(R.id.agreement);
		repayplanList=(ListView) findViewById(R.id.repayplanList);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BACK_ONE=1;
				finish();
			}
		});
		bidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When bidding is disabled a tap only shows the tag text that onResultInfo stored;
				// with no tag it does nothing.
				if(!isBidButtonEnable) {
					if(v.getTag()!= null)
						Toast.makeText(getApplicationContext(), v.getTag().toString(), Toast.LENGTH_SHORT).show();
				} else {
					// Logged-in users go straight to BidActivity; others go to login for a result,
					// and onActivityResult repeats this same jump on RESULT_OK.
					if (Global.getInstance().isLogin()) {
						BidActivity.jumpTo(BulkStandardDetailActivity.this, productId,surplusAmount,monthRepayment,minInvest,sellAmount,"0");
					}else {
						LoginActivity.jumpToForResult(BulkStandardDetailActivity.this, REQUESTCODE_BULK);
					}
				}
			}
		});
		investDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(BulkStandardDetailActivity.this, InvestDetailActivity.class);
				it.putExtra("productId", productId);
				startActivity(it);
			}
		});
		// Read before initData because the request is keyed by this id; the field is also reused
		// by the invest-detail click and the bid jumps.
		productId = getIntent().getStringExtra("productId");
		initData(productId);
		// One-way toggle: hides LinearLayout002 and shows LinearLayout003, with no click that
		// reverses it.
		LinearLayout001.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout002.setVisibility(View.GONE);
				LinearLayout003.setVisibility(View.VISIBLE);
			}
		});
		LinearLayout004.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout006.setVisibility(View.VISIBLE);
				LinearLayout005.setVisibility(View.GONE);
				// Expands the plan text by lifting its line limit to 100 when the section opens.
				repaymentPlanTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				repaymentPlanTv.setMaxLines(100);
				// mListItems is still null if the tap comes before the success callback; an empty
				// list lets the adapter report zero rows instead of failing in getCount.
				if (mListItems == null) {
					mListItems = new ArrayList<>();
				}
				adapter = new RepayplanListAdapter(BulkStandardDetailActivity.this);
				repayplanList.setAdapter(adapter);
				// Must run after setAdapter, because the height is computed from the adapter's
				// rows.
				setListViewHeightBasedOnChildren(repayplanList);
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.jumpTo(BulkStandardDetailActivity.this, "借款协议", Global.getInstance().serverUrl + "/page/agreement");
			}
		});
	}
	/**
	 * 根据每个Item的高度动态来设置ListView高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sets the ListView's height to the sum of its measured rows plus the dividers between
		// them, so every row shows at once without scrolling inside the list. A null list or
		// adapter leaves the layout unchanged.
		if (listView == null) {
			return;
		}
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // 遍历所有子项
			// A null convertView makes the adapter build a fresh row for every position, so each
			// one can be measured on its own.
			View listItem = listAdapter.getView(i, null, listView);
			// Zero for both specs is MeasureSpec.UNSPECIFIED, so each row reports its natural
			// height regardless of the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only count - 1 dividers sit between rows; e.g. 3 rows of 40px with a 2px divider give
		// 120 + 2 * 2 = 124px.
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	private void initData(String productId) {
		// Stays empty for a guest; the request is still sent with the empty member id.
		String memberId = "";
		if(Global.getInstance().userInfo != null)
			memberId = Global.getInstance().userInfo.memberId;
		XUtils xutils = new XUtils();
		xutils.findProductDetails(this, "2", productId,memberId, new XUtils.ResultCallback<BulkStandardDetail>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Every code except "1014" is shown to the user as a toast.
				if(!code.equals("1014")){
					Toast.makeText(BulkStandardDetailActivity.this,msg, Toast.LENGTH_SHORT).show();
				}
				// Only "2001" turns bidding off; any other code turns it back on.
				if(code.equals("2001")) {
					isBidButtonEnable = false;
					bidButton.setTag(msg);
				} else {
					isBidButtonEnable = true;
				}
			}

			@Override
			public void onCallSuccessed(BulkStandardDetail entity, boolean isCache) {
				nameTv.setText(entity.name);
                rateTv.setText(entity.rate + "%");
                // Double.parseDouble throws NumberFormatException if sellAmount is not numeric;
                // surplusAmount is parsed the same way below.
                sellAmountTv.setText(CommonUtil.customFormat("###,###.##",
						Double.parseDouble(entity.sellAmount)) + "元");
                timeLongTv.setText(entity.timeLong+"个月");
                percentageTv.setText(entity.percentage + "%" +
                        "（剩余" + CommonUtil.customFormat("###,###.##",
						Double.parseDouble(entity.surplusAmount)) + "元）");
                investTimeTv.setText(entity.investTime);
                alsoMoneyMethodTv.setText(entity.alsoMoneyMethod);
                monthRepaymentTv.setText(entity.monthRepayment+"元");
                investorsTv.setText(entity.investors+"人次已加入");
                loanNoTv.setText(entity.loanNo);
                loanNameTv.setText(entity.loanName);
                loanSexTv.setText(entity.loanSex);
                loanAgeTv.setText(entity.loanAge);
                loanMaritalStatusTv.setText(entity.loanMaritalStatus);
                loanCityTv.setText(entity.loanCity);
                repaymentPlanTv.setText(entity.repaymentPlan);
                // Only "20" shows the isShow area; "60", "40" and "50" instead show the isShowBiao
                // badge with a different drawable each; any other status hides both.
                if(entity.sellStatus.equals("20")){
                    isShowBiao.setVisibility(View.INVISIBLE);
                    isShow.setVisibility(View.VISIBLE);
                }else if(entity.sellStatus.equals("60")){
                    isShowBiao.setBackgroundResource(R.drawable.haikuan_icon);
                    isShowBiao.setVisibility(View.VISIBLE);
                    isShow.setVisibility(View.GONE);
                }else if(entity.sellStatus.equals("40")){
                    isShowBiao.setVisibility(View.VISIBLE);
                    isShowBiao.setBackgroundResource(R.drawable.full_icon);
                    isShow.setVisibility(View.GONE);
                }else if(entity.sellStatus.equals("50")){
                    isShowBiao.setVisibility(View.VISIBLE);
                    isShowBiao.setBackgroundResource(R.drawable.liubiao_icon);
                    isShow.setVisibility(View.GONE);
                }else{
                    isShowBiao.setVisibility(View.INVISIBLE);
                    isShow.setVisibility(View.GONE);
                }
				String url = entity.levelUrl;
				ImageViewLoader.loadImage(level,url,getApplicationContext());
				investors = entity.investors;
				mListItems = entity.repayplanList;
				// A non-empty plan swaps the cutLine divider for cutLine01.
				if(mListItems.size()!=0){
					cutLine.setVisibility(View.GONE);
					cutLine01.setVisibility(View.VISIBLE);
				}
				// Kept so that the bid button and the post-login jump can forward them to
				// BidActivity.
				surplusAmount=entity.surplusAmount;
				monthRepayment=entity.monthRepayment;
				minInvest=entity.minInvest;
				sellAmount=entity.sellAmount;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login with RESULT_OK continues straight into the bid with the values
		// saved from the last successful load.
		if(requestCode == REQUESTCODE_BULK) {
			if(resultCode == RESULT_OK) {
				BidActivity.jumpTo(BulkStandardDetailActivity.this, productId,surplusAmount,monthRepayment,minInvest,sellAmount,"0");
			}
		}
	}
	//返回键：标记返回并关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Only the first back event is handled here; key repeats and all other keys go to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BACK_ONE=1;
			finish();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	/**
	 * Reads the outer mListItems on every call instead of keeping its own copy, so it shows
	 * whatever list that field holds when the rows are drawn; a new adapter is made on each
	 * LinearLayout004 tap.
	 */
	class RepayplanListAdapter  extends BaseAdapter{
		LayoutInflater inflater;
		public RepayplanListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mListItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Recycled views are reused, and all four texts are set on every call, so a reused row
			// never keeps values from its previous position.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_repayplan, null);
			}
			TextView nperTv = (TextView) view.findViewById(R.id.nper);
			TextView principalTv = (TextView) view.findViewById(R.id.principal);
			TextView interestTv = (TextView) view.findViewById(R.id.interest);
			TextView totalTv = (TextView) view.findViewById(R.id.total);
			nperTv.setText(mListItems.get(i).nper);
			principalTv.setText(mListItems.get(i).principal);
			interestTv.setText(mListItems.get(i).interest);
			totalTv.setText(mListItems.get(i).total);
			return view;
		}
	}
}
