/*
 * Loads the member's fund summary from the server and shows the account balance and the
 * withdrawable amount. It also shows or hides the withdraw button, the records link and the
 * isShowFy section based on flags in the response. A withdraw tap passes through identity
 * verification, then trade-password setup, then opens one of two withdrawal screens. Which screen
 * opens depends on the last server "type". The public static fields type, amount and typeBank keep
 * values from the last response or routing step beyond this instance. A local broadcast sent
 * through sendBroadcast makes a live instance refetch the summary.
 */
package com.lorrinex.weilicai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Withdrawal;
import com.lorrinex.weilicai.net.model.WithdrawalList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyActivity extends FatherActivity {
	
	private LinearLayout back;
	private TextView tixian;
	private TextView jilu;
	// 账户余额
	private TextView caBalance;
	// 可提现金额
	private TextView withdrawMoney;
	/**
	 * Server "type" from the last successful fund query. "2" routes withdrawals to
	 * DrawActivityOne_more and any other value to DrawActivityTwo. It stays empty until the first
	 * response arrives, so an earlier tap opens DrawActivityTwo.
	 */
	public static String type = "";
	/**
	 * Formatted withdrawable figure from the last response. It comes from withdrawMoney when type
	 * is "2" and from noCardMoney otherwise.
	 */
	public  static String amount="";
	/**
	 * Starts as an empty list in onCreate and is replaced wholesale by the list that initData2
	 * receives.
	 */
	private List<Withdrawal> mListItems;
	private  TextView tvTitle;
	private LinearLayout isShowFy;
	/**
	 * 提现标示
	 */
	public static String typeBank = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		back = (LinearLayout) findViewById(R.id.back);
		jilu = (TextView) findViewById(R.id.jilu);
		tixian = (TextView) findViewById(R.id.tixian);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		caBalance = (TextView) findViewById(R.id.caBalance);
		withdrawMoney = (TextView) findViewById(R.id.withdrawMoney);
		isShowFy=(LinearLayout) findViewById(R.id.isShowFy);
		tvTitle.setText("我的资金");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The first stage opens NameAttestationActivity when userInfo is null or not verified. The
		// second opens SetTradePwdActivity when isSetTradePwd is "F", marking typeBank "1". Both
		// use request code 100 and continue in onActivityResult.
		tixian.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// 判断身份认证
				if (Global.getInstance().userInfo == null
						|| !Global.getInstance().userInfo.isRz()) {
					Intent intent = new Intent(MyMoneyActivity.this,
							NameAttestationActivity.class);
					startActivityForResult(intent, 100);
				} else {
					// userInfo is non-null here because the first condition already returned the
					// null case to verification.
					if (Global.instance.userInfo.isSetTradePwd.equals("F")) {
						typeBank = "1";
						Intent in = new Intent(MyMoneyActivity.this,
								SetTradePwdActivity.class);
						startActivityForResult(in, 100);
					} else {
						typeBank = "";
						if (type.equals("2")) {
							Intent in = new Intent(MyMoneyActivity.this,
									DrawActivityOne_more.class);
							startActivity(in);
						} else {
							Intent in = new Intent(MyMoneyActivity.this,
									DrawActivityTwo.class);
							startActivity(in);
						}
					}
				}
			}
		});
		
		jilu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MyMoneyActivity.this,
						TixianJiluActivity.class);
				startActivity(in);
			}
		});
		
		// Ensures mListItems is never null before initData2 assigns it.
		if (mListItems == null) {
			mListItems = new ArrayList<Withdrawal>();
		}

		// Runs after every view is bound, because the response callback writes to those views.
		initData();
		registerBroadcast();
	}

	/**
	 * Sends memberId and token from Global.instance.userInfo, so a null userInfo throws here
	 * rather than in the callback.
	 */
	private void initData() {
		XUtils xUtils = new XUtils();
		
		xUtils.findMyFund(MyMoneyActivity.this,
				Global.instance.userInfo.memberId,
				Global.instance.userInfo.token,
				new XUtils.ResultCallback<String>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(MyMoneyActivity.this,
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Result code "1014" is silently ignored; any other code shows the server
						// message as a toast.
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						try {
							// "fy" holds a JSON string that is parsed a second time; isFy and
							// caBalance come from it, the rest from the top level. A missing key
							// throws before type is assigned, so the catch leaves every view and
							// static field unchanged.
							JSONObject jsonObject = new JSONObject(entity);

							JSONObject jsonPingTai = new JSONObject(jsonObject
									.getString("fy"));

							String isFy = jsonPingTai
									.getString("isFy");
							String isShow = jsonObject.getString("isShow");
							String caBalanceStr = jsonPingTai
									.getString("caBalance");// 账户余额
							String withdrawMoneyStr = jsonObject
									.getString("withdrawMoney");// 可提现余额
							String noCardMoneyStr = jsonObject
									.getString("noCardMoney");
							type = jsonObject.getString("type");
							// isShow "T" shows the records link; any other value hides it. isFy
							// "F" hides the isShowFy section; any other value shows it.
							if (isShow.equals("T")) {
								jilu.setVisibility(View.VISIBLE);
							} else {
								jilu.setVisibility(View.GONE);
							}
							 if(isFy.equals("F")) {
							 isShowFy.setVisibility(View.GONE);
							 }else {
							 isShowFy.setVisibility(View.VISIBLE);
							 }
							// 返回账户余额
							caBalance.setText(CommonUtil.customFormat(
									"###,###.##", caBalanceStr));
							// Only type "2" reads withdrawMoney; "3" and every other value read
							// noCardMoney through identical branches. The withdraw button hides
							// only when the formatted string equals exactly "0", in which case
							// "0.00" is displayed.
							if (type.equals("2")) {
								if (CommonUtil.customFormat("###,###.##",
										withdrawMoneyStr).equals("0")) {
									tixian.setVisibility(View.GONE);
									withdrawMoney.setText("0.00");
								} else {
									tixian.setVisibility(View.VISIBLE);
									// 可提现余额
									withdrawMoney
											.setText(CommonUtil.customFormat(
													"###,###.##",
													withdrawMoneyStr));
								}
								amount = CommonUtil.customFormat("###,###.##",
										withdrawMoneyStr);
							} else if (type.equals("3")) {
								if (CommonUtil.customFormat("###,###.##",
										noCardMoneyStr).equals("0")) {
									tixian.setVisibility(View.GONE);
									withdrawMoney.setText("0.00");
								} else {
									tixian.setVisibility(View.VISIBLE);
									// 可提现余额
									withdrawMoney
											.setText(CommonUtil.customFormat(
													"###,###.##",
													noCardMoneyStr));
								}
								amount = CommonUtil.customFormat("###,###.##",
										noCardMoneyStr);
							} else {
								if (CommonUtil.customFormat("###,###.##",
										noCardMoneyStr).equals("0")) {
									tixian.setVisibility(View.GONE);
									withdrawMoney.setText("0.00");
								} else {
									tixian.setVisibility(View.VISIBLE);
									// 可提现余额
									withdrawMoney
											.setText(CommonUtil.customFormat(
													"###,###.##",
													noCardMoneyStr));
								}
								amount = CommonUtil.customFormat("###,###.##",
										noCardMoneyStr);
							}
							

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Fetches the withdrawal history and uses only its size, to toggle the records link.
	 */
	private void initData2() {
		XUtils xUtils = new XUtils();

		xUtils.queryWithdrawalList(MyMoneyActivity.this,
				Global.instance.userInfo.memberId,
				Global.instance.userInfo.token,
				new XUtils.ResultCallback<WithdrawalList>() {
					@Override
					public void onException(HttpException error, String msg) {
						
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
					
					@Override
					public void onResultInfo(String code, String msg) {
						if (!code.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(WithdrawalList entity,
							boolean isCache) {
						// An empty history hides the records link and a non-empty one shows it.
						// This overrides whatever isShow last set.
						mListItems = entity.withdrawaList;
						if(mListItems.size()==0){
							jilu.setVisibility(View.GONE);
						}else{
							jilu.setVisibility(View.VISIBLE);
						}
						
							
					}
				});
	
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored; only resultCode decides the next step. A result of 40 sets
		// typeBank "1" and goes straight to the withdrawal screen chosen by type.
		if (40 == resultCode) {
			typeBank = "1";
			if (type.equals("2")) {
				Intent in = new Intent(MyMoneyActivity.this,
						DrawActivityOne_more.class);
				startActivity(in);
			} else {
				Intent in = new Intent(MyMoneyActivity.this,
						DrawActivityTwo.class);
				startActivity(in);
			}
		}
		// Result 30 resumes the tap flow at the trade-password check, with the same branches and
		// typeBank values as the tixian listener.
		if (resultCode == 30) {
			if (Global.instance.userInfo.isSetTradePwd.equals("F")) {
				typeBank = "1";
				Intent in = new Intent(MyMoneyActivity.this,
						SetTradePwdActivity.class);
				startActivityForResult(in, 100);
			} else {
				typeBank = "";
				if (type.equals("2")) {
					Intent in = new Intent(MyMoneyActivity.this,
							DrawActivityOne_more.class);
					startActivity(in);
				} else {
					Intent in = new Intent(MyMoneyActivity.this,
							DrawActivityTwo.class);
					startActivity(in);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 本地广播
	 */
	private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.MyMoneyActivity.mReceiver";

	/**
	 * Static, so any component holding a Context can ask a live MyMoneyActivity to reload.
	 * LocalBroadcastManager delivers only to receivers registered in this process.
	 */
	public static void sendBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(RECEIVER_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private LocalBroadcastManager broadcastManager;
	BroadcastReceiver mReceiver;

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION);
		// The filter already limits delivery to RECEIVER_ACTION. The action check inside onReceive
		// repeats that filter before refetching the fund summary.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(RECEIVER_ACTION)) {
					initData();
				}
			}
		};
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * Undoes the registration made in onCreate; the null checks cover a receiver that was never
	 * created or a manager that was never obtained.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			if (broadcastManager != null) {
				broadcastManager.unregisterReceiver(mReceiver);
			}
		}
	}
	
}
