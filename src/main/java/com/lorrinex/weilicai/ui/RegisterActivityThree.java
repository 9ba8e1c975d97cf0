/*
 * Invitation-code screen, started for a result by RegisterActivityOne. It shows the banner image
 * according to the mIsShow and mImageUrl extras, checks that a code was typed, and asks the server
 * to validate it. On success the code is stored in the static inputInvitationCodeText, result 20
 * is set and the screen closes, which is how the caller learns the code.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

public class RegisterActivityThree extends FatherActivity{
	private Button last;
	private LinearLayout back;
	private EditText inputInvitationCode;
	private TextView tvTitle;
	/**
	 * Static so RegisterActivityOne can read it in onActivityResult; it keeps the last validated
	 * code until the next success overwrites it.
	 */
	public static String inputInvitationCodeText = "";

	private ImageView isImage;

	private String mIsShow = "";
	private String mImageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_three);
		last = (Button) findViewById(R.id.last);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		inputInvitationCode = (EditText) findViewById(R.id.inputInvitationCode);
		tvTitle.setText("我是好友邀请来的");

		isImage = (ImageView) findViewById(R.id.isImage);

		Intent it = getIntent();
		mIsShow = it.getStringExtra("mIsShow");
		mImageUrl = it.getStringExtra("mImageUrl");
		Log.e("111", "3333" + mIsShow + "----" + mImageUrl);
		// Same rule as on the first screen: "T" with a non-empty URL shows the image at one fifth
		// of the screen width, while any other value hides it.
		if (mIsShow.equals("T")) {
			if (!StringUtil.isEmpty(mImageUrl)) {
				isImage.setVisibility(View.VISIBLE);
				ImageViewLoader.loadImage(isImage, mImageUrl, RegisterActivityThree.this);
				isImage.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 5;
			}
		} else {
			isImage.setVisibility(View.GONE);
		}

		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		last.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String inviteCode = inputInvitationCode.getText().toString();
				// StringUtil.isEmpty gates the request, so a blank field only shows a toast.
				if (StringUtil.isEmpty(inviteCode)) {
					Toast.makeText(getApplicationContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
				} else {
					validInvitationCode(inviteCode);
				}
			}
		});


	}

	// 校验邀请码
	private void validInvitationCode(final String inviteCode) {
		new XUtils().validInvitationCode(this, inviteCode, new ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Code "1014" shows nothing; other codes show the server message and leave the
				// screen open for another try.
				if (!code.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				// The static is written before setResult and finish, so the value is ready when
				// the caller's onActivityResult runs.
				inputInvitationCodeText = inviteCode;
				setResult(20);
				finish();
			}
		});

	}

}
