/*
 * Confirms a payment with an already bound card. It shows the amount, the card's last four digits
 * and the phone number from the launching intent, lets the user request an SMS code and then
 * submits it. onCreate reads the five extras written by jumpTo and at once calls bindingCardPay
 * with the bind id and order number. The get-code button reaches payOrderGetTelCode through
 * BtnGetCodeModel's status callback, and the confirm button sends the typed code with
 * payOrderValidTelCode. A successful validation opens PaySuccessActivity with the amount extra and
 * the order number. All three requests use orderNo plus the member id and token from Global.
 */
package com.lorrinex.weilicai.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.PaySuccessActivity;
import com.lorrinex.weilicai.ui.pay.model.BtnGetCodeModel;
import com.lorrinex.weilicai.util.CommonUtil;

/**
 * 绑卡支付  验证绑卡并开始支付
 */
public class PayConfirmActivity extends FatherActivity implements View.OnClickListener, BtnGetCodeModel.OnStatusChangeListener{
    private TextView tvPayAmount;
    private TextView tvCardInfo;
    private TextView tvPhone;
    private TextView tvLimitInfo;
    private TextView tvTitle;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnConfirm;
    private BtnGetCodeModel btnGetCodeModel;
    /**
     * Both are overwritten in onCreate from the intent, so the empty defaults hold only until
     * then; a missing extra leaves them null.
     */
    private String bindId = "";
    private String orderNo = "";

    /**
     * Extra keys written by jumpTo and read by onCreate and doConfirmPay; both sides must use
     * these same constants.
     */
    private static final String EXTRAS_CARDNO = "extras_cardno";
    private static final String EXTRAS_AMOUNT = "extras_amount";
    private static final String EXTRAS_MOBILE = "extras_mobile";
    private static final String EXTRAS_BINDID = "extras_bindid";
    private static final String EXTRAS_ORDERNO = "extras_orderno";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payconfirm);

        Intent intent = getIntent();
        bindId = intent.getStringExtra(EXTRAS_BINDID);
        orderNo = intent.getStringExtra(EXTRAS_ORDERNO);

        String mobile = intent.getStringExtra(EXTRAS_MOBILE);
        String amount = intent.getStringExtra(EXTRAS_AMOUNT);
        String cardNo = intent.getStringExtra(EXTRAS_CARDNO);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("支付确认");

        tvCardInfo = (TextView) findViewById(R.id.tvCardInfo);
        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvLimitInfo = (TextView) findViewById(R.id.tvLimitInfo);

        tvPhone.setText(getString(R.string.pay_yb_confirm_mobile, mobile));
        // The span starts one character after the first colon in the formatted text, so only the
        // part after it gets the amount style.
        amount = getString(R.string.pay_yb_confirm_amount, amount);
        tvPayAmount.setText(CommonUtil.getSSB(this, amount, amount.indexOf(":") + 1, amount.length(), R.style.info_confirm_amount));
        // Spaces are stripped so the last four characters are digits, e.g. "6222 0000 1234 5678"
        // ends as "5678"; the number must keep at least four characters here or substring throws.
        cardNo = cardNo.trim().replaceAll(" ", "");
        cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
        cardNo = getString(R.string.pay_yb_confirm_cardno, cardNo);
        // Styling runs from the first asterisk in the formatted card text to its end.
        tvCardInfo.setText(CommonUtil.getSSB(this, cardNo, cardNo.indexOf("*"), cardNo.length(), R.style.info_confirm_amount));

        etCode = (EditText) findViewById(R.id.etCode);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        btnGetCodeModel = new BtnGetCodeModel(btnGetCode);
        // Every status change the code button's model reports triggers a new code request through
        // onStatusChange.
        btnGetCodeModel.setOnStatusChangeListener(this);

        tvLimitInfo.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The bind-card payment request goes out as soon as the screen opens, before any code is
        // asked for; its success entity is not used.
        init();
    }

    private void init(){
        new XUtils().bindingCardPay(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
                bindId, orderNo, CommonUtil.getIpAdress(this), "0", CommonUtil.getIMEI(this), new XUtils.ResultCallback<String>() {
            @Override
            public void onResultInfo(String code, String msg) {
                Toast.makeText(PayConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLimitInfo:
                LimitInfoActivity.jumpTo(this);
                break;
            case R.id.btnConfirm:
                doConfirmPay();
                break;
        }
    }

    /**
     * 验证验证码支付充值
     */
    private void doConfirmPay() {
        // The code is sent exactly as typed, together with the same orderNo used to request it.
        String telCode = etCode.getText().toString();
        XUtils utils = new XUtils();
        utils.payOrderValidTelCode(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, orderNo, telCode, new XUtils.ResultCallback<String>() {
            @Override
            public void onResultInfo(String code, String msg) {
                // Every result code except "1014" is shown as a toast; that one stays silent.
                if (!code.equals("1014")) {
                    Toast.makeText(PayConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                // The amount is read again from the raw intent extra, because onCreate only
                // reformatted its own local copy.
                PaySuccessActivity.jumpTo(PayConfirmActivity.this, getIntent().getStringExtra(EXTRAS_AMOUNT), orderNo);
            }
        });
    }

    public static void jumpTo(Context context, String cardNo, String amount, String mobile, String bindId, String orderNo){
        Intent intent = new Intent(context, PayConfirmActivity.class);
        intent.putExtra(EXTRAS_CARDNO, cardNo);
        intent.putExtra(EXTRAS_AMOUNT, amount);
        intent.putExtra(EXTRAS_MOBILE, mobile);
        intent.putExtra(EXTRAS_BINDID, bindId);
        intent.putExtra(EXTRAS_ORDERNO, orderNo);
        context.startActivity(intent);
    }

    @Override
    public void onStatusChange(int status) {
        getTelCode();
    }

    /**
     * 发送获取充值验证码请求
     */
    private void getTelCode() {
        // Both outcomes are logged at error level; failures are also toasted, and the success
        // entity is only logged.
        XUtils utils = new XUtils();
        utils.payOrderGetTelCode(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, orderNo, new XUtils.ResultCallback<String>() {
            @Override
            public void onResultInfo(String code, String msg) {
                Log.e("getTelCode-onResultInfo", msg);
                Toast.makeText(PayConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                Log.e("getTelCode-onCallSuccessed", entity);
            }
        });

    }
}
