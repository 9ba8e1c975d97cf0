/*
 * Shows two voucher rule entries and opens VoucherRuleWebActivity for the tapped one, passing "0"
 * or "1" in the type extra, which that screen maps to its principal or coupon rule URL.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrinex.weilicai.R;

public class VoucherRuleActivity  extends Activity implements View.OnClickListener {

	private RelativeLayout mVoucher0;
	private RelativeLayout mVoucher1;
	private LinearLayout back;
	/**
	 * One Intent is reused for both entries; setClass and putExtra overwrite the previous target
	 * and type on each tap.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_rule);
		
		init();
	}
	
	public void init() {
		intent = new Intent();
		
		mVoucher0 = (RelativeLayout)findViewById(R.id.mVoucher0);
		mVoucher0.setOnClickListener(this);
		mVoucher1 = (RelativeLayout)findViewById(R.id.mVoucher1);
		mVoucher1.setOnClickListener(this);
		back = (LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.mVoucher0:
			intent.setClass(this, VoucherRuleWebActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.mVoucher1:
			intent.setClass(this, VoucherRuleWebActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		}
	}

}
