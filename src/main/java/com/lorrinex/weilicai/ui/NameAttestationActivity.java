/*
 * Collects a real name and an ID number, checks them on the device, then submits them for
 * real-name verification. The confirm click first validates the ID with IdentityCard. It then
 * rejects an empty name, an empty ID and an invalid ID, in that order and each with its own toast,
 * and only then calls nameAttestation with the URL-encoded name. On success the callback stores
 * the raw name and the last four ID characters in the shared user info, saves it through SharedDao
 * and finishes with result code 30 for the caller.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.util.IdentityCard;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;

/**
 * 实名认证
 *
 */
public class NameAttestationActivity extends FatherActivity {

    private LinearLayout back;
    private EditText name, idNumber;
    private Button nameConfirm;
    /**
     * Holds the raw, unencoded name from the last confirm click; the success callback reads it, so
     * the saved name is not the percent-encoded form sent to the server.
     */
    private String nameTextStr;
    private TextView tvTitle;
    /**
     * Result of the last ID check; starts false and is reset to false when idCardValidate
     * throws.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_attestation);
        back = (LinearLayout)findViewById(R.id.back);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        name = (EditText)findViewById(R.id.name);
        idNumber = (EditText)findViewById(R.id.idNumber);
        nameConfirm = (Button)findViewById(R.id.nameConfirm);

        tvTitle.setText("实名认证");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameTextStr = name.getText().toString();
                String idNumberStr = idNumber.getText().toString();
                try {
                    // Runs before the empty checks; a ParseException sets flag to false.
                    flag = IdentityCard.idCardValidate(idNumberStr);
                } catch (ParseException e) {
                    flag = false;
                    e.printStackTrace();
                }
                // Because the checks run in this order, only the first failing rule is reported
                // and nothing is sent.
                if(StringUtil.isEmpty(nameTextStr)){
                    Toast.makeText(getApplicationContext(), "姓名不得为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtil.isEmpty(idNumberStr)){
                    Toast.makeText(getApplicationContext(), "身份证号不得为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!flag){
                    Toast.makeText(getApplicationContext(), "身份证号填写错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                //姓名编码
                nameAttestation(Uri.encode(nameTextStr),idNumberStr);
            }
        });

    }

    /**
     * 实名认证
     */
    private void nameAttestation(String name,final String idNumber){

        XUtils xUtils = new XUtils();
        xUtils.realNameValid(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, name, idNumber, new XUtils.ResultCallback<String>(){

            @Override
            public void onCallSuccessed(String s, boolean isCache) {
                Toast.makeText(getApplicationContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
                //保存实名
                Global.instance.userInfo.realName = nameTextStr;
                //保存身份证号最后四位
                Global.instance.userInfo.idCardNo = idNumber.substring(idNumber.
                        length() - 4, idNumber.length());
                SharedDao.saveUserInfo(Global.getInstance().userInfo);
                // The caller can check for result code 30 in onActivityResult to know that
                // verification succeeded.
                setResult(30);
                finish();
            }

            @Override
            public void onResultInfo(String resultCode, String resultInfo) {
                if(!resultCode.equals("1014")){
                    // Server messages appear in a dialog instead of a toast. Appending "" turns a
                    // null message into the text "null", and the empty listener leaves the button
                    // to simply dismiss the dialog.
                    new AlertDialog.Builder(NameAttestationActivity.this).setMessage(resultInfo+"").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
            }

            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
