/*
 * Final registration step: collects a password, registers the account with the phone number and
 * SMS code from the previous screen, then logs in right away. onCreate reads the "tel", "code",
 * "mIsShow" and "mImageUrl" extras. A valid password leads to register, whose success callback
 * calls LoginData, which stores the returned user in Global and SharedDao and then calls
 * doLoginSuccess. doLoginSuccess sets the static show and fuCeng flags, may open phone binding and
 * gesture-password setup, sends update broadcasts and closes the registration screens.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityFive extends FatherActivity {
    private LinearLayout back;
    private TextView tvTitle;
    private EditText pwd;
    private Button last;

    private String telText = "";
    private String codeText = "";

    private String mIsShow = "";
    private String mImageUrl = "";
    private ImageView isImage;
    /**
     * These static flags are read outside this class. doLoginSuccess sets show to "T" on every
     * successful login, and sets fuCeng to 1 only when gesture-password setup is started.
     */
    public static String show = "F";//显示弹框
    public static int fuCeng = 0;//是否为复层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_five);
        // Registering with MyApplication lets MyApplication.exit() in doLoginSuccess close this
        // screen along with the others.
        MyApplication.getInstance().addActivity(this);

        back = (LinearLayout) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pwd = (EditText) findViewById(R.id.pwd);
        last = (Button) findViewById(R.id.last);
        tvTitle.setText("注册");
        isImage = (ImageView) findViewById(R.id.isImage);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent it = getIntent();
        telText = it.getStringExtra("tel");
        codeText = it.getStringExtra("code");

        mIsShow = it.getStringExtra("mIsShow");
        mImageUrl = it.getStringExtra("mImageUrl");

        // The "mIsShow" extra is expected in the starting intent, because equals is called on it
        // directly. A banner is shown only for "T" with a non-empty URL.
        if (mIsShow.equals("T")) {
            if (!StringUtil.isEmpty(mImageUrl)) {
                isImage.setVisibility(View.VISIBLE);
                ImageViewLoader.loadImage(isImage, mImageUrl, this);
                // The banner height is a fifth of the screen width; for example, 1080 px wide
                // gives 216 px.
                isImage.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 5;
            }
        } else {
            isImage.setVisibility(View.GONE);
        }

        last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = pwd.getText().toString();
                if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "请您输入密码", Toast.LENGTH_SHORT).show();
                } else if (password.length() > 5 && password.length() < 17) {
                    // The invitation code is read from the static RegisterActivityThree field at
                    // click time, not from this intent.
                    register(telText, password, codeText, RegisterActivityThree.inputInvitationCodeText);
                } else {
                    Toast.makeText(getApplicationContext(), "密码长度为6-16位数字或英文", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void register(final String mobile, final String password, final String telCode, String invitationCode) {
        new XUtils().register(this, mobile, password, telCode,
                invitationCode, new XUtils.ResultCallback<String>() {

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
                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

                        // The registration event is reported to the analytics SDK only in release
                        // builds.
                        if (Global.appEnvironment == Global.AppEnvironment.release) {
                            TalkingDataAppCpa.onRegister(mobile);
                        }

                        // Logs in automatically with the same phone number and password that were
                        // just registered.
                        LoginData(mobile, password);
                    }
                });
    }

    private void LoginData(final String name, final String password) {
        new XUtils().login(this, name, password,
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
                        try {
                            JSONObject data = new JSONObject(entity);
                            // The response is parsed to check that it is JSON and then passed on
                            // as text to LoginUserInfo.
                            Global.getInstance().setUserInfo(new LoginUserInfo(data.toString()));
                            // The password is kept in a static field and in SharedDao below, next
                            // to the saved user info, login state and name.
                            LoginUserInfo.pwd = password;
                            Global.getInstance().userInfo.islogin = true;

                            SharedDao.saveUserInfo(Global.getInstance().userInfo);
                            SharedDao.saveLoginState(true);
                            SharedDao.saveName(name);
                            SharedDao.savePwd(password);

                            doLoginSuccess();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 登录成功处理
     */
    private void doLoginSuccess() {
        // 界面处理
        show = "T";
        // A user record with an empty mobile field is sent to phone binding first.
        if (Global.getInstance().userInfo.mobile.equals("")) {
            Intent intent1 = new Intent(this, BindingPhoneActivity.class);
            startActivity(intent1);
        }
        // Gesture-password setup opens on first use or when the stored gesture password is not
        // valid. Both this screen and the binding screen can be started in the same pass.
        if (!SharedDao.hasUsed() || !SharedDao.isTouchPasswordValid()) {
            SharedDao.saveHasUsed();

            show = "T";
            fuCeng = 1;
            Toast.makeText(this, "请您设置手势密码", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, SetHandPwdActivity.class);
            startActivity(intent);
        }
        LllimitedsaleActivity.sendBroadcast(this);
        // Closes every activity registered with MyApplication, including the earlier registration
        // steps.
        MyApplication.getInstance().exit();

        //通知跟新
        MineFragment.sendBroadcast(this);

        // finish() is still called after exit() so this screen is closed as well.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
