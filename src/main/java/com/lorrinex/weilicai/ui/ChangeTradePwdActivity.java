/*
 * Changes the trade password. Confirm reads the three fields into locals, checkInput validates
 * them, and a passing form is sent at once through XUtils.changePwd with type "P", with no
 * listener step as in ChangePwdActivity. The new value must differ from LoginUserInfo.pwd, the
 * in-memory login password that ChangePwdActivity updates after its own change. Success only shows
 * a toast and closes the screen.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

public class ChangeTradePwdActivity extends FatherActivity {

    private LinearLayout back;
    private TextView tvTitle;
    private EditText tradePwd;
    private EditText tradeNewPwd;
    private EditText angin_tradeNewPwd;
    private Button tradePwdConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_trade_pwd);
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tradePwd = (EditText) findViewById(R.id.tradePwd);
        tradeNewPwd = (EditText) findViewById(R.id.tradeNewPwd);
        angin_tradeNewPwd = (EditText) findViewById(R.id.angin_tradeNewPwd);
        tradePwdConfirm = (Button) findViewById(R.id.tradePwdConfirm);

        tvTitle.setText("修改交易密码");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tradePwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 从界面获取内容
                String tradeoldpassword = tradePwd.getText().toString();
                String tradepassword = tradeNewPwd.getText().toString();
                String angin_tradepassword = angin_tradeNewPwd.getText().toString();

                if (checkInput(tradeoldpassword, tradepassword, angin_tradepassword)) {
                    // The values travel as locals, so nothing is kept in fields between clicks.
                    doResetPassword(tradeoldpassword, tradepassword);
                }
            }
        });
    }

    /**
     * Only the first failing check is toasted, in this order: old empty, old length outside 6 to
     * 16, new empty, repeat empty, new length, both new values equal to the login password, then
     * mismatch. Unlike ChangePwdActivity, the old length is checked before the new fields'
     * emptiness, so a 3-character old password with empty new fields reports the old length.
     */
    private boolean checkInput(String tradeoldpassword, String tradepassword, String angin_tradepassword) {
        if (tradeoldpassword.equals("")) {
            Toast.makeText(ChangeTradePwdActivity.this, "原交易密码不得为空", Toast.LENGTH_SHORT).show();
        } else if ((tradeoldpassword.length() < 6) || (tradeoldpassword.length() > 16)) {
            Toast.makeText(ChangeTradePwdActivity.this, "原交易密码必须为6-16位数字或英文", Toast.LENGTH_SHORT).show();
        } else if (tradepassword.equals("")) {
            Toast.makeText(ChangeTradePwdActivity.this, "新交易密码不得为空", Toast.LENGTH_SHORT).show();
        } else if (angin_tradepassword.equals("")) {
            Toast.makeText(ChangeTradePwdActivity.this, "新交易密码不得为空", Toast.LENGTH_SHORT).show();
        } else if ((tradepassword.length() < 6) || (tradepassword.length() > 16)) {
            Toast.makeText(ChangeTradePwdActivity.this, "新交易密码必须为6-16位数字或英文", Toast.LENGTH_SHORT).show();
        } else if (tradepassword.equals(LoginUserInfo.pwd) && angin_tradepassword.equals(LoginUserInfo.pwd)) {
            Toast.makeText(ChangeTradePwdActivity.this, "交易密码不能与登录密码相同", Toast.LENGTH_SHORT).show();
        } else if (!angin_tradepassword.equals(tradepassword)) {
            Toast.makeText(ChangeTradePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 重置密码
     */
    private void doResetPassword(String tradeoldpassword, String tradepassword) {
        // Member id and token come from the Global singleton; the callback toasts a network error
        // on exception and the server's own message on a result-info reply.
        new XUtils().changePwd(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
                "P", tradeoldpassword, tradepassword, new XUtils.ResultCallback<String>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Toast.makeText(ChangeTradePwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {

                        // Unlike the login-password change, neither LoginUserInfo nor SharedDao is
                        // updated on success.
                        Toast.makeText(ChangeTradePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });
    }


}
