/*
 * Shows one system message's date, content and title. When the intent extra under EXTRAS_FROM
 * equals "home", it fetches the message from the server by its timeflag and fills the fields in
 * the success callback. Otherwise it reads the three values from intent extras and, if the message
 * is unread, asks the server to mark it read. Both paths end in init, which copies the fields into
 * the text views. The back view finishes the screen.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyMessage;
import com.lorrinex.weilicai.net.model.MyMessageList;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

/**
 * @function 消息中心之系统信息
 */
public class SystemInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key; the value "home" selects the server lookup, and any other value or a
	 * missing extra uses the passed extras.
	 */
	public static final String EXTRAS_FROM = "extras_from";

	private LinearLayout back;
	private TextView tvMsgTopic;
	private TextView tvMsgContent;
	private TextView tvMsgDate;
	/**
	 * Filled from intent extras or from the server reply, and shown only when init runs.
	 */
	private String date;
	private String content;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);

		tvMsgTopic = (TextView) findViewById(R.id.tvMsgTopic);
		tvMsgContent = (TextView) findViewById(R.id.tvMsgContent);
		tvMsgDate = (TextView) findViewById(R.id.tvMsgDate);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		String from = getIntent().getStringExtra(EXTRAS_FROM); 
		// The empty check comes first, so a missing extra falls to the else branch instead of
		// calling equals on null.
		if (!StringUtil.isEmpty(from) && from.equals("home")) {
			String timeflag = getIntent().getStringExtra("msgTimeflag");
			detail(timeflag);
		} else {
			// Only this branch marks the message read; the "home" path never does.
			updateIsRead();
			date = getIntent().getStringExtra("sendTime");
			content = getIntent().getStringExtra("content");
			title = getIntent().getStringExtra("title");
			init();
		}

	}

	/**
	 * Uses the current user's memberId and token; the views are filled only in onCallSuccessed.
	 */
	private void detail(String timeflag) {
		XUtils xUtils = new XUtils();
		xUtils.queryAnnouncementDetail(SystemInfoActivity.this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, timeflag, new XUtils.ResultCallback<MyMessage>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(SystemInfoActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Result code 1014 shows nothing; any other code shows the server's
						// message.
						if (!code.equals("1014")) {
							Toast.makeText(SystemInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(MyMessage m, boolean isCache) {
						date = m.sendTime;
						content = m.content;
						title = m.title;
						Log.e("111", m.sendTime+"...."+m.content+"..."+m.title);
						init();
					}
				});
	}

	public void init() {
		tvMsgDate.setText(date);
		tvMsgContent.setText(content);
		tvMsgTopic.setText(title);
	}

	/**
	 * 调用标为已读的接口
	 */
	private void updateIsRead() {
		Intent intent = getIntent();
		// Putting the literal first makes a missing extra give false rather than throw.
		if ("F".equals(intent.getStringExtra("isRead"))) {
			Thread t = new Thread() {
				@Override
				public void run() {
					super.run();
					XUtils xUtils = new XUtils();
					xUtils.makeMsgRead(SystemInfoActivity.this, Global.instance.userInfo.memberId,
							Global.instance.userInfo.token, getIntent().getStringExtra("id"),
							new XUtils.ResultCallback<MyMessageList>() {

								@Override
								public void onException(HttpException error, String msg) {
									Toast.makeText(SystemInfoActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResultInfo(String code, String msg) {
									if (!code.equals("1014")) {
										Toast.makeText(SystemInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								}

								// Success is ignored, so nothing on screen changes after marking
								// the message read.
								@Override
								public void onCallSuccessed(MyMessageList m, boolean isCache) {
								}
							});
				}
			};
			t.run();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view uses this listener; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
