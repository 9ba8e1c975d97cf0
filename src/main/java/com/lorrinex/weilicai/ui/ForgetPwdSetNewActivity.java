/*
 * Lets the user set a new password after verifying a phone code, either the trading password (when
 * DrawActivityTwo.typeForget is "1") or the login password. The confirm handler checks that both
 * fields are filled in and match. For a trading password it also rejects one equal to the stored
 * login password. It then calls validTelCode with the phone and code taken from the starting
 * intent. On success, a trading reset calls MyApplication's exit(). A login reset signs in again
 * through LoginData, which saves the session and hands off to doLoginSuccess for follow-up
 * screens.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdSetNewActivity extends FatherActivity {

	private Button confirm;
	private EditText newPwd;
	private EditText angin_tradeNewPwd;
	private LinearLayout back;
	private TextView tvTitle, tvType;
	private LinearLayout bid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_set_new);
		MyApplication.getInstance().addActivity(this);

		confirm = (Button) findViewById(R.id.confirm);
		bid = (LinearLayout) findViewById(R.id.bid);
		newPwd = (EditText) findViewById(R.id.newPwd);
		angin_tradeNewPwd = (EditText) findViewById(R.id.angin_tradeNewPwd);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvType = (TextView) findViewById(R.id.tvType);
		// typeForget is read again in the click handler, in validTelCode and in its success
		// callback, so the title chosen here and the request sent later both depend on it.
		if (DrawActivityTwo.typeForget.equals("1")) {
			tvTitle.setText("找回交易密码");
			tvType.setText("设置新交易密码,且不能与登录密码一致。");
		} else {
			tvTitle.setText("找回登录密码");
			tvType.setText("设置新登录密码");
		}

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPwdStr = newPwd.getText().toString();
				String again_newPwdStr = angin_tradeNewPwd.getText().toString();
				// telText and codeText come from the intent that opened this screen;
				// getStringExtra returns null when an extra is absent, and they are passed on
				// unchecked.
				Intent it = getIntent();
				String telText = it.getStringExtra("telText");
				String codeText = it.getStringExtra("codeText");
				// The checks run in order (empty first field, empty second field, mismatch), and
				// only the first one that fails shows a toast.
				if (newPwdStr.equals("")) {
					if (DrawActivityTwo.typeForget.equals("1")) {
						Toast.makeText(ForgetPwdSetNewActivity.this, "请输入新设置的交易密码", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgetPwdSetNewActivity.this, "请输入新设置的登录密码", Toast.LENGTH_LONG).show();
					}
				} else if (again_newPwdStr.equals("")) {
					Toast.makeText(ForgetPwdSetNewActivity.this, "请再次输入新设置的交易密码", Toast.LENGTH_LONG).show();
				} else {
					if (!again_newPwdStr.equals(newPwdStr)) {
						Toast.makeText(ForgetPwdSetNewActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					} else {
						if (DrawActivityTwo.typeForget.equals("1")) {
							// A new trading password is refused if it equals either the saved
							// password in SharedDao or the in-memory LoginUserInfo.pwd.
							if (!newPwdStr.equals(SharedDao.getPwd()) && !newPwdStr.equals(LoginUserInfo.pwd)) {
								validTelCode(telText, codeText, newPwdStr);
							} else {
								Toast.makeText(ForgetPwdSetNewActivity.this, "交易密码不能与登录密码相同", Toast.LENGTH_SHORT).show();
							}
						} else {
							validTelCode(telText, codeText, newPwdStr);
						}
					}
				}

			}
		});

	}

	/**
	 * 提交手机号、验证码和新密码，找回密码
	 */
	private void validTelCode(final String telText, String codeText, final String newPwdStr) {
		// The server's type code is the reverse of typeForget's: typeForget "1" (trading) sends
		// "2", and any other value (login) sends "1".
		int type;
		if (DrawActivityTwo.typeForget.equals("1")) {
			type = 2;
		} else {
			type = 1;
		}
		new XUtils().findPwd(ForgetPwdSetNewActivity.this, telText, codeText, newPwdStr, type + "", new ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Every result code except "1014" shows the server's message.
				if (!code.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				// A trading reset ends with exit(), while a login reset continues into an
				// automatic login with the phone number as the user name.
				if (DrawActivityTwo.typeForget.equals("1")) {
					Toast.makeText(ForgetPwdSetNewActivity.this, "成功找回交易密码", Toast.LENGTH_LONG).show();
					MyApplication.getInstance().exit();
				} else {
					Toast.makeText(ForgetPwdSetNewActivity.this, "成功找回登录密码", Toast.LENGTH_LONG).show();
					LoginData(telText, newPwdStr);
				}

			}
		});
	}

	/**
	 * Logs in with the new credentials and, on success, stores the returned user data both in
	 * Global and in SharedDao before running doLoginSuccess.
	 */
	private void LoginData(final String name, final String password) {
		new XUtils().login(ForgetPwdSetNewActivity.this, name, password, new ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				if (!code.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					JSONObject data = new JSONObject(entity);

					// If the entity is not valid JSON, the JSONException skips every save below
					// and doLoginSuccess, leaving the user logged out.
					Global.getInstance().setUserInfo(new LoginUserInfo(data.toString()));

					// The new password is kept in the static field and in SharedDao, which are the
					// two values a later trading-password reset compares against.
					LoginUserInfo.pwd = password;
					Global.getInstance().userInfo.islogin = true;
					SharedDao.saveUserInfo(Global.getInstance().userInfo);
					SharedDao.saveLoginState(true);
					SharedDao.saveName(name);
					SharedDao.savePwd(password);

					doLoginSuccess();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void doLoginSuccess() {

		// An empty mobile opens phone binding. The gesture-password check below still runs, so
		// both screens may be started.
		if (Global.getInstance().userInfo.mobile.equals("")) {
			Intent intent1 = new Intent(this, BindingPhoneActivity.class);
			startActivity(intent1);
		}

		// The has-used flag is saved before SetHandPwdActivity opens, so a user who has never used
		// it is prompted once even if they leave that screen.
		if (!(SharedDao.hasUsed()) || !(SharedDao.isTouchPasswordValid())) {
			SharedDao.saveHasUsed();
			Toast.makeText(this, "请您设置手势密码", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, SetHandPwdActivity.class);
			startActivity(intent);
		}
		MineFragment.sendBroadcast(this);// 刷新“我的”界面
		// finishAll runs after the follow-up activities are started, so those new screens are what
		// remains in front.
		finishAll();
	}
}
