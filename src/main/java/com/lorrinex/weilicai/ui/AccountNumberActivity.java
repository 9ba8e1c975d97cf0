/*
 * Shows the signed-in user's account rows (masked real name and ID, masked phone, trade-password
 * status, nickname, avatar) from the shared Global.instance.userInfo and opens an editing screen
 * for each row. Every editing screen that returns a result is started with request code 100.
 * onActivityResult then branches only on the result code (20 to 60) and redraws just the row that
 * changed. Full rendering happens in initView, reached through updateView once this activity is
 * registered as FatherActivity's SuddenLoginListener in onCreate. Logout clears the login flag,
 * persists it through SharedDao, notifies through MineFragment.sendBroadcast and finishes with
 * result 30.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.util.StringUtil;

/**
 * 账户信息页面
 */

public class AccountNumberActivity extends FatherActivity implements FatherActivity.SuddenLoginListener{
	/**
	 * initView enables or disables these clickable rows, so rows that are already complete
	 * (verified name, bound phone, set nickname) stop responding to taps.
	 */
	private LinearLayout back,bindingPhone,changePwd,changeTradePwd,nameAttestation,headPortrait,nickName;
	private TextView tvTitle,nameTv,phoneTv,tradePwdTv,nickNameTv;
	private ImageView nameImg,phoneImg,nickNameImg,headImg;
	private Button exitLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_number);
		back = (LinearLayout) findViewById(R.id.back);
		bindingPhone = (LinearLayout) findViewById(R.id.bindingPhone);
		changePwd = (LinearLayout) findViewById(R.id.changePwd);
		changeTradePwd = (LinearLayout) findViewById(R.id.changeTradePwd);
		nameAttestation = (LinearLayout) findViewById(R.id.nameAttestation);
		headPortrait = (LinearLayout) findViewById(R.id.headPortrait);
		nickName = (LinearLayout) findViewById(R.id.nickName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		nameTv = (TextView) findViewById(R.id.nameTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		tradePwdTv = (TextView) findViewById(R.id.tradePwdTv);
		nameImg = (ImageView) findViewById(R.id.nameImg);
		phoneImg = (ImageView) findViewById(R.id.phoneImg);
		exitLogin = (Button) findViewById(R.id.exit);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		nickNameImg = (ImageView) findViewById(R.id.nickNameImg);
		headImg = (ImageView) findViewById(R.id.headImg);
		tvTitle.setText("账号");

		// Registering here is what lets FatherActivity call updateView, which is the only shown
		// path into initView.
		this.setSuddenLoginListener(this);

		initLoginView();



		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AccountNumberActivity.this.finish();
			}
		});
		//绑定手机号
		bindingPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountNumberActivity.this,BindingPhoneActivity.class);
				// All child screens share request code 100. onActivityResult ignores requestCode,
				// so each child tells its outcome apart by its result code alone.
				startActivityForResult(it,100);
			}
		});
		changePwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountNumberActivity.this,ChangePwdActivity.class);
				// This screen is started without a result, so changing the login password does not
				// redraw anything here.
				startActivity(it);
			}
		});
		changeTradePwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// There are three cases. An empty mobile only shows a toast. "F" means no trade
				// password yet, so SetTradePwdActivity is opened for a result (code 40 updates the
				// label). Any other value opens the reset screen. mobile must be non-null here.
				if(Global.instance.userInfo.mobile.equals("")){
					Toast.makeText(AccountNumberActivity.this, "请绑定手机号", Toast.LENGTH_SHORT).show();
				}else if(Global.instance.userInfo.isSetTradePwd.equals("F")){
					Intent it = new Intent(AccountNumberActivity.this,SetTradePwdActivity.class);
					startActivityForResult(it,100);
				}else{
					Intent it = new Intent(AccountNumberActivity.this,ResetTradePwdActivity.class);
					startActivity(it);
				}
			}
		});
		//实名认证
		nameAttestation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountNumberActivity.this,NameAttestationActivity.class);
				startActivityForResult(it,100);
			}
		});
		//头像
		headPortrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountNumberActivity.this,HeadPortraitActivity.class);
				startActivityForResult(it,100);
			}
		});
		//昵称
		nickName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountNumberActivity.this,NickNameActivity.class);
				startActivityForResult(it,100);
			}
		});
		//退出登录
		exitLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	private void initView(){
		//姓名
		if(StringUtil.isEmpty(Global.instance.userInfo.realName)||StringUtil.isEmpty(Global.instance.userInfo.idCardNo)){
			nameTv.setText("未认证");
			nameImg.setVisibility(View.VISIBLE);
			nameAttestation.setEnabled(true);
		}else{
			// Only the last character of the name is kept, and the stars before it depend on the
			// name's length. For example, "ABC" becomes "**C" followed by "(**************",
			// idCardNo as stored, and ")". A 4-character name gets three stars, and any other
			// length gets one.
			if(Global.instance.userInfo.realName.length()==3){
				nameTv.setText("**"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}else if(Global.instance.userInfo.realName.length()==4){
				nameTv.setText("***"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}else{
				nameTv.setText("*"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}
			nameImg.setVisibility(View.GONE);
			nameAttestation.setEnabled(false);
		}
		//手机
		if(StringUtil.isEmpty(Global.instance.userInfo.mobile) || Global.instance.userInfo.mobile.length()<11){
			phoneTv.setText("未绑定");
			bindingPhone.setEnabled(true);
			phoneImg.setVisibility(View.VISIBLE);
		}else{
			phoneTv.setText(Global.instance.userInfo.mobile.substring(0,3)+"****"+Global.instance.userInfo.mobile.substring(7,11));
			bindingPhone.setEnabled(false);
			phoneImg.setVisibility(View.GONE);
		}
		//交易密码
		if(!Global.instance.userInfo.isSetTradePwd.equals("F")){
			tradePwdTv.setText("点击可修改");
		}else{
			tradePwdTv.setText("未设置");
		}
		//昵称
		if(!StringUtil.isEmpty(Global.instance.userInfo.nickName)){
			nickNameTv.setText(Global.instance.userInfo.nickName);
			nickName.setEnabled(false);
			nickNameImg.setVisibility(View.GONE);
		}else{
			nickNameTv.setText("未设置");
			nickName.setEnabled(true);
			nickNameImg.setVisibility(View.VISIBLE);
		}
		if(!StringUtil.isEmpty(Global.instance.userInfo.headPortraitCode)){
			// The code is compared with the 12 entries of HeadPortraitActivity.headStr, and the
			// drawable at the same index of head is used. If nothing matches, the previous
			// background is left in place.
			for(int i=0;i<12;i++){
				if(Global.instance.userInfo.headPortraitCode.equals(HeadPortraitActivity.headStr[i])){
					headImg.setBackgroundResource(HeadPortraitActivity.head[i]);
				}
			}
		}else{
			headImg.setBackgroundResource(R.drawable.head_img);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result codes are 20 for phone bound, 30 for name verified, 40 for trade password
		// set, 50 for nickname set and 60 for avatar chosen. This branch has no length check, so
		// it relies on mobile already holding at least 11 characters.
		if(20 == resultCode){
			phoneTv.setText(Global.instance.userInfo.mobile.substring(0,3)+"****"+Global.instance.userInfo.mobile.substring(7,11));
			bindingPhone.setEnabled(false);
			phoneImg.setVisibility(View.GONE);
		}else if(30 == resultCode){
			// This is the same masking as in initView, so both places must be changed together to
			// keep the display consistent.
			if(Global.instance.userInfo.realName.length()==3){
				nameTv.setText("**"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}else if(Global.instance.userInfo.realName.length()==4){
				nameTv.setText("***"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}else{
				nameTv.setText("*"+(Global.instance.userInfo.realName.substring(Global.instance.userInfo.realName.length() - 1, Global.instance.userInfo.realName.length()))+"(**************"+Global.instance.userInfo.idCardNo+")");
			}
			nameImg.setVisibility(View.GONE);
			nameAttestation.setEnabled(false);
		}else if(40 == resultCode){
			tradePwdTv.setText("已设置，点击可修改");
		}else if(50 == resultCode){
			nickNameTv.setText(Global.instance.userInfo.nickName);
			nickNameImg.setVisibility(View.GONE);
			nickName.setEnabled(false);
		}else if(60==resultCode){
			// Unlike initView, there is no empty check and no default image, so headPortraitCode
			// must be non-null when result 60 arrives.
			for(int i=0;i<12;i++){
				if(Global.instance.userInfo.headPortraitCode.equals(HeadPortraitActivity.headStr[i])){
					headImg.setBackgroundResource(HeadPortraitActivity.head[i]);
				}
			}
		}
		// Any other result code falls through to here without changing the view.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 退出账号
	 */
	public void exit(){
		// The negative button's listener is empty, so cancelling only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("确认要退出账号吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The order matters. The in-memory flag is cleared first so that the saved
						// user info and the separate saved login state both record the logout
						// before any listener is notified.
						Global.getInstance().userInfo.islogin = false;
						SharedDao.saveUserInfo(Global.getInstance().userInfo);
						SharedDao.saveLoginState(false);
						MineFragment.sendBroadcast(AccountNumberActivity.this);
						Toast.makeText(AccountNumberActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
						// Result 30 tells the caller that the user logged out. Here it means
						// something different from the child result 30 handled in
						// onActivityResult.
						setResult(30);
						MineFragment.sendBroadcast(AccountNumberActivity.this);
						AccountNumberActivity.this.finish();
					}
				}).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every close (back, logout or system destroy), so MineFragment.sendBroadcast
		// is called once more after the two calls made by logout.
		MineFragment.sendBroadcast(this);
	}

	@Override
	public void updateView() {
		// This is the SuddenLoginListener callback. It re-renders every row from the current
		// Global user info.
		initView();
	}
}
