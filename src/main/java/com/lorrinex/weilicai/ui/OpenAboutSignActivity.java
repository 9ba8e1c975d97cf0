/*
 * Lets the user tune a rate and a period, starting from the "profit" and "period" intent extras,
 * then submits them through XUtils.openAppointProduct and opens AboutSignActivity with the values
 * the server returns. Each of the four step buttons starts its own repeat thread on ACTION_DOWN.
 * That thread posts a numbered message to myHandler every 200 ms, and the handler changes the
 * value and its TextView on the UI thread. All four thread types share the isOnLongClick flag and
 * the activeThread field, so releasing a button stops the loop and a new press takes over from any
 * older thread.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.model.DataIntWithUnit;
import com.lorrinex.weilicai.ui.model.DataWithUnit;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

public class OpenAboutSignActivity extends FatherActivity implements View.OnClickListener {
    private LinearLayout back;

    private TextView tvTitle;

    private Button openYueBiao;

    /**
     * Raw "profit" extra as received; it is parsed once into dataWithUnitRate and not updated
     * after that.
     */
    private String tvRate;

    private String tvMonths;

    private TextView etRate;

    private TextView etDeadline;

    private Button btnRateReduce;

    private Button btnRateAdd;

    private Button btnDeadlineReduce;

    private Button btnDeadlineAdd;

    /**
     * Current rate: the value sent on submit, changed in steps of 0.1 by handler messages 1 and 2.
     */
    private DataWithUnit dataWithUnitRate;

    /**
     * Current period: changed in steps of 1 by handler messages 3 and 4, and sent as its integer
     * value.
     */
    private DataIntWithUnit dataWithUnitDeadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_aboutsign);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        back = (LinearLayout) findViewById(R.id.back);

        openYueBiao = (Button) findViewById(R.id.openYueBiao);
        btnRateReduce = (Button) findViewById(R.id.btnRateReduce);
        btnRateAdd = (Button) findViewById(R.id.btnRateAdd);
        btnDeadlineReduce = (Button) findViewById(R.id.btnDeadlineReduce);
        btnDeadlineAdd = (Button) findViewById(R.id.btnDeadlineAdd);

        etRate = (TextView) findViewById(R.id.etRate);
        etDeadline = (TextView) findViewById(R.id.etDeadline);
        tvTitle.setText("约标");

        openYueBiao.setOnClickListener(this);

        Intent it = getIntent();
        tvRate = it.getStringExtra("profit");
        tvMonths = it.getStringExtra("period");
        etRate.setText(tvRate + "%");
        etDeadline.setText(tvMonths + "个月");
        // Both extras must be present numeric strings, because parseDouble and parseInt throw on
        // null or non-numeric text and end onCreate.
        dataWithUnitRate = new DataWithUnit("%", Double.parseDouble(tvRate));
        dataWithUnitDeadline = new DataIntWithUnit("个月", Integer.parseInt(tvMonths));

        // One listener instance serves all four buttons and tells them apart by view id.
        CompentOnTouch touchListener = new CompentOnTouch();
        btnRateReduce.setOnTouchListener(touchListener);
        btnRateAdd.setOnTouchListener(touchListener);
        btnDeadlineReduce.setOnTouchListener(touchListener);
        btnDeadlineAdd.setOnTouchListener(touchListener);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.openYueBiao:
                openAppointProduct();
                break;
            default:
                break;
        }
    }

    private void openAppointProduct() {
        // Sends the memberId and token from Global, the literal "1", the period as a decimal
        // integer string, and the rate formatted with the pattern "###.#", which allows at most
        // one fractional digit.
        new XUtils().openAppointProduct(this, Global.getInstance().userInfo.memberId,
                                        Global.getInstance().userInfo.token, "1", String.valueOf(dataWithUnitDeadline.getValue()),
                                        CommonUtil.customFormat("###.#", dataWithUnitRate.getValue()),
                                        new XUtils.ResultCallback<Sing>() {

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {
                                            }

                                            @Override
                                            public void onException(HttpException error, String msg) {
                                                // Network failures only show a toast; the screen and
                                                // its values stay as they are, so the user can
                                                // submit again.
                                                Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onResultInfo(String code, String msg) {
                                                // Every result code except 1014 shows the server
                                                // message; 1014 is passed over silently here.
                                                if (!code.equals("1014")) {
                                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCallSuccessed(Sing entity, boolean isCache) {
                                                // Forwards the returned profit and period as strings
                                                // and status as it is; this screen stays open
                                                // beneath the new one because finish is not called.
                                                Intent intent = new Intent(OpenAboutSignActivity.this, AboutSignActivity.class);
                                                intent.putExtra("profit", entity.profit + "");
                                                intent.putExtra("period", entity.period + "");
                                                intent.putExtra("status", entity.status);
                                                startActivity(intent);
                                            }
                                        });
    }

    /**
     * Starts this screen from act with a plain intent that carries no extras.
     */
    public static void jumpTo(Activity act) {
        Intent intent = new Intent(act, OpenAboutSignActivity.class);
        act.startActivity(intent);

    }

    /**
     * Shared by all four repeat threads: ACTION_DOWN and ACTION_MOVE set it, ACTION_UP and
     * ACTION_CANCEL clear it, and each loop ends once it reads false.
     */
    public boolean isOnLongClick = false;

    /**
     * Latest thread started by ACTION_DOWN; it is volatile so each running loop sees a newer press
     * on its next check and exits, leaving one thread that posts steps.
     */
    volatile Thread activeThread;

    class CompentOnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btnRateReduce:
                    onTouchChange("mius", event.getAction());
                    break;
                case R.id.btnRateAdd:
                    onTouchChange("plus", event.getAction());
                    break;
                case R.id.btnDeadlineReduce:
                    onTouchChanges("miuss", event.getAction());
                    break;
                case R.id.btnDeadlineAdd:
                    onTouchChanges("pluss", event.getAction());
                    break;
            }
            // Returning true consumes every event, which keeps the MOVE, UP and CANCEL events of
            // the gesture coming to this listener and keeps the button's own touch handling from
            // running.
            return true;
        }
    }

    /**
     * Steps the rate down on a 200 ms cadence while the shared flag stays set and this is still
     * activeThread, the thread of the latest press.
     */
    class MiusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick == true && activeThread == this) {
                try {
                    // The message is sent after the sleep whether or not the flag was cleared
                    // during it. A tap therefore still gives exactly one step after 200 ms, and a
                    // press held for 1 second gives about five.
                    Thread.sleep(200);
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    MiusThread miusThread;

    boolean miusEnable = false;

    /**
     * Same loop as MiusThread, but it posts message 2, one rate step up.
     */
    class PlusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick == true && activeThread == this) {
                try {
                    Thread.sleep(200);
                    myHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    PlusThread plusThread;

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on that
     * thread, where the views may be touched; the repeat threads only post message codes to it.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 steps the rate down by 0.1; no bound is checked in this handler.
                    dataWithUnitRate.reduce(0.1F);
                    etRate.setText(dataWithUnitRate.toString());
                    break;
                case 2:
                    dataWithUnitRate.add(0.1F);
                    // The warning shows only when the rate's text after the step is exactly "20%",
                    // so it appears once while passing that value and not for higher rates.
                    if (String.valueOf(dataWithUnitRate.toString()).equals("20%")) {
                        Toast.makeText(OpenAboutSignActivity.this, "利率过大，很难约到哦", Toast.LENGTH_LONG).show();
                    }
                    etRate.setText(dataWithUnitRate.toString());
                    break;
                case 3:
                    // Messages 3 and 4 move the period by one per step.
                    dataWithUnitDeadline.reduce(1);
                    etDeadline.setText(dataWithUnitDeadline.toString());
                    break;
                case 4:
                    dataWithUnitDeadline.add(1);
                    etDeadline.setText(dataWithUnitDeadline.toString());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the rate buttons. ACTION_DOWN starts a fresh repeat thread and makes it activeThread,
     * ACTION_UP or ACTION_CANCEL clears the flag, and ACTION_MOVE sets it again so a drag keeps
     * repeating.
     */
    private void onTouchChange(String methodName, int eventAction) {
        if ("mius".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) { // 按着减号
                // A new thread is made for each press. Assigning it to activeThread before start
                // makes any earlier loop still running exit on its next check.
                miusThread = new MiusThread();
                activeThread = miusThread;
                isOnLongClick = true;
                miusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) { // 放开减号
                if (miusThread != null) {
                    // Clearing the shared flag stops whichever thread is active, whether this
                    // button or another one started it.
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) { // 移动减号
                if (miusThread != null) {
                    isOnLongClick = true;
                }
            }
        } else if ("plus".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                plusThread = new PlusThread();
                activeThread = plusThread;
                isOnLongClick = true;
                plusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                if (plusThread != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (plusThread != null) {
                    isOnLongClick = true;
                }
            }
        }
    }

    MiusThreads miusThreads;

    PlusThreads plusThreads;

    /**
     * Period counterparts of MiusThread and PlusThread: the same 200 ms loop and shared flag,
     * posting messages 3 and 4.
     */
    class MiusThreads extends Thread {
        @Override
        public void run() {
            while (isOnLongClick == true && activeThread == this) {
                try {
                    Thread.sleep(200);
                    myHandler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    class PlusThreads extends Thread {
        @Override
        public void run() {
            while (isOnLongClick == true && activeThread == this) {
                try {
                    Thread.sleep(200);
                    myHandler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same press, release and drag handling as onTouchChange, applied to the period buttons with
     * MiusThreads and PlusThreads.
     */
    private void onTouchChanges(String methodName, int eventAction) {
        if ("miuss".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                miusThreads = new MiusThreads();
                activeThread = miusThreads;
                isOnLongClick = true;
                miusThreads.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                if (miusThreads != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (miusThreads != null) {
                    isOnLongClick = true;
                }
            }
        } else if ("pluss".equals(methodName)) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                plusThreads = new PlusThreads();
                activeThread = plusThreads;
                isOnLongClick = true;
                plusThreads.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                if (plusThreads != null) {
                    isOnLongClick = false;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (plusThreads != null) {
                    isOnLongClick = true;
                }
            }
        }
    }
}
