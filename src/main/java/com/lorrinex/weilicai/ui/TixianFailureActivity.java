/*
 * Shows why a withdrawal failed, using the reason passed through jumpTo, or a default message when
 * that reason is empty. Try again and back both finish the screen. The phone row starts a call
 * intent to a fixed number.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.StringUtil;

public class TixianFailureActivity extends FatherActivity implements
		View.OnClickListener {
	/**
	 * Private key, so callers pass the reason through jumpTo.
	 */
	private static final String EXTRAS_FAILURE_INFO = "extras_failure_info";
	private Button btnTryAgain;
	private TextView tvFailureInfo, tvTitle;
	private View llPhone;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_failure);
		back  = findViewById(R.id.back);
		back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvFailureInfo = (TextView) findViewById(R.id.tvFailureInfo);
		btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
		llPhone = findViewById(R.id.llPhone);

		tvTitle.setText("提现失败");

		String failureInfo = getIntent().getStringExtra(EXTRAS_FAILURE_INFO);
		// A missing extra and an empty string both fall back to the default reason, as judged by
		// StringUtil.isEmpty.
		if (StringUtil.isEmpty(failureInfo)) {
			failureInfo = "可能原因：网络连接异常或服务器异常";
		}
		tvFailureInfo.setText(failureInfo);
		btnTryAgain.setOnClickListener(this);
		llPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnTryAgain:
			finish();
			break;
		case R.id.llPhone:
			// ACTION_CALL places the call directly rather than opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 跳转到提现失败界面
	 * 
	 * @param ctx
	 *            上下文
	 * @param failureInfo
	 *            提现失败可能原因
	 */
	public static void jumpTo(Context ctx, String failureInfo) {
		Intent intent = new Intent(ctx, TixianFailureActivity.class);
		// A null failureInfo is allowed and leads to the default reason being shown.
		intent.putExtra(TixianFailureActivity.EXTRAS_FAILURE_INFO, failureInfo);
		ctx.startActivity(intent);
	}
}
