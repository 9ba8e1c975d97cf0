/*
 * Shows the user's investments that are awaiting confirmation as an expandable list, acting as the
 * InvestList callback object for InvestListParentActivity, which owns the list data (keys,
 * investRecordsMap) and the list proxy. initData asks the server for records of type "2" and
 * passes the parsed JSON to updateData, and onRestart repeats that request. Each child row is laid
 * out by product category code. For failed bids the Withdraw button writes shared static fields,
 * then calls initData(order), which saves bankId and sends the user to name verification,
 * trade-password setup or a draw screen. onActivityResult resumes that routing from the saved
 * bankId.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.InvestRecords;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInvestList returns this, so the parent calls back into this class for row views, titles, data
 * loading and child clicks.
 */
public class DaiquerenActivity extends InvestListParentActivity implements InvestListParentActivity.InvestList {
	@Override
	protected InvestList getInvestList() {
		return this;
	}
	
	/**
	 * Expands a row's detail panel and records that on the record itself. The record, not the
	 * view, holds the state because list rows reuse their views. Nothing in this file sets flag
	 * back to false, so a click only ever expands.
	 */
	class Listener implements View.OnClickListener{
		
		private LinearLayout isShow;
		private ImageView sanjiaoxing;
		private InvestRecords investRecords;

		
		public Listener(ImageView sanjiaoxing,
				LinearLayout isShow, InvestRecords investRecords) {
			this.isShow = isShow;
			this.sanjiaoxing = sanjiaoxing;
			this.investRecords = investRecords;
	  }

		@Override
		public void onClick(View v) {
			this.sanjiaoxing.setVisibility(View.GONE);
			this.isShow.setVisibility(View.VISIBLE);
			this.investRecords.flag = true;
		}
		
	}
	/**
	 * Handles the Withdraw button of a failed bid: it holds that row's order number and amount.
	 */
	class Listener1 implements View.OnClickListener{
		
		private String bankName;
		private String orderNo;
		private String amount;
		
		public Listener1(String bankName, String orderNo,String amount) {
			this.bankName = bankName;
			this.orderNo = orderNo;
			this.amount = amount;
	  }

		@Override
		public void onClick(View v) {
			// These shared static fields are written before the request starts, whether or not it
			// later succeeds.
			MyMoneyActivity.type="4";
			YituichuActivity.ORDERNO = orderNo;
			YituichuActivity.AMOUNT = amount;
			initData(orderNo);
		}
		
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent, LayoutInflater inflater) {
		// A new row is inflated only when the list offers no recycled view; otherwise the old view
		// is refilled.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.activity_nopay_item_group, null);
		TextView tvGroupTitle=(TextView)convertView.findViewById(R.id.tvGroupTitle);
		tvGroupTitle.setText(this.getResources().getString(R.string.list_item_child_title, keys.get(groupPosition)));
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// Recycled child views keep every text and visibility from their last row, so every branch
		// below must set each field it uses.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.activity_daiqueren, null);	

		final TextView tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);
		final TextView tvPeriod=(TextView)convertView.findViewById(R.id.tvPeriod);
		final TextView tvSpendTime=(TextView)convertView.findViewById(R.id.tvSpendTime);
		final TextView tvAmount=(TextView)convertView.findViewById(R.id.tvAmount);
		final TextView tvYearRate=(TextView)convertView.findViewById(R.id.tvYearRate);
		final TextView redemptionTime=(TextView)convertView.findViewById(R.id.redemptionTime);
		final TextView earning=(TextView)convertView.findViewById(R.id.earning);
		final TextView continueStatus=(TextView)convertView.findViewById(R.id.continueStatus);
		final TextView tvSta=(TextView)convertView.findViewById(R.id.tvSta);
		final TextView TextView001=(TextView)convertView.findViewById(R.id.TextView001);
		final TextView TextView002=(TextView)convertView.findViewById(R.id.TextView002);
		final TextView TextView003=(TextView)convertView.findViewById(R.id.TextView003);
		final TextView TextView004=(TextView)convertView.findViewById(R.id.TextView004);
		final TextView TextView005=(TextView)convertView.findViewById(R.id.TextView005);
		final TextView tvBankCard=(TextView)convertView.findViewById(R.id.tvBankCard);
		final TextView tvTailNo=(TextView)convertView.findViewById(R.id.tvTailNo);
	
		LinearLayout isShow=(LinearLayout)convertView.findViewById(R.id.isShow);
		LinearLayout click =(LinearLayout)convertView.findViewById(R.id.click);
		LinearLayout tvWeiyinpiao=(LinearLayout)convertView.findViewById(R.id.tvWeiyinpiao);
		LinearLayout isShowButton=(LinearLayout)convertView.findViewById(R.id.isShowButton);

		LinearLayout BulkStandard001=(LinearLayout)convertView.findViewById(R.id.BulkStandard001);
		LinearLayout BulkStandard002=(LinearLayout)convertView.findViewById(R.id.BulkStandard002);
		LinearLayout BulkStandard003=(LinearLayout)convertView.findViewById(R.id.BulkStandard003);
		Button BtWithdraw=(Button)convertView.findViewById(R.id.BtWithdraw);
		Button BtContinueStatus=(Button)convertView.findViewById(R.id.BtContinueStatus);
		
		ImageView sanjiaoxing=(ImageView)convertView.findViewById(R.id.sanjiaoxing);
		
		// The record is found by group key, then by child index; if investRecordsMap has no entry
		// for the key, the chained get throws NullPointerException.
		String titleKey=keys.get(groupPosition);
		InvestRecords investRecords = investRecordsMap.get(titleKey).get(childPosition);
		
		isShow.setVisibility(View.GONE);
		// A new listener is attached on every bind so it points at this record, not the one the
		// recycled view showed before.
		click.setOnClickListener(new Listener(sanjiaoxing, isShow,investRecords));
		
		if(investRecords.flag){
			sanjiaoxing.setVisibility(View.GONE);
			isShow.setVisibility(View.VISIBLE);
		}else{
			sanjiaoxing.setVisibility(View.VISIBLE);
			isShow.setVisibility(View.GONE);
		}
		
	// Codes "10", "210" and "200" share one layout: period in days, earned income, and a countdown
	// to maturity. A null productCatCode would throw here.
	if(investRecords.productCatCode.equals("10") || investRecords.productCatCode.equals("210") || investRecords.productCatCode.equals("200")){
		tvProductName.setText(investRecords.productName);
		tvAmount.setText("￥"+investRecords.amount);
		redemptionTime.setText(investRecords.redemptionTime);
		tvYearRate.setText(investRecords.yearRate+"%");
		// For example, period "30" is shown as "30天".
		tvPeriod.setText(investRecords.period+"天");
		tvSpendTime.setText(investRecords.spendTime);
		earning.setText("￥"+investRecords.earning);
		tvWeiyinpiao.setVisibility(View.GONE);
		BulkStandard001.setVisibility(View.VISIBLE);
		BulkStandard002.setVisibility(View.VISIBLE);
		TextView001.setText("已赚取收益");
		TextView002.setText("预期年化");
		TextView003.setText("项目期限");
		TextView004.setText("购买金额");
		TextView005.setText("计息时间");
		// The bank row appears only when bankName is non-null and non-empty, and it shows the
		// card's tail number from subBankCardNo.
		if(investRecords.bankName!= null && !investRecords.bankName.equals("")){
			BulkStandard003.setVisibility(View.VISIBLE);
			tvBankCard.setText(investRecords.bankName);
			tvTailNo.setText("尾号"+investRecords.subBankCardNo);			
		}else{
			BulkStandard003.setVisibility(View.GONE);	
		}
		// Only A01, B01 and B02 set this text. Any other code clears it.
		if(investRecords.continueStatus.equals("A01")){
			continueStatus.setText("到期提现");
		}else if(investRecords.continueStatus.equals("B01")){
			continueStatus.setText("本金续投");
		}else if(investRecords.continueStatus.equals("B02")){
			continueStatus.setText("本息续投");
		}else{
			continueStatus.setText("");
		}
		// For example, daysNumber 5 is shown as "5天后到期".
		tvSta.setText(investRecords.daysNumber+"天后到期");
		isShowButton.setVisibility(View.GONE);
		
	}else if(investRecords.productCatCode.equals("20")){
		tvProductName.setText(investRecords.productName);
		tvAmount.setText("￥"+investRecords.amount);
		redemptionTime.setText(investRecords.redemptionTime);
		tvYearRate.setText(investRecords.yearRate+"%");
		tvPeriod.setText(investRecords.period+"月");
		tvSpendTime.setText(investRecords.spendTime);
		earning.setText("￥"+investRecords.accumulatedRepaymentAmout);
		tvWeiyinpiao.setVisibility(View.GONE);
		BulkStandard001.setVisibility(View.GONE);
		BulkStandard002.setVisibility(View.GONE);
		
		if(investRecords.bankName!= null && !investRecords.bankName.equals("")){
			BulkStandard003.setVisibility(View.VISIBLE);
			tvBankCard.setText(investRecords.bankName);
			tvTailNo.setText("尾号"+investRecords.subBankCardNo);			
		}else{
			BulkStandard003.setVisibility(View.GONE);	
		}	
		TextView001.setText("累计还本付息");
		TextView002.setText("借款利率");
		TextView003.setText("借款期限");
		TextView004.setText("投标金额");
		TextView005.setText("投标时间");
		
		
		// Unknown shellstatus values show the same text as "20", and the button row stays hidden.
		if(investRecords.shellstatus.equals("20")){
			tvSta.setText("等待满标");	
			isShowButton.setVisibility(View.GONE);
		}else if(investRecords.shellstatus.equals("40")){
			tvSta.setText("满标");		
			isShowButton.setVisibility(View.GONE);
		}else if(investRecords.shellstatus.equals("50")){
			tvSta.setText("流标");	
			// Only a failed bid ("50") whose isWithdraw is "F" shows the button row, with Withdraw
			// visible and Continue hidden.
			if(investRecords.isWithdraw.equals("F")){		
				isShowButton.setVisibility(View.VISIBLE);
				BtWithdraw.setVisibility(View.VISIBLE);
				BtContinueStatus.setVisibility(View.GONE);
			}else{
				isShowButton.setVisibility(View.GONE);
			}	
		}else if(investRecords.shellstatus.equals("60")){
			tvSta.setText("还款中");
			isShowButton.setVisibility(View.GONE);			
		}else{
			tvSta.setText("等待满标");	
			isShowButton.setVisibility(View.GONE);
		}
		// The listener is attached for every status, but the button is visible only in the
		// "50"/"F" case above.
		BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo,investRecords.amount));	
	}else{
	
	
		// Any other category code uses the day-based layout, shows tvWeiyinpiao and hides
		// BulkStandard001.
		tvProductName.setText(investRecords.productName);
		tvAmount.setText("￥"+investRecords.amount);
		redemptionTime.setText(investRecords.redemptionTime);
		tvYearRate.setText(investRecords.yearRate+"%");
		tvPeriod.setText(investRecords.period+"天");
		tvSpendTime.setText(investRecords.spendTime);
		earning.setText("￥"+investRecords.earning);
		tvWeiyinpiao.setVisibility(View.VISIBLE);
		BulkStandard001.setVisibility(View.GONE);
		BulkStandard002.setVisibility(View.VISIBLE);
		if(investRecords.bankName!= null && !investRecords.bankName.equals("")){
			BulkStandard003.setVisibility(View.VISIBLE);
			tvBankCard.setText(investRecords.bankName);
			tvTailNo.setText("尾号"+investRecords.subBankCardNo);			
		}else{
			BulkStandard003.setVisibility(View.GONE);	
		}	
		TextView001.setText("已赚取收益");
		TextView002.setText("预期年化");
		TextView003.setText("投资期限");
		TextView004.setText("购买金额");
		TextView005.setText("计息时间");
		
		tvSta.setText(investRecords.daysNumber+"天后到期");	
		isShowButton.setVisibility(View.GONE);
		
	}	

	 // The arrow is set from flag once more after the branches, so its final state matches the
	 // panel set at the top.
	 sanjiaoxing.setVisibility(investRecords.flag ? View.GONE : View.VISIBLE);	
	return convertView;
		

	}
	


	/**
	 * Sets the screen title and the text shown when the list is empty.
	 */
	@Override
	public void initTitleView(TextView tvTitle, TextView tvNodataS) {
		tvTitle.setText("待确认投资");
		tvNodataS.setText("您当前没有等待满标的点投订单");
	}
	
 
	@Override
	public void initData() {
		// Needs Global's userInfo to be set already, because memberId and token are read from it
		// before the request starts.
		new XUtils().queryInvestRecordList(this, Global.getInstance()
				.userInfo.memberId, Global.getInstance().userInfo.token, "2", new XUtils.ResultCallback<String>() {
			@Override
			public void onException(HttpException error, String msg) {
				// On a network failure, the parent's empty view is shown and a toast appears.
				dlvProxy.setEmptyViewVisible(1);
				Toast.makeText(
						DaiquerenActivity.this,
						"网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onResultInfo(String code, String msg) {
				// A server result message is not shown; the user sees the same generic network
				// toast, and the empty view is not changed.
				Toast.makeText(
						DaiquerenActivity.this,
						"网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				// An empty body is ignored, and a parse error is only printed, so in both cases
				// the list keeps what it showed before.
				if (!StringUtil.isEmpty(entity)) {
					Log.d("***", "investment list loaded");
					try {
						JSONObject jsonObject = new JSONObject(entity);

						updateData(jsonObject);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returning false leaves child clicks unhandled here; rows expand through Listener on their
	 * click layout instead.
	 */
	@Override
	public boolean onChildViewClick(ExpandableListView expandListView,
			View childView, int epos, int cpos, long id) {
		return false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the list whenever the activity comes back to the foreground, for example after
		// the withdrawal screens close.
		initData();
	}
	

	/**
	 * Written by the withdraw response and read again in onActivityResult. While it is still
	 * empty, routing always goes to DrawActivityTwo.
	 */
	private String bankId = "" ;
	
	@SuppressWarnings("static-access")
	private void initData(String order) {
		new XUtils().withdrawMoneyByOrderNo(this, Global.instance.userInfo.memberId,
						Global.instance.userInfo.token, order,
				
    new XUtils.ResultCallback<String>() {
        @Override
        public void onException(com.lidroid.xutils.exception.HttpException error, String msg) {
            Toast.makeText(DaiquerenActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onResultInfo(String code, String msg) {
            Toast.makeText(DaiquerenActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(entity);
                    // getString throws when the response has no bankId; the catch below then only
                    // prints the error, and no screen opens.
                    bankId = json.getString("bankId");
                    
                    // Routing works in this order: an unverified user goes to
                    // NameAttestationActivity; a verified user whose isSetTradePwd is "F" goes to
                    // SetTradePwdActivity; otherwise an empty bankId opens DrawActivityTwo and any
                    // other value opens DrawActivityOne_more.
                    if (Global.getInstance().userInfo != null
                            && Global.getInstance().userInfo.isRz()) {
                        if (Global.instance.userInfo.isSetTradePwd.equals("F")) {
                            // The shared typeBank flag is set before the trade-password screen
                            // opens.
                            MyMoneyActivity.typeBank="1";
                            Intent in = new Intent(DaiquerenActivity.this, SetTradePwdActivity.class);
                            DaiquerenActivity.this.startActivityForResult(in, 100);
                            
                        }else{
                            if (bankId.equals("")) {
                                Intent in=new Intent(DaiquerenActivity.this,DrawActivityTwo.class);
                                DaiquerenActivity.this.startActivity(in);
                            }else{
                                Intent in=new Intent(DaiquerenActivity.this,DrawActivityOne_more.class);
                                startActivity(in);
                            }
                        }    
                    } else {
                        Intent intent = new Intent(DaiquerenActivity.this, NameAttestationActivity.class);
                        startActivityForResult(intent, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    
});

    }
	
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Routing depends only on resultCode; requestCode is ignored. Code 40 opens a draw
	        // screen directly, chosen by the saved bankId.
	        if (40 == resultCode) {
	            if (bankId.equals("")){
	                Intent in=new Intent(DaiquerenActivity.this,DrawActivityTwo.class);
	                DaiquerenActivity.this.startActivity(in);
	            }else{
	                Intent in=new Intent(DaiquerenActivity.this,DrawActivityOne_more.class);
	                DaiquerenActivity.this.startActivity(in);
	            }
	         }
	        
	        // Code 30 checks the trade password first and may open SetTradePwdActivity again,
	        // using the same request code 100.
	        if (resultCode == 30) {
    				if (Global.instance.userInfo.isSetTradePwd.equals("F")) {
    				    MyMoneyActivity.typeBank = "1";
                        Intent in = new Intent(DaiquerenActivity.this, SetTradePwdActivity.class);
                        DaiquerenActivity.this.startActivityForResult(in, 100);
                        
                    } else {
                        if (bankId.equals("")) {
                            Intent in = new Intent(DaiquerenActivity.this, DrawActivityTwo.class);
                            DaiquerenActivity.this.startActivity(in);
                        } else {
                            Intent in = new Intent(DaiquerenActivity.this,DrawActivityOne_more.class);
                            startActivity(in);
                        }
                    }
                }
	        
            super.onActivityResult(requestCode, resultCode, data);

        }
	@Override
	protected void init() {
		super.init();
	}
}
