/*
 * Lets a signed-in user change the login password. The confirm button copies the three inputs into
 * fields and runs checkInput, and a passing form goes to the inherited initLoginView instead of
 * straight to the server. The request is sent from updateView, the SuddenLoginListener callback
 * registered in onCreate, which reads those fields. On success the new password replaces both
 * LoginUserInfo.pwd and the value saved through SharedDao, then the screen closes.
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
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

public class ChangePwdActivity extends FatherActivity implements FatherActivity.SuddenLoginListener {
    private LinearLayout back;
    private TextView tvTitle;
    private EditText pwd;
    private EditText newPwd;
    private EditText again_NewPwd;
    private Button pwdConfirm;
    /**
     * Written by the confirm handler and read later by updateView, so they carry the form values
     * across the initLoginView step; they stay null until the first confirm click.
     */
    private String oldpassword;
    private String password;
    private String again_Password;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        pwd = (EditText) findViewById(R.id.pwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        again_NewPwd = (EditText) findViewById(R.id.again_NewPwd);
        pwdConfirm = (Button) findViewById(R.id.pwdConfirm);

        tvTitle.setText("修改登录密码");

        // Lets FatherActivity call back into updateView, which is the only caller of
        // doResetPassword in this class.
        setSuddenLoginListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        pwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 从界面获取内容
                oldpassword = pwd.getText().toString();
                password = newPwd.getText().toString();
                again_Password = again_NewPwd.getText().toString();
                // The fields are assigned before validation, so updateView sends exactly what was
                // typed in this click.
                if (checkInput(oldpassword, password, again_Password)) {
                    initLoginView();
                }
            }

        });
    }

    @Override
    public void updateView() {
        doResetPassword(oldpassword, password);

    }


    /**
     * Only the first failing check is toasted, in this order: old, new and repeat empty, then the
     * old length, then the new length, then the match. An old password of 3 characters with an
     * empty new field therefore reports the empty new password. Lengths must be 6 to 16 inclusive.
     */
    private boolean checkInput(String oldpassword, String password, String again_Password) {
        if (oldpassword.equals("")) {
            Toast.makeText(ChangePwdActivity.this, "原登录密码不得为空", Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(ChangePwdActivity.this, "新登录密码不得为空", Toast.LENGTH_SHORT).show();
        } else if (again_Password.equals("")) {
            Toast.makeText(ChangePwdActivity.this, "新登录密码不得为空", Toast.LENGTH_SHORT).show();
        } else if ((oldpassword.length() > 5) && (oldpassword.length() < 17)) {
            if ((password.length() > 5) && (password.length() < 17)) {
                // With new "abc123" and repeat "abc124" the mismatch toast is shown and false is
                // returned.
                if (password.equals(again_Password)) {
                    return true;
                } else {
                    Toast.makeText(ChangePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ChangePwdActivity.this, "新密码长度为6-16位数字或英文", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ChangePwdActivity.this, "原密码长度为6-16位数字或英文", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 重置密码
     */
    private void doResetPassword(String oldpassword, String password) {
        // Passes type code "L" where ChangeTradePwdActivity passes "P" to the same changePwd call;
        // member id and token come from the Global singleton's current user.
        new XUtils().changePwd(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
                "L", oldpassword, password, new XUtils.ResultCallback<String>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Toast.makeText(ChangePwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        // 修改本地内存中密码
                        LoginUserInfo.pwd = password;
                        // 修改本地存储中密码
                        SharedDao.savePwd(password);

                        Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });
    }

}
