/*
 * Lets the user set a nickname and save it to the server. A TextWatcher caps the input by byte
 * length and, when the limit is exceeded, clears the field and toggles the keyboard. The save
 * button trims the text, rejects an empty result and sends the URL-encoded name through nikeName.
 * On success the raw trimmed name is written into the shared user info and saved through
 * SharedDao, and the screen finishes with result code 50.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 设置昵称页面
 */
public class NickNameActivity extends FatherActivity implements View.OnClickListener{
	private TextView tvTitle, right;
	private LinearLayout back,sendMessage;
	private EditText nikeNameEt;
	/**
	 * Holds the trimmed nickname from the last save click; the success callback stores this raw
	 * value rather than the encoded one that was sent.
	 */
	private String nikeNameStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name);
		initView();
	}

	private void initView() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		right = (TextView)findViewById(R.id.right);
		back = (LinearLayout)findViewById(R.id.back);

		sendMessage = (LinearLayout)findViewById(R.id.sendMessage);
		nikeNameEt = (EditText)findViewById(R.id.nikeNameEt);
		nikeNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getBytes uses the platform default charset, which is UTF-8 on Android, where a
                // Chinese character takes 3 bytes. Six such characters make 18 bytes, and a
                // seventh brings the total to 21, which trips the limit.
                int strLength = nikeNameEt.getText().toString().getBytes().length;
                if(strLength > 18){
                    Toast.makeText(getApplicationContext(),"昵称最多6汉字或12个字母",Toast.LENGTH_SHORT).show();
                    // Clearing the text fires onTextChanged again with zero bytes, which passes
                    // the check, so the handler does not recurse further. The whole entry is
                    // dropped, not just the extra character.
                    nikeNameEt.setText("");
                    InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than only hiding
                    // it.
                    inm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

		tvTitle.setText("设置昵称");
		right.setText("保存");
		// The right-hand title-bar container is made visible here and acts as the save button.
		sendMessage.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(this);
		sendMessage.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendMessage:
			nikeNameStr = nikeNameEt.getText().toString().trim();
			// The check runs after trim, so input made only of spaces counts as empty.
			if(nikeNameStr.equals("")){
				Toast.makeText(getApplicationContext(), "昵称设置不可为空", Toast.LENGTH_SHORT).show();
			}else{
				//昵称编码后提交
                nikeName(Uri.encode(nikeNameStr));
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 修改昵称
	 */
	private void nikeName(String nikeNameContent){
        XUtils xUtils = new XUtils();
        xUtils.addNickName(this, Global.getInstance().userInfo.memberId,
                Global.getInstance().userInfo.token, nikeNameContent, new XUtils.ResultCallback<String>() {
                    @Override
                    public void onCallSuccessed(String s, boolean isCache) {
                        Global.getInstance().userInfo.nickName = nikeNameStr;
                        SharedDao.saveUserInfo(Global.getInstance().userInfo);
                        // Result code 50 tells the caller that the nickname changed.
                        setResult(50);
                        Toast.makeText(getApplicationContext(), "设置昵称成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {
                    }

                    @Override
                    public void onResultInfo(String resultCode, String resultInfo) {
                        // Codes other than "1014" show the server message as a toast; "1014"
                        // produces no message here.
                        if(!resultCode.equals("1014")){
                            Toast.makeText(NickNameActivity.this,
                                    resultInfo, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(NickNameActivity.this,
                                "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                });
    }


}
