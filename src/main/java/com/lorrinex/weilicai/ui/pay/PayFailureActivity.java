/*
 * Shows a failed purchase: product name, amount, order time, annual rate, term and a reason, all
 * from the launching intent. It then asks the server for details of the same order, to replace the
 * amount and show an extra rate. jumpTo writes the extras under short keys that onCreate reads
 * back, and initData runs last in onCreate, so every view it updates is already bound. Retry and
 * the back key return to SelectPayTypeActivity, and the home button opens HomeActivity. The phone
 * button opens the dialer after setting Global's isOnBackground flag, and onResume clears that
 * flag.
 */
package com.lorrinex.weilicai.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.PaySuccessCouponInfo;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;

public class PayFailureActivity extends FatherActivity implements View.OnClickListener {
    private static final String EXTRAS_REASON_MSG = "extras_reason_msg";
    private static final String EXTRAS_ORDERNO = "extras_orderno";

    /**
     * One-letter extra keys shared only between jumpTo and onCreate; renaming one on either side
     * loses that value.
     */
    private static final String TIMELONG = "t";
    private static final String YEARRATE = "y";
    private static final String GOODSNAME = "c";
    private static final String BUYAMOUNT = "b";
    private static final String ORDERTIME = "o";
    private View back;
    private Button llPhone;
    private TextView btnBack;
    private Button btnTryAgain;
    private TextView tvTitle;
    private TextView buyAmount;
    private TextView orderTime;
    private TextView goodsName;
    private TextView yearRate;
    private TextView timeLong;
    private TextView tvReasonMsg;
	private String orderNo;
	private TextView tvExpandRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failure);

        Intent intent = getIntent();
        String goodsNames = intent.getStringExtra(GOODSNAME);
        String buyAmounts = intent.getStringExtra(BUYAMOUNT);
        String orderTimes = intent.getStringExtra(ORDERTIME);
        String yearRates = intent.getStringExtra(YEARRATE);
        String timeLongs = intent.getStringExtra(TIMELONG);
        String reasonMsg = intent.getStringExtra(EXTRAS_REASON_MSG);
		orderNo = intent.getStringExtra(EXTRAS_ORDERNO);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        llPhone = (Button) findViewById(R.id.llPhone);
        btnBack = (TextView) findViewById(R.id.btnBack);
        orderTime = (TextView) findViewById(R.id.orderTime);
        goodsName = (TextView) findViewById(R.id.goodsName);
        yearRate = (TextView) findViewById(R.id.yearRate);
        timeLong = (TextView) findViewById(R.id.timeLong);
        buyAmount = (TextView) findViewById(R.id.buyAmount);
        tvReasonMsg = (TextView) findViewById(R.id.tvReasonMsg);
        tvExpandRate = (TextView) findViewById(R.id.tvExpandRate);
		// Kept hidden until findBonusCoupon returns a non-empty expandProfit.
		tvExpandRate.setVisibility(View.GONE);
        tvTitle.setText("支付失败");

        goodsName.setText(goodsNames);
        tvReasonMsg.setText("可能的原因：" + reasonMsg);
        // Separators are stripped, so a value shaped "yyyy-MM-dd HH:mm:ss" becomes fourteen digits
        // matching yyyyMMddHHmmss, which formatDate then prints as yyyy-MM-dd HH:mm; a null extra
        // would throw here.
        orderTimes = orderTimes.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        orderTime.setText(CommonUtil.formatDate("yyyyMMddHHmmss", orderTimes, "yyyy-MM-dd HH:mm"));
        // Raw extras get suffixes or prefixes added; string concatenation turns a missing extra
        // into the text "null".
        yearRate.setText(yearRates + "%");
        timeLong.setText(timeLongs + "天");
        buyAmount.setText("￥" + buyAmounts);

        btnTryAgain.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before handing off to the dialer; onResume resets it to false when the user
                // comes back.
                Global.getInstance().isOnBackground = true;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);

            }
        });
		
	    initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls backTo(SelectPayTypeActivity) and returns false without calling
        // super; every other key returns whatever super.onKeyDown returns.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backTo(SelectPayTypeActivity.class);
                ret = false;
                break;
            default:
                if (ret) {
                    ret = super.onKeyDown(keyCode, event);
                }
        }
        return ret;
    }
	
	private void initData() {
        XUtils utils = new XUtils();
        // The literal "F" is sent with this order's number; failures are only logged, so the
        // screen keeps the values from the intent.
        utils.findBonusCoupon(this, "F", Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, orderNo, new XUtils.ResultCallback<PaySuccessCouponInfo>() {

            @Override
            public void onResultInfo(String code, String msg) {

                Log.e("doLookDetail-onResultInfo", "**"+msg);

            }

            @Override
            public void onCallSuccessed(PaySuccessCouponInfo entity, boolean isCache) {
				
				// The server amount replaces the intent amount only when it is non-empty.
				if(!StringUtil.isEmpty(entity.payAmount)){
					
					buyAmount.setText("￥"+ entity.payAmount);
				}
				
                if(!StringUtil.isEmpty(entity.expandProfit)){
                    tvExpandRate.setVisibility(View.VISIBLE);
                    // Shown as "+value%", e.g. an expandProfit of 0.5 displays "+0.5%"; emptiness
                    // is checked on the field, then the getter supplies the text.
                    tvExpandRate.setText("+"+entity.getExpandProfit()+"%");
                }
               
            }
        });
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clears the flag set before dialing and sets onForeground, a field inherited from
		// FatherActivity.
		Global.getInstance().isOnBackground = false;
		onForeground = true;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTryAgain:
                // Retry uses the same backTo target as the back key, while the toolbar back view
                // only finishes this screen.
                backTo(SelectPayTypeActivity.class);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btnBack:

                // Starts HomeActivity without finishing this screen and without intent flags.
                Intent it = new Intent(this,HomeActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Each argument is stored under the key of the matching field above; orderNo later drives the
     * coupon query in initData.
     */
    public static void jumpTo(Context context, String tvGoodsName, String tvBuyAmount, String tvOrderTime, String tvYearRate, String tvTimeLong, String reasonMsg, String orderNo) {
        Intent intent = new Intent(context, PayFailureActivity.class);
        intent.putExtra(GOODSNAME, tvGoodsName);
        intent.putExtra(BUYAMOUNT, tvBuyAmount);
        intent.putExtra(ORDERTIME, tvOrderTime);
        intent.putExtra(YEARRATE, tvYearRate);
        intent.putExtra(TIMELONG, tvTimeLong);
        intent.putExtra(EXTRAS_REASON_MSG, reasonMsg);
		intent.putExtra(EXTRAS_ORDERNO, orderNo);
        context.startActivity(intent);
    }
}
