/*
 * Shows a login form pre-filled with the last account name, checks the input, and sends the
 * credentials through XUtils.login. On success the returned JSON becomes the global LoginUserInfo.
 * SharedDao stores the user, the login state, the name and the password. A push alias is
 * registered through mHandler, and doLoginSuccess opens the gesture-password or phone-binding
 * screens before finishing. The header back button and the hardware back key both go through
 * doBack, which branches on XUtils.TOKENS. One shared Toast is reused by showToast, and m_Handler
 * cancels it two seconds after a network error.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.Lg;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.util.VerificationUtil;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FatherActivity {

	/**
	 * Message "what" that mHandler turns into a JPush setAliasAndTags call; the alias travels in
	 * msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private Toast mToast;
	public static final String EXTRAS_BACKTYPE="extras_backType";
	private EditText tel, pwd;
	private LinearLayout back;
	private TextView tvTitle;
	private TextView forgetPwd;
	private Button register, login;
	private ProgressDialog pDialog;
	public static final String INTENT_EXTRA_SET_TOUCH_PW = "set_touch_pw";
	
	/**
	 * Filled from the EXTRAS_BACKTYPE intent extra only when doBack runs; -1 means the extra was
	 * absent.
	 */
	private int backType=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.getInstance().addActivity(this);
		tel = (EditText) findViewById(R.id.tel);
		pwd = (EditText) findViewById(R.id.pwd);
		back = (LinearLayout) findViewById(R.id.back);
		register = (Button) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);
		forgetPwd = (TextView) findViewById(R.id.forgetPwd);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("登录");

		// The saved login name is preferred over userId, so the field shows what the user last
		// typed rather than the internal id.
		LoginUserInfo userInfo = SharedDao.getUserInfo();
		if (userInfo != null) {
			if (!StringUtil.isEmpty(SharedDao.getName())) {
				tel.setText(SharedDao.getName());
			} else if (!StringUtil.isEmpty(userInfo.userId)) {
				tel.setText(userInfo.userId);
			}
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doBack();
			}
		});

		forgetPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DrawActivityTwo.typeForget = "";
				Intent intent = new Intent(LoginActivity.this,
						ForgetPwdPhoneActivity.class);
				startActivity(intent);
			}
		});

		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this,
						RegisterActivityOne.class);
				startActivity(intent);
			}
		});

		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = tel.getText().toString();
				String password = pwd.getText().toString();
				if (checkInput(name, password)) {
					LoginData(name, password);
				}
			}
		});

		
		// Emptying the account field also clears the password, so a stale password never stays
		// paired with a different account.
		tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				if (s.length()<1) {
					
					pwd.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

	}

	private void doBack() {
		backType=getIntent().getIntExtra(LoginActivity.EXTRAS_BACKTYPE, -1);
		
		MineFragment.sendBroadcast(LoginActivity.this);

		// When TOKENS is "1", every activity is finished and HomeActivity is told which tab to
		// show: 4 if the caller passed backType 4, otherwise 1. In any other state the user simply
		// returns to HomeActivity.
		if(XUtils.TOKENS.equals("1")){
			finishAll();
			MyApplication.getInstance().exit();
			if(backType==4){
				HomeActivity.sendBroadcast(LoginActivity.this,4);
			}else{
				HomeActivity.sendBroadcast(LoginActivity.this,1);
			}
			
		}else{
			backTo(HomeActivity.class);
		}
	}

	/**
	 * Runs after onCreate, so a logged-in global user's mobile overrides the SharedDao prefill.
	 * The password is always cleared, and focus moves to it only when a mobile number exists.
	 */
	public void onResume() {
		super.onResume();
		if (Global.getInstance().userInfo != null) {
			String mobile = Global.getInstance().userInfo.mobile;
			Lg.d(this, "on resume/" + mobile + "/" + true);
			tel.setText(mobile);
			pwd.setText("");
			if (mobile != null && !mobile.equals(""))
				pwd.requestFocus();
		}
	}

	// 登录
	private void LoginData(final String name, final String password) {
		// A new dialog is made per attempt; each callback path dismisses it, and onDestroy
		// dismisses it again if the activity dies first.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");
		pDialog.show();
		new XUtils().login(this, name, password,
				new ResultCallback<String>() {
					@Override
					public void onResultInfo(String code, String msg) {
						pDialog.dismiss();
						
						// Result code "1014" is left silent; every other non-success code shows
						// the server message.
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
						
						
					}
					
					public void onException(HttpException error, String msg) {

						pDialog.dismiss();
						showToast("网络异常，请稍后再试...");
						// Message 1 reaches m_Handler after 2000 ms and cancels the shared toast,
						// so the network warning shows for about two seconds.
						Message delayMsg=m_Handler.obtainMessage(1);
						m_Handler.sendMessageDelayed(delayMsg,2000);
				
					}
					
					
					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {
							JSONObject data = new JSONObject(entity);
							// setUserInfo must run before the next lines, which read
							// Global.getInstance().userInfo and would otherwise see the previous
							// or null object.
							Global.getInstance().setUserInfo(new LoginUserInfo(data.toString()));
							LoginUserInfo.pwd = password;
							// After a successful login, doBack takes the backTo(HomeActivity)
							// branch instead of finishing every activity.
							XUtils.TOKENS = "0";
							Global.getInstance().userInfo.islogin = true;

							SharedDao.saveUserInfo(Global.getInstance().userInfo);
							SharedDao.saveLoginState(true);
							SharedDao.saveName(name);
							SharedDao.savePwd(password);

							setAlias(Global.getInstance().userInfo.memberId);
							Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
	
							
							if (Global.appEnvironment == Global.AppEnvironment.release) {
								TalkingDataAppCpa.onLogin(Global.getInstance().userInfo.memberId);
							}
							
							// -1 equals Activity.RESULT_OK, which is what callers such as
							// MakeMoneyActivity2 check before continuing.
							LoginActivity.this.setResult(-1);
							doLoginSuccess();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	protected void onDestroy() {

		if (pDialog != null) {
			pDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The alias goes through mHandler so that the 6002 retry path in mAliasCallback can use the
	 * same message with a delay.
	 */
	private void setAlias(String alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 needs nothing. For 6002 the same alias is re-sent after 60 000 ms if a
			// network is connected, else a no-network toast appears. Any other code is only
			// logged.
			switch (code) {
			case 0:
				break;

			case 6002:
				if (CommonUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Toast.makeText(getApplicationContext(), "没有网络信号", Toast.LENGTH_SHORT).show();

				}
				break;

			default:
				String logs = "Failed with errorCode = " + code;
				Log.e("pushinfo", logs);
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,
						null, mAliasCallback);
				break;
			}
		}
	};

	/**
	 * The name must be non-empty and pass one of the email, mobile or login-username checks. The
	 * password must be 6 to 16 characters, because length > 5 && length < 17 rejects 5 and accepts
	 * 16. Each failure shows its own toast and returns false. The keyboard is hidden first.
	 */
	private boolean checkInput(String name, String password) {
		boolean isIputLegal = false;
		hideSoftInput();
		if (name.equals("")) {
			Toast.makeText(this, "请您输入手机号/邮箱/用户名", Toast.LENGTH_SHORT)
					.show();

		} else if (name.length() > 0
				&& (VerificationUtil.isEmail(name)
						|| VerificationUtil.isMobile(name) || VerificationUtil
							.isUserName_login(name))) {

			if (password.equals("")) {
				Toast.makeText(this, "请您输入密码", Toast.LENGTH_SHORT).show();

			} else if (password.length() > 5 && password.length() < 17) {
				isIputLegal = true;
			} else {
				Toast.makeText(this, "密码长度为6-16位数字或英文", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(this, "手机号/邮箱/用户名 无效", Toast.LENGTH_SHORT).show();
		}

		return isIputLegal;
	}

	/**
	 * Uses the decor view's window token so the keyboard closes whichever field has focus.
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 跳到登录界面
	 * 
	 * @param act
	 * @param requestCode
	 */
	public static void jumpToForResult(Activity act, int requestCode) {
		Intent intent = new Intent(act, LoginActivity.class);
		act.startActivityForResult(intent, requestCode);

	}

	/**
	 * A "HandPwdVerifyActivity" marker wipes the stored touch password, which forces the
	 * gesture-password setup below. SetHandPwdActivity and BindingPhoneActivity can both be
	 * started in one pass; the second lands on top. The broadcast is sent before finish.
	 */
	private void doLoginSuccess() {
		if (LoginUserInfo.isSignPwdStatus.equals("HandPwdVerifyActivity")) {
			SharedDao.saveTouchPassword("");
			LoginUserInfo.isSignPwdStatus = "";
		}

		if (!SharedDao.hasUsed() || !SharedDao.isTouchPasswordValid()) {
			SharedDao.saveHasUsed();
			if (!StringUtil.isEmpty(Global.getInstance().userInfo.mobile)) {
				Toast.makeText(LoginActivity.this, "请您设置手势密码", Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(LoginActivity.this, SetHandPwdActivity.class);
			startActivity(intent);
		}
		if (StringUtil.isEmpty(Global.getInstance().userInfo.mobile)) {
			Intent intent = new Intent(LoginActivity.this, BindingPhoneActivity.class);
			startActivity(intent);
		}
		MineFragment.sendBroadcast(LoginActivity.this);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeated key event does not run doBack again. The event is still passed to super, so
		// the default back handling also applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			doBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A single Toast is reused, so rapid messages replace each other instead of queueing.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	/**
	 * Only what == 1 does anything: it cancels the shared toast.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoginActivity.this.cancelToast();
				break;
			default:
				break;
			}
		}
	};
}
