/*
 * Shows one group product's detail screen. onCreate binds the views, reads the product id from the
 * launching intent, then starts two separate requests: one for the product detail and one for the
 * loans it invests in. The detail callback fills the header, the ladder table and the buy button.
 * It also stores the entity and its isShow flag in static fields shared with other screens, so
 * those statics hold whichever detail loaded last. Buying goes straight to GroupBidActivity when
 * logged in, and otherwise goes through LoginActivity and returns via onActivityResult.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.BorMoney;
import com.lorrinex.weilicai.net.model.BorMoneyList;
import com.lorrinex.weilicai.net.model.GroupStandardDetail;
import com.lorrinex.weilicai.net.model.Ladder;
import com.lorrinex.weilicai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合计划详情：产品 id 由 "productId" 传入。购买前需登录，之后进入 GroupBidActivity
 */
public class ZuHeDetailActivity extends FatherActivity implements View.OnClickListener {
	/**
	 * Request code given to LoginActivity; onActivityResult continues to GroupBidActivity only
	 * when this code comes back with RESULT_OK.
	 */
	public static final int REQUESTCODE_GROUP = 100;
	/**
	 * Sent as the type argument of findProductDetails in initData.
	 */
	private static final String TYPE_GROUP = "1";// 组合产品

	/** 当前详情，GroupBidActivity 用它计算利率与收益 */
	public static GroupStandardDetail groupDetail;
	/** "F"：不可选续投方式（GroupBidActivity 隐藏续投选项） */
	public static String isShowProcessMode = "T";
	/** 返回列表时为1，列表不重新加载；下单时置0 */
	public static int BACK_ONE = 0;

	private LinearLayout back, llLadder;
	private TextView tvTitle, rateTv, timeLongTv, minInvestTv, percentageTv, sellAmountTv, surplusAmountTv,
			investorsTv, loanInfoTv, fundingPlanTv, planRecommendTv;
	private TextView[] tvCols, tvRateCols;
	private ImageView bgImage;
	private ProgressBar percentageProgressBar;
	private ListView borMoneyplanList;
	private Button payButton;
	private BorMoneyAdapter adapter;
	/**
	 * Backing list of BorMoneyAdapter; initLoanList replaces the reference instead of filling it,
	 * which works because the adapter reads this field on every call.
	 */
	private List<BorMoney> mListItems = new ArrayList<BorMoney>();// 借款列表

	private String productId = "";
	/**
	 * Copied from the detail response and handed to GroupBidActivity on purchase; all three are
	 * null until that response arrives.
	 */
	private String surplusAmount, timeLong, minInvest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuhe_detail);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		bgImage = (ImageView) findViewById(R.id.bgImage);
		rateTv = (TextView) findViewById(R.id.rateTv);
		timeLongTv = (TextView) findViewById(R.id.timeLongTv);
		minInvestTv = (TextView) findViewById(R.id.minInvestTv);
		percentageTv = (TextView) findViewById(R.id.percentageTv);
		percentageProgressBar = (ProgressBar) findViewById(R.id.percentageProgressBar);
		sellAmountTv = (TextView) findViewById(R.id.sellAmountTv);
		surplusAmountTv = (TextView) findViewById(R.id.surplusAmountTv);
		investorsTv = (TextView) findViewById(R.id.investors);
		llLadder = (LinearLayout) findViewById(R.id.llLadder);
		tvCols = new TextView[] { (TextView) findViewById(R.id.tvCol1), (TextView) findViewById(R.id.tvCol2),
				(TextView) findViewById(R.id.tvCol3), (TextView) findViewById(R.id.tvCol4) };
		tvRateCols = new TextView[] { (TextView) findViewById(R.id.tvRateCol1),
				(TextView) findViewById(R.id.tvRateCol2), (TextView) findViewById(R.id.tvRateCol3),
				(TextView) findViewById(R.id.tvRateCol4) };
		loanInfoTv = (TextView) findViewById(R.id.loanInfo);
		fundingPlanTv = (TextView) findViewById(R.id.repaymentPlan2);
		planRecommendTv = (TextView) findViewById(R.id.planRecommend);
		borMoneyplanList = (ListView) findViewById(R.id.borMoneyplanList);
		payButton = (Button) findViewById(R.id.payButton);

		tvTitle.setText("组合详情");
		back.setOnClickListener(this);
		payButton.setOnClickListener(this);
		adapter = new BorMoneyAdapter(this);
		borMoneyplanList.setAdapter(adapter);

		// getStringExtra gives null when the extra is absent, replacing the empty default; both
		// requests then send that value.
		productId = getIntent().getStringExtra("productId");
		// Each call starts its own request, and neither uses the other's result.
		initData();
		initLoanList();
	}

	private void initData() {
		// memberId stays empty unless user info is present.
		String memberId = "";
		if (Global.getInstance().userInfo != null)
			memberId = Global.getInstance().userInfo.memberId;
		new XUtils().findProductDetails(this, TYPE_GROUP, productId, memberId,
				new ResultCallback<GroupStandardDetail>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Code 1014 ends silently; every other result code shows the server
						// message as a toast.
						if (code.equals("1014"))
							return;
						Toast.makeText(ZuHeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(GroupStandardDetail entity, boolean isCache) {
						// These statics outlive this activity, and each successful load overwrites
						// them.
						groupDetail = entity;
						isShowProcessMode = entity.isShow;
						surplusAmount = entity.surplusAmount;
						timeLong = entity.timeLong;
						minInvest = entity.minInvest;

						tvTitle.setText(entity.name);
						rateTv.setText(entity.getRate());
						timeLongTv.setText("期限" + entity.timeLong + "天");
						// minInvest, sellAmount and surplusAmount must be numeric text, because
						// Double.parseDouble throws on null or non-numeric input.
						minInvestTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.minInvest))
								+ "元起投");
						percentageTv.setText(entity.percentage + "%");
						// The percentage text is parsed as a float and truncated for the bar, e.g.
						// "66.8" gives 66; it drives the secondary progress, not the primary.
						percentageProgressBar.setSecondaryProgress((int) Float.parseFloat(entity.percentage));
						sellAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.sellAmount))
								+ "元");
						surplusAmountTv.setText(CommonUtil.customFormat("###,###.##",
								Double.parseDouble(entity.surplusAmount)) + "元");
						investorsTv.setText(entity.investors + "人次已加入");
						loanInfoTv.setText(entity.loanInfo);
						fundingPlanTv.setText(entity.fundingPlan);
						planRecommendTv.setText(entity.planRecommend);
						ImageViewLoader.loadImage(bgImage, entity.bgImage, ZuHeDetailActivity.this);
						showLadder(entity);

						// 只有在售（"20"）的产品可以购买
						if ("20".equals(entity.sellStatus)) {
							payButton.setEnabled(true);
							payButton.setText("立即购买");
						} else {
							payButton.setEnabled(false);
							payButton.setText("已售罄");
						}
					}
				});
	}

	/** 阶梯利率表：最多4档，每档一列 */
	private void showLadder(GroupStandardDetail entity) {
		List<Ladder> ladders = entity.ladderList;
		// The table is hidden when isLadder is anything but "T", or when the list is null or
		// empty.
		if (!"T".equals(entity.isLadder) || ladders == null || ladders.size() == 0) {
			llLadder.setVisibility(View.GONE);
			return;
		}
		llLadder.setVisibility(View.VISIBLE);
		// Walks the four fixed columns and hides those past the list length, e.g. two ladders show
		// columns 1 and 2 and hide 3 and 4; entries beyond the fourth are never shown.
		for (int i = 0; i < tvCols.length; i++) {
			if (i < ladders.size()) {
				tvCols[i].setVisibility(View.VISIBLE);
				tvRateCols[i].setVisibility(View.VISIBLE);
				// getTitle gets true only for the entry at index size-1, so with more than four
				// entries no shown column gets true.
				tvCols[i].setText(ladders.get(i).getTitle(i == ladders.size() - 1));
				tvRateCols[i].setText(ladders.get(i).profit + "%");
			} else {
				tvCols[i].setVisibility(View.GONE);
				tvRateCols[i].setVisibility(View.GONE);
			}
		}
	}

	/** 组合投向的借款 */
	private void initLoanList() {
		new XUtils().getqueryLoanListt(this, productId, "1", new ResultCallback<BorMoneyList>() {

			// Failures and result codes are ignored here, and the loan list simply stays as it
			// was.
			@Override
			public void onException(HttpException error, String msg) {
			}

			@Override
			public void onResultInfo(String code, String msg) {
			}

			@Override
			public void onCallSuccessed(BorMoneyList entity, boolean isCache) {
				// A null loanList keeps the previous items, but the adapter is refreshed either
				// way.
				if (entity.loanList != null) {
					mListItems = entity.loanList;
				}
				adapter.notifyDataSetChanged();
				// 列表在滚动视图中，按行撑开高度
				BulkStandardDetailActivity.setListViewHeightBasedOnChildren(borMoneyplanList);
			}
		});
	}

	/**
	 * Logged-in users go directly to GroupBidActivity with the values cached from the detail
	 * response; everyone else is sent to login for a result.
	 */
	private void doBuy() {
		if (Global.getInstance().isLogin()) {
			GroupBidActivity.jumpTo(this, productId, surplusAmount, timeLong, minInvest);
		} else {
			// 登录成功后在 onActivityResult 中继续购买
			LoginActivity.jumpToForResult(this, REQUESTCODE_GROUP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from this login request continues the purchase; cancelling login leaves
		// the user on this screen.
		if (requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK) {
			GroupBidActivity.jumpTo(this, productId, surplusAmount, timeLong, minInvest);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The button and the back key both set BACK_ONE to 1 before finishing, so the two
			// exits must stay in step.
			BACK_ONE = 1;
			finish();
			break;
		case R.id.payButton:
			doBuy();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BACK_ONE = 1;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws mListItems through the shared bindBorMoney, so a new list plus notifyDataSetChanged is
	 * enough to redraw.
	 */
	class BorMoneyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public BorMoneyAdapter(Context context) {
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
			return bindBorMoney(inflater, v, mListItems.get(pos));
		}
	}

	/** 填充一行借款（listitem_bormoney），债权列表也用它 */
	static View bindBorMoney(LayoutInflater inflater, View v, BorMoney item) {
		// A recycled row is reused as is; a missing one is inflated without a parent.
		if (v == null)
			v = inflater.inflate(R.layout.listitem_bormoney, null);
		TextView loanNameTv = (TextView) v.findViewById(R.id.loanNameTv);
		TextView loanUseTv = (TextView) v.findViewById(R.id.loanUseTv);
		TextView amountTv = (TextView) v.findViewById(R.id.amountTv);
		TextView rateTv = (TextView) v.findViewById(R.id.rate);
		TextView timeLongTv = (TextView) v.findViewById(R.id.timeLong);
		loanNameTv.setText(item.loanName);
		loanUseTv.setText(item.loanUse);
		// amount must be numeric text; here the term is shown in months, unlike the day-based term
		// in the header.
		amountTv.setText("￥" + CommonUtil.customFormat("###,###.##", Double.parseDouble(item.amount)));
		rateTv.setText(item.rate + "%");
		timeLongTv.setText(item.timeLong + "个月");
		return v;
	}
}
