/*
 * Menu for resetting the trade password. It shows the user's masked phone number and sends every
 * tap through one onClick switch, which opens the change-password screen, starts the
 * forgot-password code flow, or closes the screen.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;

public class ResetTradePwdActivity extends FatherActivity implements OnClickListener {
	private LinearLayout back, changeTradePwd, forgetTradePwd;
	private TextView phoneTv;
	private TextView tvTitle;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_trade_pwd);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		back = (LinearLayout) findViewById(R.id.back);
		changeTradePwd = (LinearLayout) findViewById(R.id.changeTradePwd);
		forgetTradePwd = (LinearLayout) findViewById(R.id.forgetTradePwd);
		tvTitle.setText("重置交易密码");
		// Masks the middle digits of an 11-digit mobile, e.g. 13812345678 becomes 138****5678.
		// substring(7, 11) needs at least 11 characters.
		phoneTv.setText("您正在为"
				+ Global.instance.userInfo.mobile.substring(0, 3)
				+ "****"
				+ Global.instance.userInfo.mobile.substring(7, 11) + "重置交易密码");
		back.setOnClickListener(this);
		// 修改交易密码
		changeTradePwd.setOnClickListener(this);
		// 忘记交易密码
		forgetTradePwd.setOnClickListener(this);

	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
		case R.id.changeTradePwd:
			Intent it = new Intent(this, ChangeTradePwdActivity.class);
			startActivity(it);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.forgetTradePwd:
			// The static DrawActivityTwo.typeForget is set to "1" before ForgetPwdCodeActivity
			// starts, so the flag is already in place when that screen opens.
			DrawActivityTwo.typeForget = "1";
			Intent intent = new Intent(this, ForgetPwdCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
