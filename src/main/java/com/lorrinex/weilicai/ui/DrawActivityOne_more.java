/*
 * Shows the withdrawal confirmation screen for one or more bank cards. It loads the cards from the
 * server, lets the user fill in each card's city and branch, and submits every card in one batch
 * withdrawal request. The cards live in mListItems, which the row adapter reads and writes
 * directly. Branch edits arrive through each row's text watcher, and city choices come back
 * through a local broadcast that writes into the card at a shared row index. Static flags on
 * MyMoneyActivity and YituichuActivity decide which load and submit path runs. On success the
 * result screen opens, and on any result code except "1014" a failure screen opens.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Bank;
import com.lorrinex.weilicai.net.model.BankList;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawActivityOne_more extends FatherActivity {
    private LinearLayout back, isShow, LinearLayout001;
    private TextView tvTitle, detail;
    private ListView mListView;
    private Button tixian;
    private TextView amount, forgetPwd;
    private EditText pwd;
    /**
     * Read trimmed from the password field on each submit click, then replaced by the stored trade
     * password when typeBank is "1".
     */
    private String tradePwdStr = "";
    private BrightenAdapter adapter;
    private List<Bank> mListItems;
    /**
     * Static, so it outlives this screen; holds the bankId of the card whose details link was
     * tapped last.
     */
    public static String cardId = "";

	/**
	 * Overwritten by the validation scan on every submit click; these are not per-card values.
	 */
	public String cityName = "";
	public String subBankName = "";

    /**
     * Row index of the card whose city link was tapped last, set just before the area picker
     * opens.
     */
    public static int POS = 0;

    /**
     * The same string is used by sendBroadcast and by the receiver's filter, so the two must
     * match.
     */
    private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.DrawActivityOne_more.mReceiver";
    BroadcastReceiver mReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_sure_one_more);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        back=(LinearLayout) findViewById(R.id.back);
        LinearLayout001=(LinearLayout) findViewById(R.id.LinearLayout001);
        isShow=(LinearLayout) findViewById(R.id.isShow);

        tvTitle.setText("提现信息确认");

        tixian=(Button) findViewById(R.id.tixian);
        amount=(TextView) findViewById(R.id.amount);
        pwd=(EditText) findViewById(R.id.pwd);
        forgetPwd=(TextView) findViewById(R.id.forgetPwd);
        mListView=(ListView) findViewById(R.id.bankList);
        
        // The list must exist before the adapter is attached, because getCount reads its size at
        // once.
        if(mListItems==null){
        	mListItems=new ArrayList<Bank>();
        }

        adapter=new BrightenAdapter(this);

        mListView.setAdapter(adapter);

        tixian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tradePwdStr=pwd.getText().toString().trim();

                Gson gson = new Gson();

                // On every click: pick up city/branch for validation from the cards as entered
                // Scans cards in order and stops at the first one missing a city or a branch.
                // cityName and subBankName end up holding that card's values, or the last
                // card's raw values if none is missing.
                cityName = "";
                subBankName = "";
                for (int i = 0; i < mListItems.size(); i++) {
                	if(mListItems.get(i).cityName.equals("")){
                		cityName = "";
                		break;
                	}
                	if(mListItems.get(i).subBankName.equals("")){
                		subBankName = "";
                		cityName = mListItems.get(i).cityName;
                		break;
                	}
                	cityName = mListItems.get(i).cityName;
                	subBankName = mListItems.get(i).subBankName;
                }
                // An empty list leaves both names empty, so the city message is shown. Example:
                // cards A (city "X", branch "Y") and B (city "Z", branch "") stop at B with
                // cityName "Z" and subBankName "", which gives the branch message.
                if(cityName.equals("")){
                	Toast.makeText(DrawActivityOne_more.this, "请选择开户城市", Toast.LENGTH_SHORT).show();
                }else if(subBankName.equals("")){
                	Toast.makeText(DrawActivityOne_more.this, "请选择支行名称", Toast.LENGTH_SHORT).show();
                }
                else if(!MyMoneyActivity.typeBank.equals("1") && tradePwdStr.equals("")){
                	Toast.makeText(DrawActivityOne_more.this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                }else{
                	// In typeBank "1" mode the password sent is SetTradePwdActivity.tradepassword,
                	// not the field text.
                	if(MyMoneyActivity.typeBank.equals("1") && tradePwdStr.endsWith("")){
                		tradePwdStr = SetTradePwdActivity.tradepassword;
                	}
                	// The whole list goes in one request, with each card carrying its own branch,
                	// city and amount. The text fields are URL-encoded in a copy, so the cards
                	// keep their raw text for later edits and clicks.
                	Bank[] banks = gson.fromJson(gson.toJson(mListItems), Bank[].class);
                	for (Bank bank : banks) {
                		bank.subBankName = Uri.encode(bank.subBankName);
                		bank.cityName = Uri.encode(bank.cityName);
                		bank.bankName = Uri.encode(bank.bankName);
                		bank.provName = Uri.encode(bank.provName);
                	}
                	batchWithdrawMoney(gson.toJson(banks), tradePwdStr);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        forgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DrawActivityTwo.typeForget = "1";
                Intent in = new Intent(DrawActivityOne_more.this,ForgetPwdCodeActivity.class);
                startActivity(in);
            }
        });


        // Type "4" loads a single card for YituichuActivity.ORDERNO; any other type loads the
        // member's full card list.
        if(MyMoneyActivity.type.equals("4")){
        	initData(YituichuActivity.ORDERNO);
        }else{
        	initData();
        }

        // Matches the submit check: with typeBank "1" the row is hidden and the password field is
        // not required.
        if(MyMoneyActivity.typeBank.equals("1")){
        	isShow.setVisibility(View.GONE);
        }else{
        	isShow.setVisibility(View.VISIBLE);
        }
        
        // Registered after the list and adapter exist, since onReceive indexes mListItems and
        // refreshes the adapter.
        registerBroadcast();
    }

    private void initData(){
        XUtils xutils = new XUtils();
					xutils.withdrawMoneyConfirm(
	                        DrawActivityOne_more.this,
	                        Global.instance.userInfo.memberId,
	                        Global.instance.userInfo.token,
	                        new XUtils.ResultCallback<BankList>() {
	                            @Override
	                            public void onException(HttpException error, String msg) {
	                                Toast.makeText(DrawActivityOne_more.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
	                            }

	                            @Override
	                            public void onResultInfo(String code, String msg) {
	                                Toast.makeText(DrawActivityOne_more.this, msg, Toast.LENGTH_SHORT).show();
	                            }

	                            @Override
	                            public void onCallSuccessed(BankList entity, boolean isCache) {
	                            		// The adapter reads the mListItems field on every call, so
	                            		// swapping the reference is enough; notifyDataSetChanged
	                            		// rebuilds the rows.
	                            		mListItems=entity.bankList;
	                            		adapter.notifyDataSetChanged();
	                            		// With one card the total area is hidden; with more it is
	                            		// shown with the server's total withdrawMoney after a "￥"
	                            		// sign.
	                            		if(mListItems.size()==1){
			                                LinearLayout001.setVisibility(View.GONE);
			                            }else{
			                                LinearLayout001.setVisibility(View.VISIBLE);
			                                amount.setText("￥"+entity.withdrawMoney);
			                            }
	                            }
	                        });
        
    }

    /**
     * Fetches one card for the given order number and appends it to the existing list instead of
     * replacing it.
     */
    private void initData(String order){
        XUtils xutils = new XUtils();

        xutils.withdrawMoneyByOrderNo(
                DrawActivityOne_more.this,
                Global.instance.userInfo.memberId,
                Global.instance.userInfo.token,
                order,
                new XUtils.ResultCallback<String>() {
                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(DrawActivityOne_more.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        Toast.makeText(DrawActivityOne_more.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        // The total area is hidden before parsing, so it stays hidden even if
                        // parsing fails.
                        LinearLayout001.setVisibility(View.GONE);
                        try {
							JSONObject json = new JSONObject(entity);
							Bank bank = new Bank();
							// getString throws JSONException when a key is absent; the catch below
							// then prints the trace and no card is added.
							bank.bankId = json.getString("bankId");
							bank.bankCode = json.getString("bankCode");
							bank.bankName = json.getString("bankName");
							bank.subCardNo = json.getString("subCardNo");
							bank.cardWithdrawMoney = json.getString("cardWithdrawMoney");
							bank.provCode = json.getString("provCode");
							bank.cityCode = json.getString("cityCode");
							bank.provName = json.getString("provName");
							bank.cityName = json.getString("cityName");
							bank.subBankName = json.getString("subBankName");
							mListItems.add(bank);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                });

    }

    /**
     * str is the JSON array of URL-encoded cards. The type is "2" by default, or "4" with
     * YituichuActivity.ORDERNO as the order number.
     */
    private void batchWithdrawMoney(String str,String tradePwdStr) {

  		XUtils xutils = new XUtils();
  		String type = "2";
  		String orderNo = "";
  		if(MyMoneyActivity.type.equals("4")){
  			type = "4";
  			orderNo = YituichuActivity.ORDERNO;
  		}
  		xutils.batchWithdrawMoney(DrawActivityOne_more.this, Global.instance.userInfo.memberId, Global.instance.userInfo.token,
  				str,
  				tradePwdStr,
  				type,
  				orderNo,
  				new XUtils.ResultCallback<String>() {

  					@Override
  					public void onException(HttpException error,
  							String msg) {
  						Toast.makeText(DrawActivityOne_more.this, "网络异常，请稍后再试...",
  								Toast.LENGTH_SHORT).show();
  					}

  					@Override
  					public void onResultInfo(String code, String msg) {
  						// Code "1014" leaves the user on this screen with no message; every other
  						// code opens the failure screen with the server's text.
  						if(!code.equals("1014")){
  							TixianFailureActivity.jumpTo(DrawActivityOne_more.this, msg);
  						}

  					}

  					@Override
  					public void onCallSuccessed(String entity, boolean isCache) {
  						// Opens the result screen without finishing this one.
  						Intent in = new Intent(DrawActivityOne_more.this, DrawActivityResult.class);
  						startActivity(in);

  					}
  				});
  	}



/**
 * Non-static inner adapter: it reads the outer mListItems, and its row listeners write branch
 * edits and row indexes back into the outer fields.
 */
class BrightenAdapter extends BaseAdapter {

    LayoutInflater inflater;

    public BrightenAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return mListItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {
        // A new row is inflated on every call, so each row gets fresh listeners bound to its own
        // pos.
        view = getLayoutInflater().inflate(R.layout.activity_draw_bank, null);
        detail=(TextView) view.findViewById(R.id.detail);


        TextView telAmount=(TextView) view.findViewById(R.id.telAmount);
        ImageView bankImg=(ImageView) view.findViewById(R.id.bankImg);
        TextView bankName=(TextView) view.findViewById(R.id.bankName);
        TextView BanksubCardNo=(TextView) view.findViewById(R.id.BanksubCardNo);
        TextView cityName=(TextView) view.findViewById(R.id.cityName);
        final EditText tvBranchName=(EditText) view.findViewById(R.id.tvBranchName);

        detail.setVisibility(View.VISIBLE);
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // Outside order mode ("4") the shared order number is cleared before the card
               // detail screen opens.
               if(!MyMoneyActivity.type.equals("4"))YituichuActivity.ORDERNO = "";
                Intent intent = new Intent(DrawActivityOne_more.this, CardDetailActivtiy.class);
                cardId = mListItems.get(pos).bankId;
                startActivity(intent);
            }
        });

        telAmount.setText(mListItems.get(pos).cardWithdrawMoney);
        bankName.setText(mListItems.get(pos).bankName);
        BanksubCardNo.setText(mListItems.get(pos).subCardNo);
        // An empty city shows a placeholder prompt instead of the name.
        if(mListItems.get(pos).cityName.equals("")){
        	cityName.setText("请选择");
        }else{
        	cityName.setText(mListItems.get(pos).cityName);
        }
        
        // The text is set before the watcher is attached below, so showing the saved branch does
        // not write it back.
        if(mListItems.get(pos).subBankName.equals("")){
        	tvBranchName.setHint("请务必确保支行名称正确");
        }else{
        	tvBranchName.setText(mListItems.get(pos).subBankName);
        }
        
       tvBranchName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke stores the trimmed text into the card, so the submit scan sees
				// the latest branch; clearing the box stores "", which blocks submit.
				mListItems.get(pos).subBankName = s.toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        cityName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(DrawActivityOne_more.this,
                        AreaActivity.class);
                
                // Choosing a new city drops the stored branch when the box has text; the box keeps
                // its text until the rows are rebuilt.
                if(!tvBranchName.getText().toString().trim().equals("")){
                	mListItems.get(pos).subBankName = "";
                }
                POS = pos;
                startActivity(in);
            }
        });

        // The default icon is set first; the loop checks the first 14 entries of
        // BankCardActivity.bankCode and uses the image at the same index in bankCodeImg1, so a
        // card with no match keeps the default.
        bankImg.setBackgroundResource(R.drawable.bank_qita);

        for(int j=0;j<14;j++){
            if(BankCardActivity.bankCode[j].equals(mListItems.get(pos).bankCode)){
                bankImg.setBackgroundResource(BankCardActivity.bankCodeImg1[j]);
                break;
            }
        }


        return view;
    }
}



/**
 * Static, so another screen can notify this one through the app-local broadcast manager without
 * holding a reference to it.
 */
public static void sendBroadcast(Context context) {
    Intent intent = new Intent();
    intent.setAction(RECEIVER_ACTION);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
}

    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Writes the city name and code from AreaCityActivity into the card at
                // AreaCityActivity.POS, and provCode from AreaActivity.cityCode, then rebuilds the
                // rows so the city shows.
                if (intent.getAction().equals(RECEIVER_ACTION)) {
                	mListItems.get(AreaCityActivity.POS).cityName = AreaCityActivity.cityName;
                	mListItems.get(AreaCityActivity.POS).cityCode = AreaCityActivity.cityCode;
                	mListItems.get(AreaCityActivity.POS).provCode = AreaActivity.cityCode;
                	adapter.notifyDataSetChanged();
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mReceiver, filter);
    }

@Override
public void onDestroy(){
    super.onDestroy();
    // The null check covers a destroy that runs before registerBroadcast has finished.
    if(mReceiver != null && broadcastManager != null){
        broadcastManager.unregisterReceiver(mReceiver);
    }
    // Resets the shared flag so the typeBank "1" mode does not carry over to the next opening of
    // this screen.
    MyMoneyActivity.typeBank = "";
}

}
