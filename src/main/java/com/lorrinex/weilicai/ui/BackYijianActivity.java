/*
 * Feedback screen. It checks that the typed text is not blank, sends it through XUtils.feedback
 * together with the first stored contact value, and reports the outcome with toasts, closing only
 * on success. The contact is read from the FeedbackAgent user info at the moment of sending, so a
 * contact saved on the contact screen is picked up without reopening this one.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

/**
 * 意见反馈：写下反馈内容提交到服务器；联系方式在 BackLianxiActivity 中填写，随反馈一起提交
 */
public class BackYijianActivity extends FatherActivity implements View.OnClickListener {
	private LinearLayout back, lian;
	private TextView tvTitle;
	private EditText contentEdit;
	private Button sendBtn;
	private FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian);
		back = (LinearLayout) findViewById(R.id.back);
		lian = (LinearLayout) findViewById(R.id.lian);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		contentEdit = (EditText) findViewById(R.id.fb_send_content);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		agent = new FeedbackAgent(getApplicationContext());
		tvTitle.setText("意见反馈");
		back.setOnClickListener(this);
		lian.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	/** BackLianxiActivity 留下的联系方式（邮箱、手机或QQ），没有则为空 */
	private String getContact() {
		UserInfo info = agent.getUserInfo();
		if (info != null && info.getContact() != null && !info.getContact().isEmpty()) {
			// Only the first value the contact map's iterator yields is sent. When the map has
			// several entries, which one that is depends on the map's iteration order.
			return info.getContact().values().iterator().next();
		}
		return "";
	}

	private void sendFeedback() {
		// The text is trimmed first, so input of only spaces counts as empty and shows the prompt
		// instead of sending a request.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
			return;
		}
		new XUtils().feedback(this, content, getContact(), new ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Server result messages are shown as they are, and the screen stays open so the
				// user can retry.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(String data, boolean isCache) {
				Toast.makeText(getApplicationContext(), "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				// Only a successful call closes the screen; on network or server errors the typed
				// text stays in place.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.lian:
			startActivity(new Intent(this, BackLianxiActivity.class));
			break;
		case R.id.fb_send_btn:
			sendFeedback();
			break;
		default:
			break;
		}
	}
}
