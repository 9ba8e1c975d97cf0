/*
 * Lets a logged-in user pay for an order passed in through jumpTo, choosing between an account
 * balance, a bound bank card or quick card payment. onResume clears selections and, once logged
 * in, initData fetches the pay methods, builds the balance row and the card list, and then howLong
 * starts a countdown that disables paying when it ends. A tap on pay goes through checkingPay,
 * which asks the server whether the chosen pay type is open, then either opens card entry or calls
 * doPay. doPay pays by the selected card through LianLianPayModel or by balance through payOrder.
 * The order object is read throughout, and initPayAmount rewrites its payAmount.
 */
package com.lorrinex.weilicai.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.SelectPayMethod;
import com.lorrinex.weilicai.net.model.SelectPayMethodList;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.NopayActivity;
import com.lorrinex.weilicai.ui.PaySuccessActivity;
import com.lorrinex.weilicai.ui.pay.llian.LianLianPayModel;
import com.lorrinex.weilicai.ui.pay.model.PayCard;
import com.lorrinex.weilicai.ui.pay.model.PayCardManager;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.TimerTextView;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayTypeActivity extends FatherActivity implements TimerTextView.OnTimerChangeListener,
		View.OnClickListener, PayCardManager.OnPayCardClick{
	
	/**
	 * Intent extra key shared by jumpTo, which stores the order, and onCreate, which reads it
	 * back; both must use this same key.
	 */
	private static final String EXTRAS_ORDER = "extras_order";
	// 请求码
	private static final int REQUEST_CODE_LOGIN = 1001; // 登录
	private CreateOrder order;
	private LinearLayout llContainer;
	private LinearLayout llFy;
	private LinearLayout llKj;
	private View back;
	private PayCardManager cardManager;
	private Button btnPay;
	private TextView tvTitle;
	private TextView tvFyTshi;
	private LinearLayout llUserQuickPay;
	private View llNonetHint;
	/**
	 * payFy wraps the balance row llFy and payKj wraps the quick-pay row llKj; both use
	 * PayModelFy, so each row's layout must contain ivFy, tvFyAcount and tvFyInfo.
	 */
	private PayModelFy payFy;
	private PayModelFy payKj;
	private TimerTextView tvTimer;
	private TextView tvPayAmount;
	
	/**
	 * Sent as the pay type to payOrder for balance payments, matching the "1" that checkingPay
	 * sends for the same method.
	 */
	private final static String PAY_TYPE_FY = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pay);
		llNonetHint = findViewById(R.id.llNonetHint);
		dlvProxy = new DataLackViewProxy();
		dlvProxy.setNonetmsgView(llNonetHint);
		
		// order must be non-null from here on, because initPayAmount writes its payAmount right
		// away; jumpTo is the entry that supplies it.
		order = (CreateOrder)getIntent().getSerializableExtra(EXTRAS_ORDER);
		back = this.findViewById(R.id.back);
		llContainer = (LinearLayout)this.findViewById(R.id.llContainer);
		llFy = (LinearLayout)this.findViewById(R.id.llFy);
		llKj = (LinearLayout)this.findViewById(R.id.llKj);
		llUserQuickPay = (LinearLayout)this.findViewById(R.id.llUserQuickPay);
		btnPay = (Button)findViewById(R.id.btnPay);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvPayAmount = (TextView)this.findViewById(R.id.tvPayAmount);
		tvFyTshi = (TextView)findViewById(R.id.tvFyTshi);
		
		tvTimer = (TimerTextView)this.findViewById(R.id.tvTimer);
		
		// Shows 0 until the server's amount arrives in initData, and also sets order.payAmount to
		// "0" until then.
		initPayAmount("0");
		tvTitle.setText("选择支付方式");
		tvTimer.setOnTimerChangeListener(this);
		back.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		llUserQuickPay.setOnClickListener(this);
		llFy.setOnClickListener(this);
		
		// cardManager draws bound cards into llContainer and calls back onPayCardClick when one is
		// tapped.
		cardManager = new PayCardManager(llContainer);
		cardManager.addListener(this);
		
		
		payFy = new PayModelFy(llFy);
		payKj = new PayModelFy(llKj);
	}
	
	/**
	 * Stores the amount in order.payAmount, which doPay later sends, then shows it with grouping
	 * and at most two decimals, e.g. "1234.5" displays as "1,234.5", styled over the whole text.
	 * parseDouble throws on non-numeric text, so callers must pass numeric strings.
	 */
	private void initPayAmount(String payAmount) {
		order.payAmount = payAmount;
		String amount = this.getString(R.string.info_confirm_title_amount, CommonUtil.customFormat("###,###.##", Double.parseDouble(payAmount)));
		tvPayAmount.setText(CommonUtil.getSSB(this, amount, 0, amount.length(), R.style.info_confirm_amount));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Selections are cleared on every return to the screen, so the user picks a method again
		// after coming back from card entry or a result screen.
		payFy.setChecked(false);
		cardManager.setNoChecked();
		// Without a session the login screen opens for a result; onActivityResult loads data only
		// after RESULT_OK.
		if(!Global.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
		else
			initData();
		
	}
	

	@Override
	public void onTimerEnd(View timerView) {
		btnPay.setText("支付超时");
		btnPay.setEnabled(false);
		llUserQuickPay.setEnabled(false);
		
	}

	@Override
	public void onSecondsChange(long seconds) {
		
	}
	
	/**
	 * Loads the pay methods for this order with the logged-in user's credentials; the countdown
	 * request in howLong is sent only after this load succeeds.
	 */
	private void initData() {
		XUtils utils = new XUtils();
		utils.getSelectPayMethod(this, Global.getInstance().userInfo.mobile, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, order.orderNo, new XUtils.ResultCallback<SelectPayMethodList>() {

			@Override
			public void onException(HttpException error, String msg) {
				super.onException(error, msg);
				// A network failure shows the no-network hint, while a server error code only
				// shows its message as a toast.
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
			}
			@Override
			public void onResultInfo(String code, String msg) {
				if(Global.getInstance().debug)
					Log.e("initData--onResult", new StringBuilder().append(code).append("--").append(msg).toString());
				Toast.makeText(SelectPayTypeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(SelectPayMethodList entity,
					boolean isCache) {
				dlvProxy.setNonetmsgVisible(View.GONE);
				
				// Users with a balance account (isFy "T") or at least one bound card get the
				// balance row, the card list and the quick-pay row; all others see only the
				// quick-pay option, preselected so one tap on pay proceeds. Example: isFy "F" with
				// an empty card list takes the else branch.
				if(("T".equals(entity.fy.isFy)) || ((entity.cardList != null) && (entity.cardList.size() > 0))) {
					payKj.setVisible(View.GONE);
					llUserQuickPay.setVisibility(View.VISIBLE);
					updateFyView(entity);
					updateCardView(entity);
				}
				else {
					
					payKj.setVisible(View.VISIBLE);
					llUserQuickPay.setVisibility(View.GONE);
					payKj.setChecked(true);
				}
				
				// An empty server amount keeps the amount already shown.
				if(!StringUtil.isEmpty(entity.payAmount))
					initPayAmount(entity.payAmount);
				
				if(Global.getInstance().debug)
					Log.e("initData--onResult", entity.toString());
				
				howLong();
			}
			
		});
	}
	
	private void howLong() {
		XUtils utils = new XUtils();
		// The server replies with JSON whose howLong field holds the remaining seconds, which is
		// handed to the timer; a JSON parse error is only printed and the timer is left unset.
		utils.howLong(this, order.orderNo, new XUtils.ResultCallback<String>() {

			@Override
			public void onResultInfo(String code, String msg) {
				if(Global.getInstance().debug)
					Log.e("howLong--howLong", new StringBuilder().append(code).append("--").append(msg).toString());
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					JSONObject json = new JSONObject(entity);
					String howLong = json.optString("howLong");
					tvTimer.setSeconds(Long.parseLong(howLong), 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	private void updateFyView(SelectPayMethodList entity) {
		// Hidden first so a hint from an earlier load does not stay when the new desc is empty.
		tvFyTshi.setVisibility(View.GONE);
		if(entity.fy.isFy.equals("T")) {//是否是服益用户
			payFy.setVisible(View.VISIBLE);
			if(!StringUtil.isEmpty(entity.desc)) {
				tvFyTshi.setVisibility(View.VISIBLE);
				tvFyTshi.setText(entity.desc);
			}
			
			//服益可用 = caBalance + cuBalance
			double dAcount = Double.parseDouble(entity.fy.caBalance) + Double.parseDouble(entity.fy.cuBalance);
			
			// The available balance is caBalance plus cuBalance and must cover order.amount for
			// the row to be enabled; e.g. 300 + 200 = 500 against an amount of 600 disables it,
			// and a disabled row no longer delivers taps, so it cannot be selected.
			if(dAcount >= Double.parseDouble(order.amount))
				payFy.setEnable(true);
			else
				payFy.setEnable(false);
			
			String acount = CommonUtil.customFormat("###,###.##", dAcount);
			String str = this.getResources().getString(R.string.pay_fyacount, acount);
			// Only the text after the first colon is styled; with no colon indexOf gives -1, so
			// styling starts at 0 and covers the whole text.
			payFy.setText(CommonUtil.getSSB(this, str, str.indexOf(":") + 1, str.length(), R.style.info_confirm_amount));
		}
		else
			payFy.setVisible(View.GONE);
	}
	
	/**
	 * A null list keeps the cards already shown; otherwise the container is cleared and rebuilt in
	 * server order, so repeated loads do not duplicate cards.
	 */
	private void updateCardView(SelectPayMethodList entity) {
		if(entity.cardList == null)
			return;
		
		cardManager.removeAllCard();
		SelectPayMethod spm;
		for(int i = 0;i < entity.cardList.size();i++) {
			spm = entity.cardList.get(i);
			PayCard pCard = new PayCard(LayoutInflater.from(this), spm.bankName, spm.subBankCardNo, spm.limitDesc, spm.bankCardNo,
					spm.idCardNo);
			cardManager.addCard(pCard);
		}
		cardManager.updateView();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnPay:
			// Taps within 1000 ms of the previous one are ignored, so one order is not checked
			// twice.
			if(CommonUtil.isFastClick(1000))
				return;
			
			// payKj is visible only when the user has neither a balance account nor cards, and
			// then paying proceeds only if that row is selected. Otherwise "bind" is used and
			// checkingPay decides between a selected card and the balance.
			if(payKj.isVisible()) {
				if(payKj.isSelect)
					checkingPay("quick");
			}
			else
				checkingPay("bind");
			break;
		case R.id.llUserQuickPay:
			checkingPay("quick");
			break;
		case R.id.llFy:
			// Selecting the balance clears any card selection, and onPayCardClick does the
			// reverse, so the balance and a card are not both shown as checked.
			if(!payFy.isSelect) {
				payFy.setChecked(true);
				cardManager.setNoChecked();
			}
			break;
		case R.id.back:
			onBack();
			break;
		case R.id.llKj:
			payKj.setChecked(true);
			break;
		}
	}
	
	private void onBack() {
		// Every activity is closed before NopayActivity opens with extras_backType 10.
		finishAll();
		
		Intent it = new Intent(SelectPayTypeActivity.this, NopayActivity.class);
		it.putExtra(NopayActivity.EXTRAS_BACKTYPE, 10);
		startActivity(it);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to onBack, like the on-screen back view; other keys
		// keep their default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * type "quick" leads to card entry after the server check and "bind" leads to doPay. The
	 * button is disabled first, and each failure path in this method turns it back on.
	 */
	private void checkingPay(final String type) {
		setPayBtnEnable(false);
		String payType;
		// payType "2" covers card payments, both a selected bound card and quick pay; "1" is the
		// balance.
		if(cardManager.getSelectPayCard() != null || type.equals("quick"))
			payType = "2";
		else
		{
			if(!payFy.isSelect) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				setPayBtnEnable(true);
				return;
			}
			
			payType = "1";
		}
		
		XUtils utils = new XUtils();
		utils.checkPaySystem(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, payType, new XUtils.ResultCallback<String>() {
            @Override
            public void onException(HttpException error, String msg) {
            	super.onException(error, msg);
            	setPayBtnEnable(true);
            	Toast.makeText(SelectPayTypeActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onResultInfo(String code, String msg) {
            	setPayBtnEnable(true);
            	// Code 3020 shows the server message in a dialog whose button only closes it;
            	// other codes only re-enable the button.
            	if(code.equals("3020")) {
            		new AlertDialog.Builder(SelectPayTypeActivity.this)
    				.setTitle("温馨提示")
    				.setMessage(msg)
    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    					}
    				}).show();
            	}
            }
            
            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
            	// For "bind" the button stays disabled until doPay's own result handling; for
            	// quick pay it is re-enabled before card entry opens with the same order.
            	if(type.equals("bind"))
            		doPay();
            	else {
            		setPayBtnEnable(true);
            		InputCardNoActivity.jumpTo(SelectPayTypeActivity.this, order);
            	}
            }
        });
	}
	
	public void setPayBtnEnable(boolean enable) {
		btnPay.setEnabled(enable);
	}
	
	private void doPay() {
		// A selected card takes priority over the balance; that branch hands the order's data and
		// the user's real name to LianLianPayModel.
		if(cardManager.getSelectPayCard() != null) {
			if(Global.getInstance().debug) {
				Log.e("doLLianPay", new StringBuilder().append(cardManager.getSelectPayCard().getCardNo()).
						append("-").append(order.orderNo).append("-").append(order.serverTime).toString());
			}
			LianLianPayModel llpm = new LianLianPayModel(this);
			//普通绑卡支付
			llpm.doLianLianPay(order.serverTime,
											cardManager.getSelectPayCard().getCardNo(),
											cardManager.getSelectPayCard().getIdentityNo(),
											Global.getInstance().userInfo.realName,
											order.payAmount, Global.getInstance().userInfo.memberId,
											order.orderNo,
											order.name, order.rate, order.timeLong, order.coupon);
		} else if(payFy.isSelect) {
			if(Global.getInstance().debug) {
				Log.e("payOrder--onResultInfo", new StringBuilder().append(Global.getInstance().userInfo.memberId).append("-").append(order.orderNo).toString());
			}
			
			XUtils utils = new XUtils();
			// Without a coupon an empty coupon id is sent.
			String couponId = "";
			if(order.coupon != null) {
				couponId = order.coupon.id;
			}
			
			utils.payOrder(this, order.orderNo, Global.getInstance().userInfo.memberId, couponId, Global.getInstance().userInfo.token, PAY_TYPE_FY, new XUtils.ResultCallback<String>() {

                @Override
                public void onException(HttpException error, String msg) {
                	super.onException(error, msg);
                	setPayBtnEnable(true);
                }
                
                @Override
                public void onResultInfo(String code, String msg) {
                	if(Global.getInstance().debug) {
                		Log.e("payOrder--onResultInfo", new StringBuilder().append(code).append(msg).toString());
                	}
                	
                	setPayBtnEnable(true);

					// Any server error code opens the failure screen with the order details and
					// the server message.
					PayFailureActivity.jumpTo(SelectPayTypeActivity.this, order.name, order.payAmount, order.serverTime, order.rate, order.timeLong, msg, order.orderNo);
                }
                
                @Override
                public void onCallSuccessed(String entity, boolean isCache) {
                	if(Global.getInstance().debug) {
                		Log.e("payOrder--onCallSuccessed", entity);
                	}

					// Payment tracking is reported only in the release environment.
					if(Global.appEnvironment == Global.AppEnvironment.release){
						TalkingDataAppCpa.onOrderPaySucc(Global.getInstance().userInfo.memberId, order.orderNo, 0, "CNY", "fy");
					}
                	
                	setPayBtnEnable(true);
                	
                	// The success screen receives order.amount, not the payAmount shown on this
                	// screen.
                	PaySuccessActivity.jumpTo(SelectPayTypeActivity.this, order.amount, order.orderNo);
    			}
            });
			
		} else {
			setPayBtnEnable(true);
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
    
    /**
     * Entry point for this screen; the order travels as a serializable intent extra under
     * EXTRAS_ORDER.
     */
    public static void jumpTo(Context context, CreateOrder order) {
        final Intent intent = new Intent(context, SelectPayTypeActivity.class);
        intent.putExtra(EXTRAS_ORDER, order);
        context.startActivity(intent);
    }

	@Override
	public void onPayCardClick() {
		payFy.setChecked(false);
	}
	
	/**
	 * Wraps one pay-method row: a checkbox image, an account text and an info text, with isSelect
	 * kept in step with the image by setChecked.
	 */
	class PayModelFy {
		public boolean isSelect = false;
		private ImageView ivSelect;
		private TextView tvFyAcount;
		private TextView tvFyInfo;
		private View view;
		
		public PayModelFy(View view) {
			this.ivSelect = (ImageView)view.findViewById(R.id.ivFy);
			this.tvFyAcount = (TextView)view.findViewById(R.id.tvFyAcount);
			this.tvFyInfo = (TextView)view.findViewById(R.id.tvFyInfo);
			this.view = view;
		}
		
		public void setVisible(int visible) {
			this.view.setVisibility(visible);
		}
		
		public boolean isVisible() {
			return this.view.getVisibility() == View.VISIBLE;
		}
		
		public void setText(String text) {
			this.tvFyAcount.setText(text);
		}
		
		public void setFyInfo(String info) {
			this.tvFyInfo.setText(info);
		}
		
		public void setText(SpannableStringBuilder text) {
			this.tvFyAcount.setText(text);
		}
		
		/**
		 * checkingPay and doPay read isSelect, so selection must go through this method for the
		 * image and the flag to agree.
		 */
		public void setChecked(boolean checked) {
			if(checked)
				ivSelect.setImageResource(R.drawable.bg_checkbox_p);
			else
				ivSelect.setImageResource(R.drawable.bg_checkbox_n);
			
			isSelect = checked;
		}
		
		/**
		 * Besides turning taps on or off, the background colour marks availability: c2 when
		 * enabled, c32 when not.
		 */
		public void setEnable(boolean enable) {
			if(enable) {
				view.setBackgroundColor(getResources().getColor(R.color.c2));
				view.setEnabled(true);
			}
			else {
				view.setBackgroundColor(getResources().getColor(R.color.c32));
				view.setEnabled(false);
			}
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login loads data here; other results and request codes are ignored,
        // and onResume checks the login state again.
        if (REQUEST_CODE_LOGIN == requestCode) {
            if (RESULT_OK == resultCode) {
            	initData();
            }
        }
	}

}
