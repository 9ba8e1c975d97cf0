/*
 * Asks the user to re-enter the login password before the sign password is changed. The phone
 * number is shown masked, confirm rejects an empty entry, and initData checks the text with the
 * server through validOldPwd using type "L". Only a successful check opens SetHandPwdActivity and
 * closes this screen; any error just shows a toast.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

public class ChangeSignPwdActivity extends FatherActivity {

	private TextView confirm;
	private TextView cancel;
	private TextView phone;
	private EditText loginPwd;
	private LinearLayout one;
	private LinearLayout bid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sign_pwd);

		confirm = (TextView) findViewById(R.id.confirm);
		cancel = (TextView) findViewById(R.id.cancel);
		phone = (TextView) findViewById(R.id.phone);
		bid = (LinearLayout) findViewById(R.id.bid);
		one = (LinearLayout) findViewById(R.id.one);
		loginPwd = (EditText) findViewById(R.id.loginPwd);
		// The cursor stays hidden until the field is first tapped.
		loginPwd.setCursorVisible(false);

		// Drawable alpha runs from 0 to 255, so 102 gives the bid background about 40% opacity.
		bid.getBackground().setAlpha(102);
		loginPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginPwd.setCursorVisible(true);
			}
		});

		// Static flag marking this screen as the entry point; it is set on every create, before
		// any check succeeds.
		LoginUserInfo.isSignPwdStatus="ChangeSignPwdActivity";
		// The mobile must have at least 11 characters or substring throws; "12345678901" is shown
		// as "123****8901".
		phone.setText((Global.instance.userInfo.mobile.substring(0, 3) + "****" + Global.instance.userInfo.mobile
				.substring(7, 11)));

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = loginPwd.getText().toString();
				// Only emptiness is checked; no length check is made before the request.
				if (str.equals("")) {
					Toast.makeText(ChangeSignPwdActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					initData(str);
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData(String str) {
		new XUtils().validOldPwd(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, "L", str,
				new XUtils.ResultCallback<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(ChangeSignPwdActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// 接口出错的处理
						Toast.makeText(ChangeSignPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						Toast.makeText(ChangeSignPwdActivity.this, "验证成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ChangeSignPwdActivity.this, SetHandPwdActivity.class);
						startActivity(intent);
						// Removing this screen means going back from SetHandPwdActivity skips it.
						finish();
					}
				});
	}

}
