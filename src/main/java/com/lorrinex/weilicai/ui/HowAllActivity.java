/*
 * Whether the login entry is visible is decided once in onCreate from Global's login state. howBtn
 * starts login for a result, and onActivityResult closes the screen with RESULT_OK only when that
 * login succeeded.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;

/**
 * 玩转微理财：一起赚如何赚钱的说明。未登录时提供登录，登录成功后以 RESULT_OK 返回
 */
public class HowAllActivity extends FatherActivity implements View.OnClickListener {
	/**
	 * Local request code; only this class's onActivityResult checks it.
	 */
	private static final int REQUEST_CODE_LOGIN = 100;

	private LinearLayout back;
	private TextView tvTitle;
	private LinearLayout isShowes;// 登录入口，仅未登录时显示
	private Button howBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_make_money);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		isShowes = (LinearLayout) findViewById(R.id.isShowes);
		howBtn = (Button) findViewById(R.id.howBtn);
		tvTitle.setText("如何赚钱");
		back.setOnClickListener(this);
		howBtn.setOnClickListener(this);
		// Checked only at creation, so the entry is not re-evaluated if the login state changes
		// while the screen stays open.
		if (Global.getInstance().isLogin()) {
			isShowes.setVisibility(View.GONE);
		} else {
			isShowes.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.howBtn:
			LoginActivity.jumpToForResult(this, REQUEST_CODE_LOGIN);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功：告诉打开本界面的一方，由它继续
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			// A cancelled or failed login leaves this screen open with no result set.
			setResult(RESULT_OK);
			finish();
		}
	}
}
