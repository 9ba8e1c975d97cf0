/*
 * Collects an investment amount for one product in an overlay, asks the server to create an order,
 * then hands off to InformationConfirmActivity. Callers start it through jumpTo, which packs the
 * product id, remaining amount, monthly repayment, minimum investment, sell amount and type into
 * the Intent. onCreate reads these back under the same keys. While the amount is typed, the
 * textChanged watcher recomputes the monthly figure. On confirm, BulkStandard.checkAmount gates
 * queryCouponProductInfo, whose success callback completes the CreateOrder before the hand-off.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BulkStandard;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.ui.model.CreateOrderDialogModel;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

public class BidActivity extends FatherActivity{
	private Button confirm;
	private RelativeLayout bid;
	private LinearLayout blank;
	private LinearLayout isShow;
	private EditText etAmount;
	private TextView tvSurplusAmount,tvmonthRepayment;
	/**
	 * Key shared by jumpTo and onCreate; the other extras use literal keys that must also match in
	 * both places.
	 */
	public static final String EXTRAS_PRODUCT_ID = "extras_product_id";
	private String productId,type;
	private String surplusAmount;
	private String minInvest;
	private String amount;
	private String monthRepayment;
	/**
	 * Captured from the displayed monthly figure at confirm time, so the order carries the
	 * formatted text rather than a recomputed number.
	 */
	private String perMonthFeeStr;
	private String sellAmount;
	private Boolean flag = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid);
		
		confirm = (Button) findViewById(R.id.confirm);
		bid = (RelativeLayout) findViewById(R.id.bid);
		blank = (LinearLayout) findViewById(R.id.blank);
		isShow = (LinearLayout) findViewById(R.id.isShow);
		etAmount = (EditText) findViewById(R.id.etAmount);
		tvSurplusAmount = (TextView) findViewById(R.id.tvSurplusAmount);
		tvmonthRepayment = (TextView) findViewById(R.id.tvmonthRepayment);
		
		productId = getIntent().getStringExtra(EXTRAS_PRODUCT_ID);
		surplusAmount = getIntent().getStringExtra("surplusAmount");
		monthRepayment = getIntent().getStringExtra("monthRepayment");
		minInvest = getIntent().getStringExtra("minInvest");
		sellAmount = getIntent().getStringExtra("sellAmount");
		type = getIntent().getStringExtra("type");

		// Alpha 102 out of 255 makes the root background about 40% opaque.
		bid.getBackground().setAlpha(102);
		// Formats only when the extra is present, since parseDouble throws on empty or missing
		// text.
		if(!StringUtil.isEmpty(surplusAmount)){
			tvSurplusAmount.setText(CommonUtil.customFormat("###,###.##",Double.parseDouble(surplusAmount))+"元");
		}
		
		// type must be non-null: "0" shows the isShow section and any other value hides it.
		if(type.equals("0")){
			isShow.setVisibility(View.VISIBLE);
		}else {
			isShow.setVisibility(View.GONE);
		}
		
		
		etAmount.addTextChangedListener(new textChanged(etAmount));
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amount = etAmount.getText().toString();
				perMonthFeeStr = tvmonthRepayment.getText().toString();
				BulkStandard stardand = new BulkStandard();
				// checkAmount gets the typed amount, minimum and remaining amounts and the
				// EditText; only a true result starts the order request.
				if(stardand.checkAmount(getApplicationContext(), amount, minInvest, surplusAmount, etAmount)){
					queryCouponProductInfo(productId, amount);
				}
			}
		});
		
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void queryCouponProductInfo(final String productId, String amount){
		new XUtils().queryCouponProductInfo(this, Global.getInstance().userInfo.memberId, 
				Global.getInstance().userInfo.token, productId, "0", "3", amount, new XUtils.ResultCallback<CreateOrder>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(BidActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Any non-success code and its message go to a CreateOrderDialogModel instead of a
				// toast.
				new CreateOrderDialogModel(BidActivity.this, msg, code).show();
			}

			@Override
			public void onCallSuccessed(CreateOrder entity,
					boolean isCache) {
				// Fills the returned order with values from this screen; productId is the final
				// parameter captured by this callback, and perMonthFeeStr was set by the confirm
				// click.
				entity.productId = productId;
				entity.continueStatus = "0";
				entity.perMonthFee = perMonthFeeStr;
				entity.productType = "3";
				// Passes the completed order, the constants 900 and 3 and this screen's type on to
				// InformationConfirmActivity.jumpTo.
				InformationConfirmActivity.jumpTo(BidActivity.this, 900, entity, 3, type);
			}
		});
	}
	
	/**
	 * Every argument is stored as a String extra; type must not be null because onCreate calls
	 * equals on it.
	 */
	public static void jumpTo(Context context, String productId, String surplusAmount,
			String monthRepayment, String minInvest, String sellAmount, String type){
		Intent i = new Intent(context, BidActivity.class);
		i.putExtra(EXTRAS_PRODUCT_ID, productId);
		i.putExtra("surplusAmount", surplusAmount);
		i.putExtra("monthRepayment", monthRepayment);
		i.putExtra("minInvest", minInvest);
		i.putExtra("sellAmount", sellAmount);
		i.putExtra("type", type);
		context.startActivity(i);
	}
	
	class textChanged implements TextWatcher{
		EditText amount;
		 String str;
		public textChanged(EditText amount) {
			this.amount=amount;
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field on each change, so pasted text and deletions both recompute
			// from the current value.
			str = amount.getText().toString();
			// Shows "0.00" while the amount is empty or a lone "." or either rate input is missing,
			// so parseFloat is never given an empty string or a bare point.
			if(str.equals("")||str.equals(".")||StringUtil.isEmpty(sellAmount)||StringUtil.isEmpty(monthRepayment)){
				tvmonthRepayment.setText("0.00");
			}else {
		      // Monthly figure = amount / sellAmount × monthRepayment; amount 5000, sellAmount
		      // 10000 and monthRepayment 300 give 0.5 × 300 = 150. Input such as "1." still parses
		      // as 1.0.
		      float fAmount=Float.parseFloat(str);
		      float fsell=Float.parseFloat(sellAmount);
		      float fper=Float.parseFloat(monthRepayment);
		      tvmonthRepayment.setText(CommonUtil.customFormat("###,###.##",(fAmount/fsell)*fper));
			}
		}
		
	}
}
