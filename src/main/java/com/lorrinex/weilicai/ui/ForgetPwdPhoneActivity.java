/*
 * First step of login-password recovery: takes a phone number, checks it, and requests an SMS
 * code. The number must be non-empty and pass VerificationUtil.isMobile before the "C" code
 * request is sent. On success it opens ForgetPwdCodeActivity, passing the number in the "telText"
 * extra.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.VerificationUtil;
import com.lidroid.xutils.exception.HttpException;

/**
 * 忘记登录密码手机验证
 */
public class ForgetPwdPhoneActivity extends FatherActivity {
	private LinearLayout back;
	private TextView tvTitle;
	private EditText tel;
	private Button last;
	private String telText = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_phone);
		MyApplication.getInstance().addActivity(this);
		last = (Button) findViewById(R.id.last);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tel = (EditText) findViewById(R.id.tel);
		tvTitle.setText("找回登录密码");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is re-read on every tap and stored in the field, so the request and
				// the success callback both use the latest entry.
				telText = tel.getText().toString();
				if (telText.equals("")) {
					Toast.makeText(getApplicationContext(), "请您输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (VerificationUtil.isMobile(telText)) {
						reqTelCode();
					} else {
						Toast.makeText(getApplicationContext(), "手机号无效！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}
	//登录密码发送手机验证码
	private void reqTelCode() {
		// There is no countdown on this screen, so each valid tap sends a new request. Server
		// results other than code "1014" appear as a toast.
		new XUtils().getTelCode(this, telText, "C",
				new XUtils.ResultCallback<String>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						Intent it = new Intent(ForgetPwdPhoneActivity.this,
								ForgetPwdCodeActivity.class);
						// "telText" is the extra key that ForgetPwdCodeActivity reads the number
						// from.
						it.putExtra("telText", telText);
						startActivity(it);
					}
				});
	}

}
