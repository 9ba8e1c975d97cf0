/*
 * Shows an investment entry sheet for a combined product on a translucent overlay. It reads the
 * product id, remaining amount and minimum from the launching intent, lets the user type an amount
 * and pick one of three reinvestment modes, and updates the expected rate and earnings from
 * ZuHeDetailActivity.groupDetail as the user types. On confirm, GroupStandard checks the amount,
 * commas are stripped, and XUtils sends the order query with the chosen mode and product type "2".
 * A successful reply goes on to InformationConfirmActivity. The three mode handlers write the
 * chosen mode into the static continueStatus, and the confirm path reads it.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.GroupStandard;
import com.lorrinex.weilicai.ui.model.CreateOrderDialogModel;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资页面。
 */
public class GroupBidActivity extends FatherActivity {

	/**
	 * The typed amount may contain thousands commas, so both the text watcher and the confirm path
	 * strip them before use.
	 */
	private EditText etAmount;
	private Button confirm;
	private RelativeLayout bid;//流转蒙版背景
	private LinearLayout blank;//流转空隙

	private TextView expectYear; // 预期年化收益
	private TextView expectEarnings; // 预期收益
	private TextView tvSurplusAmount; // 剩余金额

	private String productId; // 产品ID
	private String timeDay; // 理财天数
	private String minInvest; // 起投金额
	/**
	 * Raw string from the intent, used for the display and passed unparsed to
	 * GroupStandard.checkAmount together with minInvest.
	 */
	private String surplusAmount;

	
	private LinearLayout btnExpire;
	private LinearLayout btnCapital;
	private LinearLayout btnPrincipal;
	/**
	 * Shown in place of the two option rows when ZuHeDetailActivity.isShowProcessMode is "F".
	 */
	private TextView isShowProcessMode;
	private LinearLayout isShowLinearLayout001;
	private LinearLayout isShowLinearLayout002;
	
	private RadioButton btn1;
	private RadioButton btn2;
	private RadioButton btn3;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private List<RadioButton> mButList;
	private List<TextView> mTextList;
	
	/**
	 * jumpTo stores the product id under this key, and the confirm handler reads the id back from
	 * this key only.
	 */
	public static final String EXTRAS_PRODUCT_ID = "extras_product_ids";
	public static final int REQUEST_CODE_CREATEORDER_GROUPBID = 1001;
	
	/**
	 * Holds the reinvestment mode sent with the order: "" until an option is tapped, then "0", "1"
	 * or "2". Because it is static, it keeps the last choice for later openings of this screen in
	 * the same process.
	 */
	public static String continueStatus = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_bid);
		confirm = (Button) findViewById(R.id.confirm);
		bid = (RelativeLayout) findViewById(R.id.bid);
		blank = (LinearLayout) findViewById(R.id.blank);
		// Drawable alpha runs from 0 to 255, so 102 makes the backdrop about 40% opaque.
		bid.getBackground().setAlpha(102);

		etAmount = (EditText) findViewById(R.id.etAmount);
		expectYear = (TextView) findViewById(R.id.expectYear);
		expectEarnings = (TextView) findViewById(R.id.expectEarnings);
		tvSurplusAmount = (TextView) findViewById(R.id.tvSurplusAmountg);
		
		btnExpire = (LinearLayout) findViewById(R.id.btnExpire);
		btnCapital = (LinearLayout) findViewById(R.id.btnCapital);
		btnPrincipal = (LinearLayout) findViewById(R.id.btnPrincipal);
		
		isShowProcessMode = (TextView) findViewById(R.id.isShowProcessMode);
		isShowLinearLayout001 = (LinearLayout) findViewById(R.id.isShowLinearLayout001);
		isShowLinearLayout002 = (LinearLayout) findViewById(R.id.isShowLinearLayout002);
		
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		
		// 续投方式 "0"
		btnExpire.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three option handlers differ only in which button gets the checked drawable
				// and which code they store.
				btn1.setBackgroundResource(R.drawable.radio);
				btn2.setBackgroundResource(R.drawable.radio_n);
				btn3.setBackgroundResource(R.drawable.radio_n);
				
				tv1.setTextColor(getResources().getColor(R.color.c8));
				tv2.setTextColor(getResources().getColor(R.color.c8));
				tv3.setTextColor(getResources().getColor(R.color.c8));
				
				continueStatus = "0";
			}
		});
		// 续投方式 "1"
		btnCapital.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn1.setBackgroundResource(R.drawable.radio_n);
				btn2.setBackgroundResource(R.drawable.radio);
				btn3.setBackgroundResource(R.drawable.radio_n);
				
				tv1.setTextColor(getResources().getColor(R.color.c8));
				tv2.setTextColor(getResources().getColor(R.color.c8));
				tv3.setTextColor(getResources().getColor(R.color.c8));
				
				continueStatus = "1";
			}
		});
		// 续投方式 "2"
		btnPrincipal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn1.setBackgroundResource(R.drawable.radio_n);
				btn2.setBackgroundResource(R.drawable.radio_n);
				btn3.setBackgroundResource(R.drawable.radio);
				
				tv1.setTextColor(getResources().getColor(R.color.c8));
				tv2.setTextColor(getResources().getColor(R.color.c8));
				tv3.setTextColor(getResources().getColor(R.color.c8));
				
				continueStatus = "2";
			}
		});
		
		mButList = new ArrayList<RadioButton>();
		mTextList = new ArrayList<TextView>();
		
		mTextList.add(tv1);
		mTextList.add(tv2);
		mTextList.add(tv3);
		
		mButList.add(btn1);
		mButList.add(btn2);
		mButList.add(btn3);
		
		
		// Recomputes the rate and expected earnings on every keystroke.
		etAmount.addTextChangedListener(new textChanged(etAmount));
		surplusAmount = getIntent().getStringExtra("surplusAmount");
		timeDay = getIntent().getStringExtra("timeDay");
		minInvest = getIntent().getStringExtra("minInvest");
		// When minInvest is missing, neither the hint nor the starting rate is set here, and
		// expectYear keeps its layout text.
		if (!StringUtil.isEmpty(minInvest)) {
			// minInvest must be a plain number or parseFloat throws. The rate needs
			// ZuHeDetailActivity.groupDetail, which is gone when the screen comes back alone.
			float fAmount = Float.parseFloat(minInvest);
			etAmount.setHint("起投"
					+ CommonUtil.customFormat("###,###", fAmount) + "元哦~");
			if (ZuHeDetailActivity.groupDetail != null) {
				expectYear.setText(ZuHeDetailActivity.groupDetail.getRate(fAmount)
						+ "%");
			}
		}
		// Without this value the remaining-amount label keeps its layout text. A non-numeric value
		// makes parseDouble throw.
		if (!StringUtil.isEmpty(surplusAmount)) {
			tvSurplusAmount.setText(CommonUtil.customFormat("###,###",
					Double.parseDouble(surplusAmount))
					+ "元");
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The id is read from the intent each time the button is clicked, not cached in
				// onCreate.
				productId = getIntent().getStringExtra(EXTRAS_PRODUCT_ID);//产品ID
				String amount = etAmount.getText().toString(); // 申购金额
				GroupStandard checkStandard = new GroupStandard();
				// checkAmount gets the raw text with its commas. The request is sent only when it
				// returns true.
				if (checkStandard.checkAmount(GroupBidActivity.this, amount,
						minInvest, surplusAmount, etAmount)) {// 检查金额合法性
					
					// Commas are removed first, so "12,000" is sent as "12000". If no option was
					// tapped, the mode is sent as "".
					queryCouponProductInfo(productId, amount.replace(",", ""), continueStatus);
				}				
			}
		});

		// Tapping the gap around the sheet closes the screen.
		blank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// This flag is dereferenced without a null check, so ZuHeDetailActivity must have set it
		// before this screen starts.
		if(ZuHeDetailActivity.isShowProcessMode.equals("F")){
			isShowProcessMode.setVisibility(View.VISIBLE);
			isShowLinearLayout001.setVisibility(View.GONE);
			isShowLinearLayout002.setVisibility(View.GONE);
		}else{
			isShowProcessMode.setVisibility(View.GONE);
			isShowLinearLayout001.setVisibility(View.VISIBLE);
			isShowLinearLayout002.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Sends the order query and routes the reply through three paths: a network error shows a
	 * fixed toast, a business result shows a message, and success moves on to the confirmation
	 * screen.
	 */
	private void queryCouponProductInfo(final String productId,
			final String amount,final String continueStatus) {
		XUtils xUtils = new XUtils();
		xUtils.queryCouponProductInfo(this,
				Global.getInstance().userInfo.memberId,
				Global.getInstance().userInfo.token, productId, 
				continueStatus, //续投类型
				"2", //产品类型：组合
				amount, //投资金额
				new XUtils.ResultCallback<CreateOrder>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(GroupBidActivity.this,
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResultInfo(String resultCode, String msg) {
						// Result code "1014" opens a CreateOrderDialogModel with the message. Any
						// other code only shows the message as a toast.
						if(!resultCode.equals("1014")){
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}else{
							new CreateOrderDialogModel(GroupBidActivity.this, msg, resultCode).show();
						}
					}
					
					@Override
					public void onCallSuccessed(CreateOrder entity, boolean isCache) {
							// The reply entity is filled with the values this screen sent, so the
							// confirmation screen gets the product, mode and type together.
							entity.productId = productId;
							entity.continueStatus = continueStatus;
							entity.productType = "2"; //产品类型：组合
							InformationConfirmActivity.jumpTo(GroupBidActivity.this, 900,
									entity, 2, "");
					}
				});
	}

	// 打开界面
	public static void jumpTo(Context context, String productId,
			String surplusAmount, String timeDay, String minInvest) {
		Intent intent = new Intent(context, GroupBidActivity.class);
		// The id goes under two keys, and only EXTRAS_PRODUCT_ID is read in this class.
		intent.putExtra("productId", productId);
		intent.putExtra(EXTRAS_PRODUCT_ID, productId);
		intent.putExtra("surplusAmount", surplusAmount);
		intent.putExtra("timeDay", timeDay);
		intent.putExtra("minInvest", minInvest);
		context.startActivity(intent);
	}

	/**
	 * Text watcher that turns the current amount into the expected rate and earnings using
	 * groupDetail's rate table.
	 */
	class textChanged implements TextWatcher {
		EditText amount;
		String str;

		public textChanged(EditText amount) {
			this.amount = amount;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field from the EditText instead of using the changed slice s.
			str = amount.getText().toString();
			if (StringUtil.isEmpty(str)) {
				// An empty field resets the earnings to zero. expectYear keeps its previous value.
				expectEarnings.setText("0.00元");
			} else {
				// If groupDetail is null, both labels stay unchanged. A value such as "5,000" is
				// parsed as 5000 after the commas are removed.
				if (ZuHeDetailActivity.groupDetail != null) {
					float fAmount = Float.parseFloat(str.replaceAll(",", ""));
					expectYear.setText(ZuHeDetailActivity.groupDetail
							.getRate(fAmount) + "%");
					expectEarnings.setText(ZuHeDetailActivity.groupDetail
							.getProfit(fAmount) + "元");
				}
			}
		}

		/**
		 * Only onTextChanged does work. The other two callbacks are empty because the interface
		 * requires them.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
