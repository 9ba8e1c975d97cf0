/*
 * Binds a mobile number to the current account in two steps. reqTelCode validates the number,
 * starts a 60-second countdown and asks XUtils.getTelCode for an SMS code. The confirm button then
 * validates both fields and calls getBindingMobile with memberId and token from Global. The
 * countdown ticks on a java.util.Timer thread that posts each remaining second to the handler, so
 * button text and the phone field change only on the main thread. stopTimer alone cancels and
 * nulls timer and timerTask; the send button requires both to be null before another request.
 */
package com.lorrinex.weilicai.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.SmsContent;
import com.lorrinex.weilicai.util.VerificationUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.Timer;
import java.util.TimerTask;

public class BindingPhoneActivity extends FatherActivity {
	
	private LinearLayout back; 
	private TextView tvTitle;
	private EditText phone,code;
	private Button sendCode;
	private Button bindConfirm;
	/**
	 * timer and timerTask are both null exactly when no countdown runs: startTimer sets them and
	 * stopTimer clears them.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Must equal the literal case 0 that the handler switches on.
	 */
	private final int TIMER_FLAG = 0;
	
	private String mobile = "";//缓存手机号码
	private SmsContent smsContent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		back = (LinearLayout) findViewById(R.id.back); 
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		sendCode = (Button) findViewById(R.id.sendCode);
		bindConfirm = (Button) findViewById(R.id.bindConfirm);
		tvTitle.setText("绑定手机");
		// Hidden while still taking space, so the click listener below has no visible target.
		back.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(timer == null && timerTask == null)//判断定时器没有使用时才发送验证码
					reqTelCode();
			}
		});
		
		bindConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phoneText = phone.getText().toString();
				final String codeText = code.getText().toString();
				if(checkInput(phoneText, codeText))
					binding(phoneText, codeText);
			}
		});
	}
	
	private void binding(final String phoneText, final String codeText){
		new XUtils().getBindingMobile(this, phoneText, Global.getInstance().userInfo.memberId, 
				Global.getInstance().userInfo.token, codeText, new XUtils.ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				if(!code.equals("1014"))
					Toast.makeText(BindingPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				Toast.makeText(BindingPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				// Stores the bound number in the shared userInfo, reports result code 20 to the
				// caller and stops any running countdown before finishing.
				Global.instance.userInfo.mobile = phoneText;
				setResult(20);
				stopTimer();
				finish();
			}
		});
	}
	
	private boolean checkInput(String phoneText, String codeText){
		// Checks run in order (empty phone, then VerificationUtil.isMobile, then empty code); each
		// failure shows its own toast and falls through to return false.
		if(phoneText.equals("")){
			Toast.makeText(this, "请您输入手机号", Toast.LENGTH_SHORT).show();
		}else if(phoneText.length()>0&&VerificationUtil.isMobile(phoneText)){
			if(codeText.equals("")){
				Toast.makeText(this, "请您输入验证码", Toast.LENGTH_SHORT).show();
			}else {
				return true;
			}
		}else {
			Toast.makeText(this, "手机号无效！", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	private void reqTelCode(){
		mobile = phone.getText().toString();
		if(mobile.equals("")){			
			Toast.makeText(this, "请您输入手机号", Toast.LENGTH_SHORT).show();
		}else if(mobile.length()>0&&VerificationUtil.isMobile(mobile)){
			// The countdown starts before the request. The exception and result-info callbacks
			// both stop it, so a failed send frees the button at once; only success leaves it
			// running.
			startTimer();
			new XUtils().getTelCode(this, mobile,"B", new XUtils.ResultCallback<String>() {

						@Override
						public void onException(HttpException error, String msg) {
							Toast.makeText(BindingPhoneActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
							stopTimer();
						}

						@Override
						public void onResultInfo(String code, String msg) {
							Toast.makeText(BindingPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
							stopTimer();
						}

						@Override
						public void onCallSuccessed(String entity, boolean isCache) {
							Toast.makeText(BindingPhoneActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
						}
					});
		}else {
			Toast.makeText(this, "手机号无效！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getAndFillSmsCode(){
		// The null check makes the SmsContent observer register only once, watching the SMS
		// provider and writing into the code field.
		if(smsContent == null){
			smsContent = new SmsContent(BindingPhoneActivity.this, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			}, code, 6);
			getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsContent);
		}
	}
	
	/**
	 * 启动倒计时线程
	 */
	private void startTimer(){
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// First tick after one second, then every second, so the handler sees 59, 58, and so on
		// down to 0.
		timer.schedule(timerTask, 1000, 1000);
	}
	
	
	/**
	 * 停止计时器，释放资源
	 */
	private void stopTimer(){
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Resets the button and unlocks the phone field whether the stop came from the countdown
		// ending, a failed request or a successful binding.
		sendCode.setText("发送验证码");
		sendCode.setBackgroundResource(R.drawable.shape_square);
		phone.setEnabled(true);
	}
	
	private class GetCodeTimerTask extends TimerTask{
		/**
		 * Decremented on the timer thread before each message, so the first message carries 59.
		 */
		private int codenum = 60;
		@Override
		public void run() {
			codenum --;
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.arg1 = codenum;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int time = msg.arg1;
				sendCode.setText(time+"s后重发");
				sendCode.setBackgroundResource(R.drawable.shape_gray_s);
				phone.setEnabled(false);
				// At 0 the timer is stopped, then the button's text and background are set again,
				// overriding what stopTimer just wrote.
				if(time <= 0){
					stopTimer();
					sendCode.setBackgroundResource(R.drawable.shape_square);
					sendCode.setText("重新获取");
					phone.setEnabled(true);
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super for the first back press, so the default back
		// handling never runs and the screen cannot be left by the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
