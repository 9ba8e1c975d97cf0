/*
 * First registration screen: it takes a phone number, checks it locally, asks the server for a
 * registration code and, on success, opens RegisterActivityFour with that number. On creation it
 * also stores the guide-frame flag, sends a home-page broadcast and fetches whether to show a
 * banner image. The returned isShow and imageUrl values are kept in fields and forwarded to the
 * invitation-code and code-entry screens. The invitation-code screen is started for a result, and
 * result code 20 makes this screen show the code held in RegisterActivityThree's static field.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.ui.fragment.HomePageFragment;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.util.VerificationUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityOne extends FatherActivity {

	private Button login, last;
	private LinearLayout have, back;
	private TextView tvTitle, agreement, invitationCode;
	private EditText tel;
	private String telText = "";
	public static String invitationCodeText = "";
	private LinearLayout isShowCode;

	private ImageView isImage;

	/**
	 * Filled by isGetRegisterImage from the server's isShow field, where "T" means show the image.
	 * Until that request succeeds this and mImageUrl stay empty, so a screen opened earlier
	 * receives empty strings.
	 */
	private String mIsShow = "";
	private String mImageUrl = "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_one);
		MyApplication.getInstance().addActivity(this);
		login = (Button) findViewById(R.id.login);
		last = (Button) findViewById(R.id.last);
		have = (LinearLayout) findViewById(R.id.have);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		agreement = (TextView) findViewById(R.id.agreement);
		tel = (EditText) findViewById(R.id.tel);
		invitationCode = (TextView) findViewById(R.id.invitationCode);
		isShowCode = (LinearLayout) findViewById(R.id.isShowCode);
		tvTitle.setText("注册");
		isImage = (ImageView) findViewById(R.id.isImage);
		// Stores true for the guide-frame flag and notifies the home page before any network
		// request starts.
		SharedDao.saveGuideFrame(true);
		HomePageFragment.sendBroadcast(this);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 我有邀请码
		have.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivityOne.this, RegisterActivityThree.class);
				intent.putExtra("mIsShow", mIsShow);
				intent.putExtra("mImageUrl", mImageUrl);
				// Request code 100 is passed, but onActivityResult checks only the result code.
				startActivityForResult(intent, 100);
			}
		});
		// 获取验证码
		last.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Empty input is rejected first, then VerificationUtil.isMobile; only a number
				// passing both checks reaches reqTelCode.
				telText = tel.getText().toString();
				if (telText.equals("")) {
					Toast.makeText(getApplicationContext(), "请您输入手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (!VerificationUtil.isMobile(telText)) {
					Toast.makeText(getApplicationContext(), "手机号无效！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					reqTelCode();
				}
			}
		});
		// 去登录
		login.setOnClickListener(new OnClickListener() {
			// Going to login just closes this screen, returning to whatever started it.
			public void onClick(View v) {
				finish();
			}
		});
		// 服务协议
		agreement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WebViewActivity.jumpTo(RegisterActivityOne.this, "服务协议", Global.getInstance().serverUrl + "/page/register");
			}
		});

		// Started after the listeners are set; its result only changes the image and the fields
		// forwarded later.
		isGetRegisterImage();
	}

	// ---------------------获取验证码
	private void reqTelCode() {
		// Asks for a code of type "R" for telText. The success callback reads the field when it
		// fires, so it uses whatever number the last click stored.
		new XUtils().getTelCode(this, telText, "R", new ResultCallback<String>() {

			@Override public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override public void onResultInfo(String code, String msg) {
				// Result code "1014" is silenced; any other code shows the server's message as a
				// toast.
				if (!code.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override public void onCallSuccessed(String entity, boolean isCache) {
				// Only on success does the flow move on, carrying the number and the image
				// settings to RegisterActivityFour.
				Intent intent = new Intent(RegisterActivityOne.this, RegisterActivityFour.class);
				intent.putExtra("telText", telText);
				intent.putExtra("mIsShow", mIsShow);
				intent.putExtra("mImageUrl", mImageUrl);
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取注册页是否显示图片及图片地址
	 */
	private void isGetRegisterImage() {
		new XUtils().getRegisterImage(this, new ResultCallback<String>() {

			@Override public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override public void onResultInfo(String code, String msg) {
				if (!code.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override public void onCallSuccessed(String entity, boolean isCache) {
				try {
					// Both keys are read with getString, so a missing key throws JSONException. A
					// missing imageUrl leaves mIsShow updated while mImageUrl keeps its previous
					// value.
					JSONObject maxObj = new JSONObject(entity);
					mIsShow = maxObj.getString("isShow");
					mImageUrl = maxObj.getString("imageUrl");
					if (mIsShow.equals("T")) {
						if (!StringUtil.isEmpty(mImageUrl)) {
							isImage.setVisibility(View.VISIBLE);
							ImageViewLoader.loadImage(isImage, mImageUrl, RegisterActivityOne.this);
							// Height is one fifth of the screen width, e.g. 1080 px wide gives 216
							// px.
							isImage.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 5;
						}
					} else {
						// Any isShow other than "T" hides the image; "T" with an empty URL leaves
						// the visibility unchanged.
						isImage.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 20 comes from RegisterActivityThree after a code is validated; the "have a code"
		// link is replaced by a row showing that code.
		if (20 == resultCode) {
			have.setVisibility(View.GONE);
			isShowCode.setVisibility(View.VISIBLE);
			invitationCode.setText(RegisterActivityThree.inputInvitationCodeText);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
