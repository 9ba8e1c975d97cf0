/*
 * Sets a gesture password by asking for the same pattern twice. LocusPassWordView reports each
 * finished pattern. The first pattern is kept in firstInputPw and shown on the grid adapter as
 * digits. A matching second pattern is saved with SharedDao, together with the enabled flag and
 * the current time. Where the screen goes next depends on the static LoginUserInfo.isSignPwdStatus
 * set before it opened, and the reset link clears the count and the first pattern and rebuilds the
 * widgets.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.util.HandPwdGAdapter;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lorrinex.weilicai.util.LocusPassWordView.OnCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetHandPwdActivity extends BaseActivity implements OnClickListener {
	private GridView gv_sethand_password;
	private TextView tv_sethand_reset;
	private TextView tv_sethand_password_info;
	private HandPwdGAdapter adapter;
	/**
	 * Counts patterns completed since creation or the last reset: 1 means the first entry, and
	 * above 1 means a confirmation attempt.
	 */
	private int inputCount = 0;
	private String firstInputPw = null;
	private LocusPassWordView vhandPassWordView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sethand_password);
		initWidget();
		initListener();
	}

	private void initWidget() {
		tv_sethand_password_info = (TextView) findViewById(R.id.tv_sethand_password_info);
		tv_sethand_reset = (TextView) findViewById(R.id.tv_sethand_reset);
		gv_sethand_password = (GridView) findViewById(R.id.gv_sethand_password);
		vhandPassWordView = (LocusPassWordView) findViewById(R.id.vhandPassWordView);

		adapter = new HandPwdGAdapter(this);
		tv_sethand_reset.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				firstInputPw = null;
				tv_sethand_password_info.setText("设置手势密码");
				tv_sethand_reset.setVisibility(View.INVISIBLE);
				inputCount = 0;
				// Running both setup methods again creates a new empty adapter and reattaches it,
				// which clears the digits shown from the first entry.
				initWidget();
				initListener();
			}
		});

	}

	private void initListener() {
		gv_sethand_password.setNumColumns(3);
		gv_sethand_password.setAdapter(adapter);
		vhandPassWordView.setOnCompleteListener(new OnCompleteListener() {
			@Override public void onComplete(String passwd) {
				// The drawing is cleared at once so the next attempt starts blank.
				vhandPassWordView.clearPassword();
				inputCount++;
				List<Integer> pwList = getPwIntList(passwd);
				if (inputCount == 1) {
					adapter.resetData(pwList);
					firstInputPw = passwd;
					tv_sethand_password_info.setText("再次设置手势密码");
				} else if (inputCount > 1) {
					if (passwd.equals(firstInputPw)) {
						// 两次手势一致，保存手势密码
						SharedDao.saveTouchPassword(passwd);
						SharedDao.setTouchPwEnable(true);
						Toast.makeText(getApplicationContext(), "手势密码设置成功", Toast.LENGTH_SHORT).show();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String timeText = formatter.format(curDate);
						SharedDao.saveTime(timeText);
						// Broadcast code 4 goes to HomeActivity on every success; the
						// "MineFragment" branch and the fallback branch send it again.
						HomeActivity.sendBroadcast(SetHandPwdActivity.this, 4);

						// Named origins "ChangeSignPwdActivity", "LllimitedsaleActivity",
						// "NovicePackageActivity" and "fragment" clear isSignPwdStatus and close.
						// "HandPwdVerifyActivity" also opens HomeActivity first, and
						// "MineFragment" keeps the value and notifies MineFragment. Any other
						// value starts HomeActivity.
						if (LoginUserInfo.isSignPwdStatus.equals("ChangeSignPwdActivity")) {
							LoginUserInfo.isSignPwdStatus = "";
							finish();
						} else if (LoginUserInfo.isSignPwdStatus.equals("HandPwdVerifyActivity")) {
							HomeActivity.jumpTo(SetHandPwdActivity.this);
							LoginUserInfo.isSignPwdStatus = "";
							finish();
						} else if (LoginUserInfo.isSignPwdStatus.equals("MineFragment")) {
							HomeActivity.sendBroadcast(SetHandPwdActivity.this, 4);
							MineFragment.sendBroadcast(SetHandPwdActivity.this);
							finish();
						} else if (LoginUserInfo.isSignPwdStatus.equals("LllimitedsaleActivity")) {
							LoginUserInfo.isSignPwdStatus = "";
							finish();
						} else if (LoginUserInfo.isSignPwdStatus.equals("NovicePackageActivity")) {
							LoginUserInfo.isSignPwdStatus = "";
							finish();
						} else if (LoginUserInfo.isSignPwdStatus.equals("fragment")) {
							LoginUserInfo.isSignPwdStatus = "";
							finish();
						} else {
							Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
							HomeActivity.sendBroadcast(SetHandPwdActivity.this, 4);
							startActivity(intent);
							finish();
						}
					} else {
						Toast.makeText(getApplicationContext(), "密码与上次不一致!", Toast.LENGTH_SHORT).show();
					}
				}
				// The reset link becomes visible after every completed pattern, whether or not it
				// matched.
				tv_sethand_reset.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * Turns a pattern string into digits and skips commas, e.g. "0,1,2" gives [0, 1, 2]. Any other
	 * non-digit character makes Integer.parseInt throw NumberFormatException.
	 */
	private List<Integer> getPwIntList(String temp) {
		List<Integer> list = new ArrayList<Integer>();
		char[] chars = temp.trim().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String tempstr = Character.toString(chars[i]);
			if (!tempstr.equals(",")) {
				int tempint = Integer.parseInt(tempstr);
				list.add(tempint);
			}
		}
		return list;
	}

	/**
	 * BaseActivity's fragment hooks do nothing here: no primary fragment, null class and
	 * arguments, and stub id 0.
	 */
	@Override protected void initPrimaryFragment() {

	}

	@Override protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		return null;
	}

	@Override protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;
	}

	@Override protected int getPrimaryFragmentStubId() {
		return 0;
	}
}
