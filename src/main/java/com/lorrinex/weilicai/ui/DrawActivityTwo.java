/*
 * Confirms a withdrawal to a bank card: it shows the amount with a masked name and ID number,
 * validates the card, city, branch and trade password, then calls XUtils.bindBankCard. Which
 * sections and button label appear, and which request type is sent, depend on the static flags
 * MyMoneyActivity.type and MyMoneyActivity.typeBank, read throughout. City selection happens in
 * AreaActivity, whose codes are read from static fields. The city label is refreshed when another
 * screen calls sendBroadcast, which reaches the receiver registered in onCreate. On success the
 * flow moves to DrawActivityOne_more (type "3") or DrawActivityResult; onDestroy unregisters the
 * receiver and clears typeBank.
 */
package com.lorrinex.weilicai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.pay.utils.PayUtils;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawActivityTwo extends FatherActivity {
    /**
     * sendBroadcast and the receiver's filter both use this action, so city updates only arrive
     * while the two match.
     */
    private final static String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.DrawActivityTwo.mReceiver";
    private LinearLayout back, isShow, forgetPwd,isShow001,area;
    private TextView tvTitle, tvName, tvAmount, tvAmount1, tvIsCard, cityCode;
    private EditText etBankCard,tvBranchName,tradePwd;
    private Button noBankWithdraw;
    private String cardNo = "",cityCodeStr = "",tradePwdStr = "";
    /**
     * Static, so the "1" set before opening ForgetPwdCodeActivity stays visible to other screens
     * after this activity ends.
     */
    public static String typeForget = "";
    BroadcastReceiver mReceiver;
    private LocalBroadcastManager broadcastManager;//本地广播,只能在APP内部发送.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_sure_two);
        back = (LinearLayout) findViewById(R.id.back);
        isShow = (LinearLayout) findViewById(R.id.isShow);
        isShow001 = (LinearLayout) findViewById(R.id.isShow001);
        forgetPwd = (LinearLayout) findViewById(R.id.forgetPwd);
        area = (LinearLayout) findViewById(R.id.area);
        noBankWithdraw = (Button) findViewById(R.id.noBankWithdraw);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvAmount1 = (TextView) findViewById(R.id.tvAmount1);
        tvName = (TextView) findViewById(R.id.tvName);
        tvIsCard = (TextView) findViewById(R.id.tvCard);
        cityCode = (TextView) findViewById(R.id.cityCode);
        etBankCard = (EditText) findViewById(R.id.etBankCard);
        tradePwd = (EditText) findViewById(R.id.tradePwd);
        tvBranchName = (EditText) findViewById(R.id.tvBranchName);
        tvTitle.setText("提现信息确定");
        // With type "4" the amount is fetched asynchronously by order number, and both amount
        // views keep their layout text until the reply; otherwise it is copied from
        // MyMoneyActivity.amount.
        if (MyMoneyActivity.type.equals("4")){
            initData(YituichuActivity.ORDERNO);
        } else {
            tvAmount.setText("￥" + MyMoneyActivity.amount);
            tvAmount1.setText("￥" + MyMoneyActivity.amount);
        }
        // Only the last character of the name is kept: a 3-character name shows "**" plus its last
        // character, a 4-character name shows "***" plus it, and any other length shows "*" plus
        // it, so a 2-character name shows "*" and its second character.
        if (Global.instance.userInfo.realName.length() ==3){
            tvName.setText("**" +  Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()));
        }else if (Global.instance.userInfo.realName.length() ==4){
            tvName.setText("***" +  Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()));
        }else{
            tvName.setText("*" +  Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()));
        }
        tvName.setEnabled(false);
        // A fixed run of 14 asterisks is prefixed to whatever idCardNo holds; the value itself is
        // not trimmed.
        tvIsCard.setText("**************" +  Global.instance.userInfo.idCardNo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeForget = "1";
                Intent in = new Intent(DrawActivityTwo.this,ForgetPwdCodeActivity.class);
                startActivity(in);
            }
        });
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(DrawActivityTwo.this,AreaActivity.class);
                startActivity(in);
            }
        });
        // typeBank "1" always hides isShow; isShow is visible only when typeBank is not "1" and
        // type is not "3". Type "3" shows isShow001 and labels the button as the next step, and
        // every other type hides isShow001 and labels it as withdraw.
        if (MyMoneyActivity.typeBank.equals("1")){
            isShow.setVisibility(View.GONE);
            if (MyMoneyActivity.type.equals("3")) {
                isShow001.setVisibility(View.VISIBLE);
                noBankWithdraw.setText("下一步");
            }else{
                noBankWithdraw.setText("提现");
                isShow001.setVisibility(View.GONE);
            }
        }else {
            if (MyMoneyActivity.type.equals("3")) {
                isShow.setVisibility(View.GONE);
                isShow001.setVisibility(View.VISIBLE);
                noBankWithdraw.setText("下一步");
            }else{
                isShow.setVisibility(View.VISIBLE);
                noBankWithdraw.setText("提现");
                isShow001.setVisibility(View.GONE);
            }
        }
        noBankWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNext();
            }
        });
        // Registered here so city picks made in AreaActivity update cityCode while this screen is
        // open; it is paired with the unregister in onDestroy.
        registerBroadcast();
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: non-empty card field,
     * PayUtils.checkBankCard on the space-stripped number, city text, branch name, then the
     * password rules. If typeBank is not "1" and the password is empty, type "3" still submits
     * with an empty password and other types are refused. Otherwise, when typeBank is "1", the
     * typed password is replaced by SetTradePwdActivity.tradepassword before submitting.
     */
    private void doNext() {
        if (!checkCardNo()) {
            Toast.makeText(DrawActivityTwo.this, checkCardNoInfo, Toast.LENGTH_SHORT).show();
        } else {
            cardNo = etBankCard.getText().toString().trim();
            cityCodeStr = cityCode.getText().toString().trim();
            tradePwdStr = tradePwd.getText().toString().trim();
            String branchName = tvBranchName.getText().toString().trim();
            // Spaces are removed so a number typed in groups of four still passes the card check.
            String usedCardNo = cardNo.trim().replaceAll(" ", "");
            if (!PayUtils.checkBankCard(usedCardNo)) {
                Toast.makeText(DrawActivityTwo.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
            } else if (cityCodeStr.equals("")){
                Toast.makeText(DrawActivityTwo.this, "请选择开户城市", Toast.LENGTH_SHORT).show();
            } else if (branchName.equals("")){
                Toast.makeText(DrawActivityTwo.this, "请选择支行名称", Toast.LENGTH_SHORT).show();
            } else if (!MyMoneyActivity.typeBank.equals("1") && tradePwdStr.equals("")) {
                if (MyMoneyActivity.type.equals("3")) {
                    tradePwdStr = "";
                    // The branch name is URI-encoded before it is handed to the request.
                    bindBankCard(cardNo.replaceAll(" ", ""), tradePwdStr, Uri.encode(branchName));
                }else{
                    Toast.makeText(DrawActivityTwo.this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (MyMoneyActivity.typeBank.equals("1") && tradePwdStr.endsWith("")){
                    tradePwdStr = SetTradePwdActivity.tradepassword;
                }
                bindBankCard(cardNo.replaceAll(" ", ""), tradePwdStr, Uri.encode(branchName));
            }
        }
    }
    private String checkCardNoInfo;
    /**
     * Only tests that the card field is non-empty; it also sets the message that doNext shows when
     * it fails.
     */
    private boolean checkCardNo() {
        checkCardNoInfo = "请输入正确的银行卡号";
        return (etBankCard.getText() != null)
                && !StringUtil.isEmpty(etBankCard.getText().toString()) ;
    }
    /**
     * The request type is derived here: type "4" sends "4" with YituichuActivity.ORDERNO;
     * otherwise the order number is empty, and an empty password sends "3" while a non-empty one
     * sends "1". The city codes sent come from AreaActivity.cityCode and
     * AreaCityActivity.cityCode, not from the cityCode label.
     */
    private void bindBankCard(final String cardNo,final String tradePwdStr,final String subBankName) {
        String type,orderNo;
        if (MyMoneyActivity.type.equals("4")){
            orderNo = YituichuActivity.ORDERNO;
            type = "4";
        }else{
            orderNo = "";
            if (tradePwdStr.equals("")) {
                type = "3";
            }else{
                type = "1";
            }
        }
        new XUtils().bindBankCard(DrawActivityTwo.this,
                Global.instance.userInfo.memberId, Global.instance.userInfo.token, type, cardNo,AreaActivity.cityCode,AreaCityActivity.cityCode,tradePwdStr,orderNo, subBankName, new XUtils.ResultCallback<String>() {
            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(DrawActivityTwo.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                // Result code "1014" is ignored here; any other code opens TixianFailureActivity
                // with the server message.
                if (!code.equals("1014")) {
                    TixianFailureActivity.jumpTo(DrawActivityTwo.this,msg);
                }
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                // In the type "3" flow this screen finishes and DrawActivityOne_more opens; other
                // types open DrawActivityResult and leave this activity on the back stack.
                if (MyMoneyActivity.type.equals("3")) {
                    Intent in = new Intent(DrawActivityTwo.this, DrawActivityOne_more.class);
                    startActivity(in);
                    finish();
                }else{
                    Intent in = new Intent(DrawActivityTwo.this, DrawActivityResult.class);
                    startActivity(in);
                }
            }
        });
    }

    /**
     * Reads cardWithdrawMoney from the JSON reply into both amount views; a parse failure only
     * prints the stack trace and leaves the amounts unchanged.
     */
    private void initData(String orderNo) {
        new XUtils().withdrawMoneyByOrderNo(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token,orderNo, new XUtils.ResultCallback<String>() {

            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(DrawActivityTwo.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                Toast.makeText(DrawActivityTwo.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(entity);
                    tvAmount.setText("￥" + json.getString("cardWithdrawMoney"));
                    tvAmount1.setText("￥" + json.getString("cardWithdrawMoney"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    TextWatcher autoAddSpaceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One character added: when length + 1 is a multiple of 5 a space is appended. For
            // example, typing the 4th digit gives length 4, and 5 % 5 == 0 appends a space with
            // the cursor at 5.
            if(count == 1){
                if ((s.length() + 1) % 5 == 0) {
                    etBankCard.setText(s + " ");
                    etBankCard.setSelection(s.length() + 1);
                }
            }else if(count == 0) {
                if (s.length() > 0) {
                    if ((s.length() + 1) % 5 == 0) {
                        String temp = s.subSequence(0, s.length() - 1)
                                .toString();
                        etBankCard.setText(temp);
                        etBankCard.setSelection(s.length() - 1);
                    }
                }
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }


    };

    /**
     * Posts through LocalBroadcastManager, so only receivers inside this app, here the one in
     * registerBroadcast, get it.
     */
    public static void sendBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to this action; the label takes the name last
                // stored in AreaCityActivity.cityName.
                if (intent.getAction().equals(RECEIVER_ACTION)) {
                    cityCode.setText(AreaCityActivity.cityName);
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(DrawActivityTwo.this);
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null && broadcastManager != null)
            broadcastManager.unregisterReceiver(mReceiver);
        // Resets the shared static flag so later screens reading typeBank see it empty.
        MyMoneyActivity.typeBank = "";
    }
}
