/*
 * First step of paying an order by bank card: the user types a card number, which a TextWatcher
 * splits into blocks of four, and Next runs doNext. doNext checks that the field is not empty,
 * validates the digits without spaces through PayUtils.checkBankCard, and asks the server which
 * channel handles the card. A PayChannel of type "LL" starts LianLianPayModel through doLLianPay;
 * type "YB" passes the order, the spaced card number and the bank name to BindCardActivity. The
 * order arrives in the extra written by jumpTo.
 */
package com.lorrinex.weilicai.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.PayChannel;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.pay.llian.LianLianPayModel;
import com.lorrinex.weilicai.ui.pay.utils.PayUtils;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

public class InputCardNoActivity extends FatherActivity implements View.OnClickListener {

	private TextView tvLimitInfo, tvTitle;
	private EditText etCardNo;
	private Button btnNext;
	private CreateOrder order;
	private String checkCardNoInfo, cardNo = "";

	private static final String EXTRAS_ORDER = "extras_order";
	private View back;
	/**
	 * Adds or removes the separator space as single characters are typed or deleted; edits of
	 * several characters, such as a paste, are left unformatted.
	 */
	TextWatcher autoAddSpaceTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count 1 means one character was added, and s already holds the new text. A length of
			// 4, 9 or 14 gets a space appended, so typing the fourth digit turns "6222" into "6222
			// " with the cursor after the space.
			if (count == 1) {// 输入
				if ((s.length() + 1) % 5 == 0) {
					// setText fires this callback again with count equal to the whole new length
					// (5 or more), so neither branch runs and the callback does not loop.
					etCardNo.setText(s + " ");
					etCardNo.setSelection(s.length() + 1);
				}
			} else if (count == 0) {// 删除
				// Deleting the space after a full block leaves a length of 4, 9 or 14, and the
				// last digit is then removed as well: "6222 " becomes "622".
				if (s.length() > 0 && (s.length() + 1) % 5 == 0) {
					etCardNo.setText(s.subSequence(0, s.length() - 1));
					etCardNo.setSelection(s.length() - 1);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_cardno);
		order = (CreateOrder) getIntent().getSerializableExtra(EXTRAS_ORDER);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLimitInfo = (TextView) findViewById(R.id.tvLimitInfo);
		btnNext = (Button) findViewById(R.id.btnNext);
		etCardNo = (EditText) findViewById(R.id.etCardNo);
		back = findViewById(R.id.back);
		etCardNo.addTextChangedListener(autoAddSpaceTextWatcher);
		tvTitle.setText("绑卡支付");
		back.setOnClickListener(this);
		tvLimitInfo.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNext:
			doNext();
			break;
		case R.id.tvLimitInfo:
			LimitInfoActivity.jumpTo(this);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back closes the screen directly and reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Shows a dialog that cannot be cancelled; its confirm button opens PayFailureActivity with
	 * the order details and the message, then closes this screen.
	 */
	private void cancelPay(final String msg) {
		new AlertDialog.Builder(this)
				.setTitle("小玖提示").setMessage(msg)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						PayFailureActivity.jumpTo(InputCardNoActivity.this, order.name,
								order.amount, order.serverTime, order.rate,
								order.timeLong, msg, order.orderNo);
						finish();
					}
				}).setCancelable(false).show();
	}

	private void doNext() {
		String sMemberId = "";
		// memberId falls back to an empty string when no user is stored.
		if (Global.getInstance().userInfo != null) {
			sMemberId = Global.getInstance().userInfo.memberId;
		}
		// 判断输入框是否已输入银行卡号
		if (checkCardNo()) {
			cardNo = etCardNo.getText().toString();
			String usedCardNo = cardNo.trim().replaceAll(" ", "");
			if (PayUtils.checkBankCard(usedCardNo)) {
				if(Global.getInstance().debug)Log.e("findBankCardInfo-onCallSuccessed", Global.getInstance().userInfo
						.memberId+"-"+cardNo);
				new XUtils().findBankCardInfo(this, sMemberId, Global.getInstance().userInfo.token, usedCardNo,
						new XUtils.ResultCallback<PayChannel>() {

							@Override
							public void onException(HttpException error, String msg) {
								super.onException(error, msg);
								Toast.makeText(InputCardNoActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResultInfo(String code, String msg) {
								// Code 1014 is the only result code that shows no toast.
								if (!code.equals("1014"))
									Toast.makeText(InputCardNoActivity.this, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onCallSuccessed(PayChannel entity, boolean isCache) {
								if(Global.getInstance().debug)Log.e("findBankCardInfo-onCallSuccessed", entity.bankName);
								// Any type other than "LL" or "YB" leaves the user on this screen
								// with no feedback.
								if (entity.type.equals("LL")) {
									doLLianPay(entity.idCardNo,cardNo.trim().replaceAll(" ", ""));
								} else if (entity.type.equals("YB")){
									// BindCardActivity receives the card number with its spaces
									// and removes them itself before each request.
									BindCardActivity.jumpTo(InputCardNoActivity.this, order,cardNo, entity.bankName);
								}
							}
						});
			} else {
				Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, checkCardNoInfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void doLLianPay(String identityNo,String bankCardNo){
		
		if(Global.getInstance().debug)Log.e("doLLianPay", order.orderNo+"-"+order.serverTime);
		
		// Sends order.payAmount rather than order.amount, and the ID number returned by the
		// channel lookup rather than a locally stored one.
		new LianLianPayModel(this).doLianLianPay(order.serverTime, bankCardNo, identityNo,
				Global.getInstance().userInfo.realName, order.payAmount,
				Global.getInstance().userInfo.memberId, order.orderNo,
				order.name, order.rate, order.timeLong, order.coupon);
	}

	/**
	 * Rejects only an empty field and always sets the same message; digit validation happens later
	 * in PayUtils.checkBankCard.
	 */
	private boolean checkCardNo() {
		checkCardNoInfo = "请输入正确的银行卡号";
		if (etCardNo.getText() == null || StringUtil.isEmpty(etCardNo.getText().toString())) {
			return false;
		} else
			return true;
	}
	
	/**
	 * Writes the order under the key that onCreate reads.
	 */
	public static void jumpTo(Context context, CreateOrder order) {
		Intent intent = new Intent(context, InputCardNoActivity.class);
		intent.putExtra(EXTRAS_ORDER, order);
		context.startActivity(intent);
	}
}
