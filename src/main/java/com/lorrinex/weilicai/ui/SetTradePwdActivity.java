/*
 * Lets the logged-in user set a trade password after SMS verification. Opening the screen requests
 * a code for the user's mobile at once and starts a 60-second countdown. A background Timer posts
 * the remaining seconds to a main-thread Handler, which updates the resend button; the timer
 * fields being null is what allows another request. Confirm checks the code and password locally,
 * then submits them through XUtils.setPayPwd. On success it marks the user as having a trade
 * password, saves the data locally, returns result 40 and closes. The countdown is stopped when
 * the screen is destroyed.
 */
package com.lorrinex.weilicai.ui;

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

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.SmsContent;
import com.lidroid.xutils.exception.HttpException;

import java.util.Timer;
import java.util.TimerTask;

public class SetTradePwdActivity extends FatherActivity {
    private LinearLayout back;
    private TextView tvTitle;//标题

    private EditText code;
    private EditText tradeNewPwd;//设置交易密码
    private Button tradePwdConfirm;//交易密码ok按钮
    private Button sendCode;//发送验证码
    private SmsContent smsContent;//获取验证码类
    private TextView phone;//手机号码

    /** 最近输入的交易密码 */
    public static String tradepassword = "";

    /** 获取验证码倒计时 */
    private Timer timer = null;
    /**
     * timer and timerTask are non-null only while a countdown runs; both being null is the
     * condition that lets reqTelCode run again, from onCreate or from the sendCode click.
     */
    private TimerTask timerTask = null;
    private Handler handler;
    /**
     * The only message type the handler acts on; GetCodeTimerTask puts the remaining seconds in
     * arg1.
     */
    private final int TIMER_FLAG = 0;

    private String mobile = "";// 获取验证码的手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_trade_pwd);

        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        phone = (TextView) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        tradeNewPwd = (EditText) findViewById(R.id.tradeNewPwd);
        tradePwdConfirm = (Button) findViewById(R.id.tradePwdConfirm);
        sendCode = (Button)findViewById(R.id.sendCode);

        tvTitle.setText("设置交易密码");
        phone.setText("验证码已发送至"+Global.instance.userInfo.mobile);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built in onCreate on the main thread, so the Timer thread's messages update the button
        // there; it must exist before reqTelCode starts the timer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIMER_FLAG:
                        int time = msg.arg1;
                        sendCode.setText(time + "s后重发");
                        sendCode.setBackgroundResource(R.drawable.shape_gray_s);
                        // At 0, stopTimer sets the text to "发送验证码" and the next two lines then
                        // overwrite it with "重新获取", so this order decides the label the user sees.
                        if (time <= 0) {
                            stopTimer();
                            sendCode.setBackgroundResource(R.drawable.shape_square);
                            sendCode.setText("重新获取");
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // Both fields are null on a fresh screen, so a code is requested as soon as the screen
        // opens.
        if(timer == null && timerTask == null) {
            reqTelCode();
        }
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时结束后才能重新获取验证码
                if (timer == null && timerTask == null) {
                    reqTelCode();
                }
            }
        });

        tradePwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkCode = code.getText().toString();
                // The static field is assigned before validation, so it holds the last typed value
                // even when checkInput rejects it.
                tradepassword = tradeNewPwd.getText().toString();

                if(checkInput(checkCode, tradepassword)){
                    doResetPassword(checkCode, tradepassword);
                }
            }
        });
    }

    private boolean checkInput(String checkCode , String tradepassword) {
        if (checkCode.equals("")) {
            Toast.makeText(this, "验证码不得为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tradepassword.equals("")) {
            Toast.makeText(this, "新交易密码不得为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Accepts lengths 6 to 16: "12345" (5) and a 17-character string are rejected, while 6 or
        // 16 characters pass; the kind of characters is not checked here.
        if (tradepassword.length() <= 5 || tradepassword.length() >= 17) {
            Toast.makeText(this, "新交易密码必须为6-16位数字或英文",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Compares against the static LoginUserInfo.pwd, so the trade password may not equal the
        // stored login password.
        if (tradepassword.equals(LoginUserInfo.pwd)) {
            Toast.makeText(this, "交易密码不能与登录密码相同",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * 接口：设置支付密码
     */
    private void doResetPassword(String checkCode , String tradepassword) {

        // Sends memberId and token from the global user info together with the code and the new
        // password; the outcome arrives in one of the three callbacks below.
        new XUtils().setPayPwd(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, checkCode,
                tradepassword, new XUtils.ResultCallback<String>() {
                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        // Every result except code "1014" is shown as a toast; in no result case
                        // does the screen close or the input get cleared.
                        if (!code.equals("1014"))
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        Toast.makeText(SetTradePwdActivity.this, "设置交易密码成功",
                                Toast.LENGTH_SHORT).show();
                        // Marks the flag "T", saves the submitted password and the updated user
                        // info locally, and returns result code 40 to the caller before finishing.
                        Global.instance.userInfo.isSetTradePwd = "T";
                        SharedDao.saveTradePwd(tradepassword);
                        SharedDao.saveUserInfo(Global.getInstance().userInfo);
                        setResult(40);
                        finish();
                    }
                });
    }
    /**
     * 接口：发送短信验证码
     */
    private void reqTelCode() {
        // The timer starts before the request so the button locks at once; both failure callbacks
        // stop it so the user can retry right away.
        startTimer();
        new XUtils().getTelCode(this, Global.instance.userInfo.mobile, "C",
                new XUtils.ResultCallback<String>() {
                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...",
                                Toast.LENGTH_SHORT).show();
                        stopTimer();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Toast.makeText(getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                        // Any result info here counts as a failed send, so the countdown is
                        // cancelled.
                        stopTimer();
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        Toast.makeText(getApplicationContext(), "短信已发送",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each run decrements first: starting at 60, the first message after 1 s carries 59, and the
     * message with 0 arrives after 60 ticks and ends the countdown.
     */
    private class GetCodeTimerTask extends TimerTask {
        private int codenum = 60;

        @Override
        public void run() {
            codenum--;

                Message msg = new Message();
                msg.what = TIMER_FLAG;
                msg.arg1 = codenum;
                handler.sendMessage(msg);

        }
    }
    private void getAndFillSmsCode() {
        if (smsContent == null) {
            // 获取验证码用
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
    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // First run after 1000 ms, then every 1000 ms, which gives one tick per second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stopping before super.onDestroy keeps the timer thread from posting further messages to
        // this screen's handler.
        stopTimer();
        super.onDestroy();
    }

    /**
     * The null checks let this run more than once, for example from a failure callback and again
     * from onDestroy; clearing the fields is what re-enables sendCode.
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
}
