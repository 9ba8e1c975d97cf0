/*
 * Detail screen for one product. initData requests the details for product type "3" with the
 * product id and the current member id, fills the views, starts three image loads, and enables the
 * buy button only for sale status "20". The amounts saved from the response are passed to
 * BidActivity.jumpTo, either right away when the user is logged in or after a login started for a
 * result returns RESULT_OK.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.MicroYinpiao;
import com.lorrinex.weilicai.util.CommonUtil;

/**
 * 微银票详情：产品 id 由 "productId" 传入。购买前需登录，之后进入 BidActivity
 */
public class WeiYinPiaoDetailActivity extends FatherActivity implements View.OnClickListener {
	/**
	 * Request code for the login launched from the buy button; onActivityResult matches on it.
	 */
	public static final int REQUESTCODE_YINPIAO = 100;
	private static final String TYPE_YINPIAO = "3";// 微银票
	/** BidActivity 的类型："1" 按天计期限、无月还款 */
	private static final String BID_TYPE = "1";

	private LinearLayout back;
	private TextView tvTitle, rateTv, timeLongTv, minInvestTv, percentageTv, sellAmountTv, surplusAmountTv,
			investorsTv, expireTime, cashBank, titleText;
	private ImageView bgImage, titleIcon, silverTicketImage;
	private ProgressBar percentageProgressBar;
	private Button payButton;

	/**
	 * Overwritten from the intent in onCreate; if the "productId" extra is absent it becomes null.
	 */
	private String productId = "";
	/**
	 * Kept as the strings from the detail response and forwarded unchanged to BidActivity. The buy
	 * button stays disabled until a successful response, so these are set by the time it can be
	 * tapped.
	 */
	private String surplusAmount, minInvest, sellAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weiyinpiao_detail);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		bgImage = (ImageView) findViewById(R.id.bgImage);
		titleIcon = (ImageView) findViewById(R.id.titleIcon);
		titleText = (TextView) findViewById(R.id.titleText);
		rateTv = (TextView) findViewById(R.id.rateTv);
		timeLongTv = (TextView) findViewById(R.id.timeLongTv);
		minInvestTv = (TextView) findViewById(R.id.minInvestTv);
		percentageTv = (TextView) findViewById(R.id.percentageTv);
		percentageProgressBar = (ProgressBar) findViewById(R.id.percentageProgressBar);
		sellAmountTv = (TextView) findViewById(R.id.sellAmountTv);
		surplusAmountTv = (TextView) findViewById(R.id.surplusAmountTv);
		investorsTv = (TextView) findViewById(R.id.investors);
		expireTime = (TextView) findViewById(R.id.expireTime);
		cashBank = (TextView) findViewById(R.id.cashBank);
		silverTicketImage = (ImageView) findViewById(R.id.silverTicketImage);
		payButton = (Button) findViewById(R.id.payButton);

		tvTitle.setText("微银票详情");
		back.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// 详情到达前不能购买
		payButton.setEnabled(false);

		productId = getIntent().getStringExtra("productId");
		initData();
	}

	private void initData() {
		// The member id is used whenever userInfo exists, even when the user is not logged in;
		// this differs from the isLogin check on the buy button.
		String memberId = "";
		if (Global.getInstance().userInfo != null)
			memberId = Global.getInstance().userInfo.memberId;
		new XUtils().findProductDetails(this, TYPE_YINPIAO, productId, memberId, new ResultCallback<MicroYinpiao>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				if (code.equals("1014"))
					return;
				// Code 1014 shows no toast; any other code shows the server's message.
				Toast.makeText(WeiYinPiaoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(MicroYinpiao entity, boolean isCache) {
				surplusAmount = entity.surplusAmount;
				minInvest = entity.minInvest;
				sellAmount = entity.sellAmount;

				tvTitle.setText(entity.productName);
				titleText.setText(entity.titleText);
				rateTv.setText(entity.minProfit + "%");
				timeLongTv.setText("期限" + entity.period + "天");
				// The amount strings are parsed to double and then formatted with thousands
				// grouping and at most two decimals.
				minInvestTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.minInvest)) + "元起投");
				percentageTv.setText(entity.percentage + "%");
				// The percentage string is truncated to a whole number, so "37.5" becomes 37, and
				// that value is set as the bar's secondary progress.
				percentageProgressBar.setSecondaryProgress((int) Float.parseFloat(entity.percentage));
				sellAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.sellAmount)) + "元");
				surplusAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.surplusAmount))
						+ "元");
				investorsTv.setText(entity.investors + "人次已加入");
				expireTime.setText(entity.expireTime);
				cashBank.setText(entity.cashBank);
				// These load asynchronously; an empty or blank image URL leaves that view as it
				// is.
				ImageViewLoader.loadImage(bgImage, entity.bgImage, WeiYinPiaoDetailActivity.this);
				ImageViewLoader.loadImage(titleIcon, entity.titleIcon, WeiYinPiaoDetailActivity.this);
				ImageViewLoader.loadImage(silverTicketImage, entity.silverTicketImage, WeiYinPiaoDetailActivity.this);

				// 只有在售（"20"）的产品可以购买
				if ("20".equals(entity.sellStatus)) {
					payButton.setEnabled(true);
					payButton.setText("立即购买");
				} else {
					// Any other status, including a missing one, disables the button and labels it
					// sold out.
					payButton.setEnabled(false);
					payButton.setText("已售罄");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.payButton:
			if (Global.getInstance().isLogin()) {
				// Passes the saved amounts, an empty fourth argument and BID_TYPE straight to
				// BidActivity.
				BidActivity.jumpTo(this, productId, surplusAmount, "", minInvest, sellAmount, BID_TYPE);
			} else {
				// 登录成功后在 onActivityResult 中继续购买
				LoginActivity.jumpToForResult(this, REQUESTCODE_YINPIAO);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login returns a non-OK result and nothing happens. After a successful login,
		// the purchase continues with the same arguments as a direct click.
		if (requestCode == REQUESTCODE_YINPIAO && resultCode == RESULT_OK) {
			BidActivity.jumpTo(this, productId, surplusAmount, "", minInvest, sellAmount, BID_TYPE);
		}
	}
}
