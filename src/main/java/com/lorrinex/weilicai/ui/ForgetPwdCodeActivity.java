/*
 * Second step of password recovery: confirms the SMS code sent to a phone number. A code is
 * requested as soon as the screen opens, and a 60-second countdown on the send button blocks
 * resending. The Timer thread posts ticks to a main-thread Handler that updates the button. A
 * non-null timer and timerTask mark a running countdown, and stopTimer clears them. A verified
 * code, together with the phone number, is passed on to ForgetPwdSetNewActivity.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.SmsContent;
import com.lidroid.xutils.exception.HttpException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码短信验证码
 */
public class ForgetPwdCodeActivity extends FatherActivity {
	private LinearLayout back;
	private TextView tvTitle;
	private Button last;
	private EditText code;
	private TextView telPhone;
	private Button sendCode;
	private String telText = "";
	private SmsContent smsContent;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * This is the Message.what value that marks countdown ticks for the handler.
	 */
	private final int TIMER_FLAG = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_code);
		MyApplication.getInstance().addActivity(this);
		last = (Button) findViewById(R.id.last);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		telPhone = (TextView) findViewById(R.id.telPhone);
		sendCode = (Button) findViewById(R.id.sendCode);
		code = (EditText) findViewById(R.id.code);

		// typeForget must be non-null here. The value "1" selects the trading-password title, and
		// any other value selects the login-password title.
		if (DrawActivityTwo.typeForget.equals("1")) {
			tvTitle.setText("找回交易密码");
		} else {
			tvTitle.setText("找回登录密码");
		}

		// The number comes from the "telText" extra, which ForgetPwdPhoneActivity supplies.
		// Without that extra, the logged-in user's mobile number is used.
		telText = getIntent().getStringExtra("telText");
		if (telText == null) {
			telText = Global.instance.userInfo.mobile;
		}
		telPhone.setText("我们刚将一条验证码发至" + telText);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String codeText = code.getText().toString();
				// Only an exactly empty string is rejected, so whitespace-only input is still sent
				// for validation.
				if (codeText.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					validTelCode(telText, codeText);
				}
			}
		});

		// On a fresh create both fields are null, so a code is always requested when the screen
		// opens.
		if (timer == null && timerTask == null) {
			reqTelCode();
		}

		sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while a countdown is running.
				if (timer == null && timerTask == null) {
					reqTelCode();
				}
			}
		});

	}

	private void reqTelCode() {
		// The countdown starts before the request so resend is blocked right away. A
		// server-reported result or a network failure stops the timer and allows resending. Code
		// "1014" only suppresses the message.
		startTimer();
		new XUtils().getTelCode(this, telText, "C",
				new XUtils.ResultCallback<String>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
						stopTimer();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
									.show();
						}
						stopTimer();
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						Toast.makeText(getApplicationContext(), "短信已发送", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void getAndFillSmsCode() {
		if (smsContent == null) {
			smsContent = new SmsContent(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			}, code, 6);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms"), true, smsContent);
		}
	}

	/**
	 * Runs on the Timer's background thread and only posts the count to the handler, so the button
	 * is changed on the main thread. The first tick sends 59 and the sixtieth sends 0.
	 */
	private class GetCodeTimerTask extends TimerTask {
		private int codenum = 60;

		public void run() {
			codenum--;
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.arg1 = codenum;
			handler.sendMessage(msg);
		}
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// The first tick comes after a 1000 ms delay, then one follows every 1000 ms.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stopping here keeps ticks from reaching a destroyed activity.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Cancels the task and the timer and nulls both so the resend guards pass again, then restores
	 * the button's normal label and background. It is called after any server result, after a
	 * network failure, when the count reaches 0, and on destroy.
	 */
	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		sendCode.setText("发送验证码");
		sendCode.setBackgroundResource(R.drawable.shape_square);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMER_FLAG:
				int time = msg.arg1;
				sendCode.setText(time + "s后重发");
				sendCode.setBackgroundResource(R.drawable.shape_gray_s);
				// At 0, stopTimer resets the button, and the two lines after it override that with
				// the re-fetch label.
				if (time <= 0) {
					stopTimer();
					sendCode.setBackgroundResource(R.drawable.shape_square);
					sendCode.setText("重新获取");
				}
				break;
			}
		}
	};

	/**
	 * On success, opens ForgetPwdSetNewActivity with the number and the entered code and leaves
	 * this screen in the back stack. Failures only show a toast, and server code "1014" shows
	 * nothing.
	 */
	private void validTelCode(final String telText, final String codeText) {
		new XUtils().validTelCode(this, telText, codeText,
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
						Intent it = new Intent(ForgetPwdCodeActivity.this,
								ForgetPwdSetNewActivity.class);
						it.putExtra("telText", telText);
						it.putExtra("codeText", codeText);
						startActivity(it);
					}
				});
	}

}
