/*
 * Shows the signed-in user's investment summary and links to four list screens, one for each
 * investment state. onCreate binds the views and wires each tile to start its screen. onResume
 * calls initData, so the figures are fetched again each time the screen comes back to the front,
 * including after one of those screens closes. initData sends the user's memberId and token from
 * Global. The callback then either fills the three amount views and hides the no-network hint, or
 * shows that hint and a toast when the request fails.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyTou;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lidroid.xutils.exception.HttpException;

/**
 * 我的投资
 */
public class MyTouziActivity extends FatherActivity {

    private LinearLayout daizhifu, daiqueren, yituichu, chiyouzhong,back;
    private TextView expectText, yesterdayText, holdText,tvTitle;
    private DataLackViewProxy dlvProxy;
    private View llNonetHint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_touzi);

        llNonetHint = findViewById(R.id.llNonetHint);
        // The proxy holds the no-network hint view, so the request callbacks can show or hide it
        // without looking it up in the layout again.
        dlvProxy = new DataLackViewProxy();
        dlvProxy.setNonetmsgView(llNonetHint);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的投资");
        yesterdayText = (TextView) findViewById(R.id.yesterdayText);
        expectText = (TextView) findViewById(R.id.expectText);
        holdText = (TextView) findViewById(R.id.holdText);
        yituichu = (LinearLayout) findViewById(R.id.yituichu);
        chiyouzhong = (LinearLayout) findViewById(R.id.chiyouzhong);
        daizhifu = (LinearLayout) findViewById(R.id.daizhifu);
        back = (LinearLayout) findViewById(R.id.back);
        daiqueren = (LinearLayout) findViewById(R.id.daiqueren);

        /**
         * 待支付
         */
        daizhifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTouziActivity.this, NopayActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 待确认
         */
        daiqueren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTouziActivity.this, DaiquerenActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 已退出
         */
        yituichu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTouziActivity.this, YituichuActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 持有中
         */
        chiyouzhong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTouziActivity.this, ChiyouzhongActivity.class);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the amounts whenever the user returns
        // from a sub-screen.
        initData();
    }

    private void initData() {
        XUtils xUtils = new XUtils();
        xUtils.findMyInvest(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<MyTou>() {
            @Override
            public void onCallSuccessed(MyTou myTou, boolean isCache) {
                dlvProxy.setNonetmsgVisible(View.GONE);

                // The yesterday figure is shown exactly as received, while the other three amounts
                // are parsed and reformatted below.
                yesterdayText.setText(myTou.yesterdayProfit);
                // These fields must hold numeric strings, because Double.parseDouble throws
                // NumberFormatException on null or non-numeric text and this callback does not
                // catch it.
                double expect = Double.parseDouble(myTou.expectedProfit);
                double hold = Double.parseDouble(myTou.investAllMoney);
                double expectedPeriod = Double.parseDouble(myTou.expectedProfitAllPeriod);
                // In DecimalFormat pattern syntax this groups thousands and keeps two decimals, so
                // 1234567.891 becomes "1,234,567.89".
                String expectStr = CommonUtil.customFormat("###,##0.00", expect);
                String expectedPeriodStr = CommonUtil.customFormat("###,##0.00", expectedPeriod);
                String holdStr = CommonUtil.customFormat("###,##0.00", hold);

                //文本过长时按屏幕宽度缩小字号
                if(holdStr.length() > 10){

                    // The font size shrinks as the string grows so it fits in half the screen
                    // width. With a width of 1080 and "1,234,567.89" (12 characters), the size is
                    // 1080/2/12 = 45 before the division by sf.
                    holdText.setTextSize(Global.getInstance().screenModel.screenWidth/2/holdStr.length()/ LocusPassWordView.sf);
                }

                // Both amounts share one view as "expected/period", so their combined length
                // decides the shrink; the slash is not counted.
                if(expectStr.length() + expectedPeriodStr.length() > 10){

                    expectText.setTextSize(Global.getInstance().screenModel.screenWidth / 2 / (expectStr.length() + expectedPeriodStr.length()) / LocusPassWordView.sf);

                }

                expectText.setText(expectStr + "/" + expectedPeriodStr);
                holdText.setText(holdStr);
            }


            @Override
            public void onResultInfo(String resultCode, String resultInfo) {
                // Any result code except "1014" is shown to the user as a toast; "1014" produces
                // no message here.
                if(!resultCode.equals("1014")){
                    Toast.makeText(getApplicationContext(),resultInfo, Toast.LENGTH_SHORT).show();
            }
            }

            @Override
            public void onException(HttpException error, String msg) {
                // The hint shown on failure is hidden again by the next successful load.
                dlvProxy.setNonetmsgVisible(View.VISIBLE);
               Toast.makeText(getApplicationContext(),"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();

            }
        });

    }
}
