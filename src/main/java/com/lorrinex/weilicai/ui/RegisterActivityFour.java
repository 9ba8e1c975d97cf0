/*
 * Registration step that checks the SMS code sent to the phone number passed as the "telText"
 * extra. A 60-second resend countdown starts on entry. GetCodeTimerTask ticks once a second on the
 * Timer thread and posts the remaining seconds to handler, which updates the sendCode button on
 * the main thread and stops the timer at zero. Resending is allowed only while no timer is
 * running, and a failed request stops the countdown early. On submit, validTelCode asks the server
 * to check the code and, on success, opens RegisterActivityFive with the phone, code and banner
 * extras.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.SmsContent;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivityFour extends FatherActivity {
    private LinearLayout back;
    private TextView tvTitle, telPhone;
    private Button last, sendCode;
    private EditText code;

    private SmsContent smsContent;

    private String telText = "";
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * The what value used for countdown tick messages between GetCodeTimerTask and handler.
     */
    private final int TIMER_FLAG = 0;

    private String mIsShow = "";
    private String mImageUrl = "";
    private ImageView isImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_four);
        MyApplication.getInstance().addActivity(this);

        last = (Button) findViewById(R.id.last);
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        telPhone = (TextView) findViewById(R.id.telPhone);
        sendCode = (Button) findViewById(R.id.sendCode);
        code = (EditText) findViewById(R.id.code);
        tvTitle.setText("注册");
        isImage = (ImageView) findViewById(R.id.isImage);
        Intent it = getIntent();
        telText = it.getStringExtra("telText");
        mIsShow = it.getStringExtra("mIsShow");
        mImageUrl = it.getStringExtra("mImageUrl");

        // The same banner rule as the final step: only "T" with a non-empty URL shows the image,
        // sized to a fifth of the screen width.
        if (mIsShow.equals("T")) {
            if (!StringUtil.isEmpty(mImageUrl)) {
                isImage.setVisibility(View.VISIBLE);
                ImageViewLoader.loadImage(isImage, mImageUrl, this);
                isImage.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 5;
            }
        } else {
            isImage.setVisibility(View.GONE);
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
                if (codeText.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    validTelCode(telText, codeText);
                }
            }
        });
        // The countdown starts as soon as the screen opens, before any resend request is made
        // here.
        startTimer();
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timer and timerTask are both null only after stopTimer, so taps during a running
                // countdown do nothing.
                if (timer == null && timerTask == null) {
                    reqTelCode();
                }
            }
        });
    }

    private void reqTelCode() {
        // The timer starts before the request, so repeated taps are ignored while the request is
        // in flight.
        startTimer();
        new XUtils().getTelCode(this, telText, "R", new XUtils.ResultCallback<String>() {

            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                // A network failure stops the countdown and resets the button right away so the
                // user can retry.
                stopTimer();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                if (!code.equals("1014")) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                // Any non-success result also stops the countdown, whether or not a toast was
                // shown for code "1014".
                stopTimer();
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                Toast.makeText(getApplicationContext(), "短信已发送", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAndFillSmsCode() {
        if (smsContent == null) {
            smsContent = new SmsContent(this, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                }
            }, code, 6);
            getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsContent);
        }
    }

    /**
     * This Handler is created during activity construction on the main thread, so handleMessage
     * runs there. That is how ticks from the Timer thread reach the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_FLAG:
                    int time = msg.arg1;
                    sendCode.setText(time + "s后重发");
                    sendCode.setBackgroundResource(R.drawable.shape_gray_s);
                    // codenum starts at 60. The first tick, after 1 s, sends 59, and the sixtieth
                    // tick sends 0, which stops the timer and leaves "重新获取" on the button.
                    if (time <= 0) {
                        // stopTimer sets the default label first, and the next two lines then
                        // override the background and text.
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

    // 计时器类
    private class GetCodeTimerTask extends TimerTask {
        /**
         * Each new task starts again from 60, because startTimer creates a fresh instance every
         * time.
         */
        private int codenum = 60;

        public void run() {
            codenum--;
            // A new Message is built on every tick, with arg1 carrying the seconds left.
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // The first run comes after 1000 ms, and the task then repeats every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Each field is null-checked, so repeated calls are harmless. Every call also resets the
     * button to "发送验证码".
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

    @Override
    protected void onDestroy() {
        // Stops the Timer thread and drops queued tick messages so nothing updates the button
        // after the activity is gone.
        stopTimer();
        handler.removeMessages(TIMER_FLAG);
        super.onDestroy();
    }

    private void validTelCode(final String telText, final String codeText) {
        new XUtils().validTelCode(this, telText, codeText,
                new XUtils.ResultCallback<String>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        if (!code.equals("1014")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        // The phone number is passed under "tel", the key RegisterActivityFive
                        // reads, not under "telText" as it arrived here.
                        Intent intent3 = new Intent(RegisterActivityFour.this,
                                RegisterActivityFive.class);
                        intent3.putExtra("tel", telText);
                        intent3.putExtra("code", codeText);
                        intent3.putExtra("mIsShow", mIsShow);
                        intent3.putExtra("mImageUrl", mImageUrl);
                        startActivity(intent3);
                    }
                });
    }
}
