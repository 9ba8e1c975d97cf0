/*
 * Gesture-password unlock screen that shows the stored account name masked and a head image, then
 * checks each drawn pattern with SharedDao.isTouchPassword. A correct pattern stores the current
 * time and returns result 200 to the caller. Wrong patterns are counted; the fifth wrong one, or a
 * tap on the forget link, clears the in-memory login flag and opens LoginActivity. A static
 * reference keeps only the newest instance alive, and back only works when the launching intent
 * set the cancelable extra.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码输入界面
 * 
 */
public class HandPwdVerifyActivity extends FatherActivity {
	/**
	 * Boolean intent extra key; when true the back key may close this screen, otherwise back is
	 * ignored.
	 */
	public static final String INTENT_EXTRA_CANCELABLE = "can_be_cancelable";
	private LocusPassWordView vhandPassWordView;
	/**
	 * 总共只有５次可以输入密码的机会
	 */
	private static final int MAX_INPUT_COUNT = 5;
	/**
	 * Counts completed patterns, right or wrong, since this screen was created.
	 */
	private int inputCount = 0;
	private TextView tv_hand_pwd_forget, tv_hand_pwd_name, tv_hand_pwd_info;
	/**
	 * Newest screen created; onCreate finishes the previous one before replacing it, so stacked
	 * verify screens collapse to one.
	 */
	private static HandPwdVerifyActivity instances = null;
	private boolean cancelable = false;
	
	private ImageView headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_pwdsure);
		
		// Defaults to false, so a caller that sets nothing gets a screen that back cannot close.
		this.cancelable = getIntent().getBooleanExtra(INTENT_EXTRA_CANCELABLE,
				false);

		initWidget();

		initListener();

		if (instances != null) {
			instances.finish();
		}
		instances = this;
	}

	/**
	 * 初始化view
	 */
	private void initWidget() {
		tv_hand_pwd_name = (TextView) findViewById(R.id.tv_hand_pwd_name);
		tv_hand_pwd_info = (TextView) findViewById(R.id.tv_hand_pwd_info);
		tv_hand_pwd_forget = (TextView) findViewById(R.id.tv_hand_pwd_forget);
		vhandPassWordView = (LocusPassWordView) findViewById(R.id.vhandPassWordView);
		headImage = (ImageView) findViewById(R.id.headImage);
		// A non-empty code is looked up in headStr and the drawable at the same index in head is
		// used, so "33" shows head300; a code with no match sets nothing here.
		if(!StringUtil.isEmpty(SharedDao
				.getUserInfo().headPortraitCode)){
			//设置背景
			for(int i=0;i<12;i++){
				if(SharedDao
				.getUserInfo().headPortraitCode.equals(HeadPortraitActivity.headStr[i])){
					headImage.setBackgroundResource(HeadPortraitActivity.head[i]);
				}
			}
		}else{
			headImage.setBackgroundResource(R.drawable.head_img);
		}
		
		
	}

	/**
	 * 初始化数据
	 */
	private void initListener() {
		String sName=SharedDao.getName();
		// Keeps the first three and last four characters with four stars between, so "13812345678"
		// shows as "138****5678"; substring needs a name of at least four characters.
		tv_hand_pwd_name.setText(sName.substring(0, 3)+"****"+sName.substring(sName.length()-4));
		setListener();
		tv_hand_pwd_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toForget();
			}
		});
	}

	/**
	 * 监听手势密码是否输入正确
	 */
	private void setListener() {
		vhandPassWordView
				.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

					@Override
					public void onComplete(String password) {
						// Cleared before checking so the view is ready for the next attempt
						// whatever the outcome.
						vhandPassWordView.clearPassword();
						// Incremented before the check, so after the second miss the message reads
						// "手势错误2次".
						inputCount++;
						if (SharedDao.isTouchPassword(password)) {

							// 将当前系统时间存储到本地
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							// Saved in the "yyyy-MM-dd HH:mm:ss" pattern as the moment of the last
							// successful unlock.
							SharedDao.saveTime(str);

							// The return skips the wrong-pattern branch below.
							setResult(200);
							finish();
							return;
						}

						// 密码错误
						if (inputCount >= MAX_INPUT_COUNT) {
							inputCountOutLimit();
						} else {
							tv_hand_pwd_info.setText("手势错误" + inputCount
									+ "次，请重新输入");
							tv_hand_pwd_info.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 当输错５次以后
	private void inputCountOutLimit() {
		Toast.makeText(HandPwdVerifyActivity.this, "您已连续五次输错手势,请重新登录",
				Toast.LENGTH_SHORT).show();
		// isSignPwdStatus records which screen sent the user to the login page.
		Global.instance.userInfo.islogin = false;
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		LoginUserInfo.isSignPwdStatus = "HandPwdVerifyActivity";
		finish();
	}

	// 去忘记手势密码
	private void toForget() {
		Toast.makeText(HandPwdVerifyActivity.this, "请重新登录以后，重新设置手势密码",
				Toast.LENGTH_SHORT).show();
		// Same logout path as inputCountOutLimit, differing only in the toast text.
		Global.instance.userInfo.islogin = false;
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		LoginUserInfo.isSignPwdStatus = "HandPwdVerifyActivity";
		finish();
	}

	@Override
	public void onBackPressed() {
		// Without the cancelable extra, back does nothing, so the user leaves only by a correct
		// pattern or the login page.
		if (this.cancelable) {
			super.onBackPressed();
		}
	}

	/**
	 * 注销，重新登录
	 * 
	 * @param name
	 * @param password
	 */
	private void LoginData(final String name, final String password) {
		// Logs in with the given credentials; on success it rebuilds LoginUserInfo from the
		// response JSON, persists user info, login state, name and password, then returns 200 like
		// a correct pattern. Code "1014" shows no toast.
		new XUtils().login(HandPwdVerifyActivity.this, name, password,
				new XUtils.ResultCallback<String>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {

							JSONObject data = new JSONObject(entity);

							Global.getInstance().setUserInfo(
									new LoginUserInfo(data.toString()));

							LoginUserInfo.pwd = password;

							Global.getInstance().userInfo.islogin = true;
							SharedDao.saveUserInfo(Global.getInstance().userInfo);
							SharedDao.saveLoginState(true);

							SharedDao.saveName(name);
							SharedDao.savePwd(password);

							setResult(200);
							finish();

							Toast.makeText(getApplicationContext(), "登录成功",
									Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
