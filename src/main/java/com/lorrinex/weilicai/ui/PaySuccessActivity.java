/*
 * Shows the outcome of a purchase for the order number passed in by jumpTo. onCreate wires the
 * buttons and calls initData, which asks XUtils.findBonusCoupon for the order's details. On a
 * non-null result, initPayInfo fills the screen and the share fields. The share button reads those
 * fields when tapped, and the detail row queries findOrderStatus and opens a follow-up screen
 * picked by its redirect value. The back button, the hardware back key and the management button
 * all call finishAll.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.PaySuccessCouponInfo;
import com.lorrinex.weilicai.net.model.PaySuccessInfo;
import com.lorrinex.weilicai.ui.share.Shareable;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

public class PaySuccessActivity extends FatherActivity {

    private static final String EXTRAS_AMOUNT = "extras_amount";

    /**
     * Order number key; read in onCreate and sent with both server calls.
     */
    private static final String EXTRAS_AMOUNT_ORDERNO = "extras_amount_orderno";
    
    private LinearLayout llLookDetail;
    
    private LinearLayout llGiveCouponInfo;
    
    private Button btnShare;
    
    private Button btnManagement;
    
    private String orderNo;

    private TextView tvProductName;

    private TextView tvAmount;

    private TextView tvTimelong;
    
    private TextView tvRate;  

    private TextView tvExpandRate;

    private ImageView ivIconGive;

    private TextView tvGiveCoupon;

    private TextView tvCouponInfo;

    private View vImgWord;
    
    private LinearLayout back;                      //返回按钮
    
    private TextView tvTitle;                      //标题

    /**
     * The share fields stay unset until initPayInfo runs with shareButton "T"; only the URL starts
     * non-null, as an empty string.
     */
    private String shareTitle;                  //赠送优惠券
    private String shareContent;                  //赠送优惠券
    private String shareImageUrl;
    private String shareCounponUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        orderNo = getIntent().getStringExtra(EXTRAS_AMOUNT_ORDERNO);
        
        llLookDetail = (LinearLayout) findViewById(R.id.llLookDetail);
        llGiveCouponInfo = (LinearLayout) findViewById(R.id.llGiveCouponInfo);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnManagement = (Button) findViewById(R.id.btnManagement);

        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvRate = (TextView) findViewById(R.id.tvRate);
        tvExpandRate = (TextView) findViewById(R.id.tvExpandRate);
        tvTimelong = (TextView) findViewById(R.id.tvTimelong);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        
        ivIconGive = (ImageView) findViewById(R.id.ivIconGive);
        tvGiveCoupon = (TextView) findViewById(R.id.tvGiveCoupon);

        tvCouponInfo = (TextView) findViewById(R.id.tvCouponInfo);
        vImgWord = findViewById(R.id.vImgWord);
        
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle); 
        
        tvTitle.setText("购买成功");
        back.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishAll();
			}        	
        });
        llLookDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLookDetail();
            }
        });
        
        btnShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reads the share fields at tap time, so a tap before the coupon response arrives
                // passes the empty URL and a null title, content and image.
                new Shareable(PaySuccessActivity.this).share(shareCounponUrl, shareTitle, shareContent, shareImageUrl);
            }
        });
        
        btnManagement.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finishAll();
                HomeActivity.jumpTo(PaySuccessActivity.this);
            }
        });
        
        initData();
    }

    /**
     * Requires shareButton and period to be non-null, since equals and length are called on them.
     * A shareButton of "T" shows the share button and picture and stores the share fields; any
     * other value hides both and leaves the fields as they were.
     */
    private void initPayInfo(PaySuccessCouponInfo entity) {
        if(entity.shareButton.equals("T")){
            vImgWord.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            shareCounponUrl = entity.shareCounponUrl;
            shareImageUrl = entity.jxCouponImageUrl;
            shareTitle = entity.jxCounponTitle;
            shareContent = entity.jxCounponContent;
        }else{
            vImgWord.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
        
        tvProductName.setText(entity.productName);

        // The amount is grouped with "###,###.##". The range passed to getSSB runs from index 4 to
        // one before the end, leaving the string's last character outside it.
        String strAmount = getString(R.string.pay_success_amount_yuan,
                CommonUtil.customFormat("###,###.##", entity.amount));
        tvAmount.setText(CommonUtil.getSSB(this, strAmount, 4, strAmount.length() - 1,
                                           R.style.info_confirm_amount));
        
        String sTimelong = getString(R.string.paysuccess_timelong, entity.period);
        // The start counts period.length() back from the end, and the end is length minus 1. For a
        // 10-character string and period "12", getSSB gets 8 and 9.
        tvTimelong.setText(CommonUtil.getSSB(this, sTimelong, sTimelong.length()
                - entity.period.length(), sTimelong.length() - 1, R.style.info_confirm_amount));
        // temp widens the styled rate range by one character when the extra rate is shown.
        int temp;
        if (!StringUtil.isEmpty(entity.expandProfit)) {
        	tvExpandRate.setText("+" + CommonUtil.customFormat("###.#", entity.expandProfit) + "%");
            tvExpandRate.setVisibility(View.VISIBLE);
            temp = 1;
        } else {
            tvExpandRate.setVisibility(View.GONE);
            temp = 0;
        }
        String rate = CommonUtil.customFormat("###.#", entity.expectProfit);
        String rateDisplay = getString(R.string.paysuccess_rate, rate);
        // The start counts rate.length() back from the end of rateDisplay, and the end is
        // rateDisplay.length() plus temp, so the appended "%" falls inside the range only when
        // temp is 1. With an 8-character rateDisplay and rate "9.5", the range is 5 to 8, or 5 to
        // 9.
        tvRate.setText(CommonUtil.getSSB(this, rateDisplay + "%", rateDisplay.length()
                - rate.length(), rateDisplay.length() + temp, R.style.info_confirm_amount));
        
        // The coupon row shows only when both descriptions are non-empty, and only then is the
        // icon loaded into ivIconGive.
        if (StringUtil.isEmpty(entity.couponValueDesc) || StringUtil.isEmpty(entity.couponCountDesc)) {
            llGiveCouponInfo.setVisibility(View.GONE);
        } else {
            llGiveCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText(entity.couponValueDesc);
            tvGiveCoupon.setText(entity.couponCountDesc);
            ImageViewLoader.loadImage(ivIconGive, entity.couponIcon, PaySuccessActivity.this); 
        }
    }

    private void initData() {
        // Passes "T", the member id and token from Global, and the order number. onException is
        // not overridden here, so network errors get only ResultCallback's own handling.
        new XUtils().findBonusCoupon(
                this, "T", Global.getInstance().userInfo.memberId,
                Global.getInstance().userInfo.token, orderNo,
                new XUtils.ResultCallback<PaySuccessCouponInfo>() {

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Log.e("doLookDetail-onResultInfo", "**" + msg);
                        // Code 1014 is not shown to the user; every other code shows msg as a
                        // toast.
                        if (!code.equals("1014")) {
                            Toast.makeText(PaySuccessActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }                    
                    }

                    @Override
                    public void onCallSuccessed(PaySuccessCouponInfo entity, boolean isCache) {
                        // A null entity leaves the screen with its layout defaults.
                        if(entity!=null){
                            initPayInfo(entity);
                        }
                    }
                });
    }

    private void doLookDetail() {
        // Queries the order by its number alone, without the member id or token.
        new XUtils().findOrderStatus(
                this, orderNo,
                new XUtils.ResultCallback<PaySuccessInfo>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        // Runs the base handling first, then adds a toast.
                        super.onException(error, msg);
                        Toast.makeText(PaySuccessActivity.this,
                                       "网络异常，请稍后再试...",
                                       Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Log.e("doLookDetail-onResultInfo", "**" + msg);
                        if (!code.equals("1014")) {
                            Toast.makeText(PaySuccessActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(PaySuccessInfo entity, boolean isCache) {
                        Log.e("doLookDetail", "**" + entity.redirect);
                        // DQR and CYZ both call finishAll and open their screen with
                        // extras_backType 4, WAIT shows a toast, and any other redirect does
                        // nothing. redirect must not be null.
                        if (entity.redirect.equals("DQR")) {// 待确认
                            finishAll();
                            Intent intent = new Intent(PaySuccessActivity.this, DaiquerenActivity.class);
                            intent.putExtra("extras_backType", 4);
                            startActivity(intent);
                        } else if (entity.redirect.equals("CYZ")) {// 持有中
                            finishAll();
                            Intent intent = new Intent(PaySuccessActivity.this,
                                    ChiyouzhongActivity.class);
                            intent.putExtra("extras_backType", 4);
                            startActivity(intent);
                        } else if (entity.redirect.equals("WAIT")) {
                            doWait();
                        }
                    }
                });
    }

    private void doWait() {
        Toast.makeText(PaySuccessActivity.this, "您太快了，太快了，让小玖歇歇您再试试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the amount and the order number under their keys and starts the screen from context.
     */
    public static void jumpTo(Context context, String amount, String orderNo) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra(EXTRAS_AMOUNT, amount);
        intent.putExtra(EXTRAS_AMOUNT_ORDERNO, orderNo);
        context.startActivity(intent);
    }
    
    /**
     * Back calls finishAll and returns false, so the event is reported as not handled here. Every
     * other key is passed to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of the short-circuit, super.onKeyDown is never called for the back key, so the
        // default back handling does not run from here.
        boolean result = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishAll();
            result = false;
        }
        
        return result;
    }
}
