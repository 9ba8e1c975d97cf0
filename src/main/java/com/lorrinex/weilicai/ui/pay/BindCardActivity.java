/*
 * Second step of binding a card for an order: jumpTo carries the order, card number and bank name
 * into onCreate, which prefills the card, bank, holder name and masked ID fields. The user enters
 * a phone number and taps the code button run by BtnGetCodeModel, whose status callback calls
 * bindingCardGetTelCode to save the phone and the returned requestId. doNext then submits that
 * requestId with the typed SMS code and the order number, and on success opens PayConfirmActivity.
 * Two TextWatchers enable each button only when its inputs are filled.
 */
package com.lorrinex.weilicai.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.pay.model.BtnGetCodeModel;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends FatherActivity implements View.OnClickListener, BtnGetCodeModel.OnStatusChangeListener {

	private TextView tvLimitInfo, tvTitle;
	private EditText etCardNo, etBank, etName, etIdNo, etMobile,etCode;
	private Button btnNext,btnGetCode;
	private CreateOrder order;
	/**
	 * Extra keys shared by jumpTo and onCreate; both sides must use the same strings.
	 */
	private static final String EXTRAS_ORDER = "extras_order";
	private static final String EXTRAS_CARDNO = "extras_cardno";
	private static final String EXTRAS_BANK = "extras_bank";
	/**
	 * mobile and requestId start empty and are filled by bindingCardGetTelCode; doNext sends
	 * whatever requestId holds at that moment.
	 */
	private String cardNo,mobile="",requestId="";
	/**
	 * Both start true because both fields start empty; each watcher updates its own flag and
	 * passes both to updateBtnNext.
	 */
	private boolean isMobileEmpty=true,isValideCodeEmpty=true;
	private View back;
	private BtnGetCodeModel btnGetCodeModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);
		Intent intent = getIntent();
		order = (CreateOrder) intent.getSerializableExtra(EXTRAS_ORDER);
		cardNo=intent.getStringExtra(EXTRAS_CARDNO);
		String bank=intent.getStringExtra(EXTRAS_BANK);
		
		back=findViewById(R.id.back);
		back.setOnClickListener(this);
		
		tvLimitInfo = (TextView) findViewById(R.id.tvLimitInfo);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnGetCode=(Button) findViewById(R.id.btnGetCode);
		
		etCardNo = (EditText) findViewById(R.id.etCardNo);
		etBank = (EditText) findViewById(R.id.etBank);
		etName = (EditText) findViewById(R.id.etName);
		etIdNo = (EditText) findViewById(R.id.etIdNo);
		
		etMobile = (EditText) findViewById(R.id.etMobile);
		etCode = (EditText) findViewById(R.id.etCode);
		
		etCardNo.setText(cardNo);
		etBank.setText(bank);
		etName.setText(Global.getInstance().userInfo.realName);
		
		String id=Global.getInstance().userInfo.idCardNo;
		// Shows only the last four characters behind six asterisks, e.g. an ID ending 1234 shows
		// as ******1234; idCardNo needs at least four characters or substring throws.
		etIdNo.setText("******"+id.substring(id.length()-4,id.length()));
		
		tvTitle.setText("绑卡支付银行卡");
		tvLimitInfo.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		btnGetCodeModel=new BtnGetCodeModel(btnGetCode);
		btnGetCodeModel.setOnStatusChangeListener(this);
		
		etMobile.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				if(StringUtil.isEmpty(editable.toString()))isMobileEmpty=true;
				else isMobileEmpty=false;
				updateBtnNext(isMobileEmpty, isValideCodeEmpty);
			}
			
		});
		etCode.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				if(StringUtil.isEmpty(editable.toString()))isValideCodeEmpty=true;
				else isValideCodeEmpty=false;
				updateBtnNext(isMobileEmpty, isValideCodeEmpty);
			}
			
		});
	}

	/**
	 * The parameters shadow the fields of the same names. Next needs both phone and code, while
	 * the code button needs only the phone, so clearing the phone disables both.
	 */
	private void updateBtnNext(boolean isMobileEmpty,boolean isValideCodeEmpty){
		if(!isMobileEmpty&&!isValideCodeEmpty)btnNext.setEnabled(true);
		else btnNext.setEnabled(false);
		if(!isMobileEmpty)btnGetCodeModel.setEnabled(true);
		else btnGetCodeModel.setEnabled(false);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvLimitInfo:
			LimitInfoActivity.jumpTo(this);
			break;
		case R.id.btnNext:
			doNext();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void doNext(){
		
		if(Global.getInstance().debug)Log.e("BindCardActivity-doNext()", order.orderNo);
		
		// Does nothing while the code field is empty; otherwise the card number goes out with
		// every space removed, so "6222 0000 1234" is sent as "622200001234".
		if (etCode.getText () != null && !StringUtil.isEmpty(etCode.getText().toString())) {
			new XUtils().bindingCardValidTelCode(this, Global.getInstance().userInfo
			.memberId, Global.getInstance().userInfo.token,
			requestId, etCode.getText().toString(),
			cardNo.trim().replaceAll(
					" ", ""),order.orderNo,CommonUtil.getIpAdress(this),"0",CommonUtil.getIMEI(this),
			new XUtils.ResultCallback<String>(){
				@Override
				public void onResultInfo(String code, String msg) {
					if(Global.getInstance().debug)Log.e("doNext-onResultInfo", code+"--"+msg);
					// A server-side failure only shows the returned message, and the user stays on
					// this screen.
					Toast.makeText(BindCardActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onCallSuccessed(String entity, boolean isCache) {
					if(Global.getInstance().debug)Log.e("doNext-onCallSuccessed", entity);
					// Forwards the phone number saved by the code request, not the current field
					// text, with the order amount and number.
					PayConfirmActivity.jumpTo(BindCardActivity.this, cardNo, order.amount, mobile, "bindId",order.orderNo);
				}	
			});
		}
	}
	
	private void bindingCardGetTelCode(){
		// Only a non-empty phone triggers a request; the number is saved before the call so doNext
		// can forward it.
		if (etMobile.getText () != null && !StringUtil.isEmpty(etMobile.getText().toString())) {
			mobile = etMobile.getText().toString();
			new XUtils().bindingCardGetTelCode(this, Global.getInstance().userInfo
			.memberId, Global.getInstance().userInfo.token,
			cardNo.trim().replaceAll(" ", ""),
			mobile,CommonUtil.getIpAdress(this),"0",CommonUtil.getIMEI(this),
			new XUtils.ResultCallback<String>(){
				@Override
				public void onResultInfo(String code, String msg) {
					if(Global.getInstance().debug)Log.e("bindingCardGetTelCode-onResultInfo", code+"--"+msg);
				}
				@Override
				public void onCallSuccessed(String entity, boolean isCache) {
					JSONObject json=null;
					// A body that is not JSON leaves json null and keeps the previous requestId; a
					// body without that key sets it to an empty string through optString.
					try {
						json=new JSONObject(entity);
					} catch (JSONException e) {
					}
					if(json!=null)requestId=json.optString("requestId");
					if(Global.getInstance().debug)Log.e("bindingCardGetTelCode-onCallSuccessed", entity+"-"+requestId);
				}
			});
		}
	}
	
	/**
	 * Called by InputCardNoActivity; the order travels as the Serializable object that onCreate
	 * reads back.
	 */
	public static void jumpTo(Context context,CreateOrder order,String cardNo,String bank){
		Intent intent = new Intent(context, BindCardActivity.class);
		intent.putExtra(EXTRAS_ORDER, order);
		intent.putExtra(EXTRAS_CARDNO, cardNo);
		intent.putExtra(EXTRAS_BANK, bank);
		context.startActivity(intent);
	}

	@Override
	public void onStatusChange(int status) {
		// Every status change from BtnGetCodeModel requests a code; the status value is not
		// checked.
		bindingCardGetTelCode();
	}
}
