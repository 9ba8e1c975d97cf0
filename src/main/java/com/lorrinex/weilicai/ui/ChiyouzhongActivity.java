/*
 * Shows the user's currently earning investments as an expandable list, one group per key in the
 * inherited keys list and one child row per InvestRecords entry in investRecordsMap under that
 * key. initData loads the records with query type "0" and passes the parsed JSON to updateData.
 * getChildView fills a recycled row by branching on productCatCode: category "20", category "30",
 * category "220", and a default branch for every other code. Each branch sets its own field labels
 * and section visibility. For records whose isUpdate is "T", Listener1 opens a popup that lets the
 * user change the handling at maturity. updateHandlingWay sends that choice to the server and, on
 * success, updates both the row label and the cached record.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.InvestRecords;
import com.lorrinex.weilicai.ui.share.Shareable;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiyouzhongActivity extends InvestListParentActivity implements InvestListParentActivity.InvestList {
	/**
	 * Umeng social service, obtained from the factory under the "com.umeng.share" descriptor.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	public void initTitleView(TextView tvTitle,TextView tvNodataS) {
		// The second text is the message shown when the list has no orders.
		tvTitle.setText("持有中投资");
		tvNodataS.setText("您当前没有正在产生收益的订单");
	}


	@Override
	protected void init(){
		super.init();
	}

	@Override
	public boolean onChildViewClick(ExpandableListView expandListView, View v,
			int groupPosition, int childPosition, long id) {
		
		// Returning false means the click is not consumed here; rows react only through the
		// listeners set in getChildView.
		return false;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		// Rows are recycled. Every branch below must therefore reset each visibility and text it
		// uses, or values from the previously bound record stay on screen.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_daiqueren, null);
		}
		
		final TextView tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
		final TextView tvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
		final TextView tvSpendTime = (TextView) convertView.findViewById(R.id.tvSpendTime);
		final TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
		final TextView tvYearRate = (TextView) convertView.findViewById(R.id.tvYearRate);
		final TextView redemptionTime = (TextView) convertView.findViewById(R.id.redemptionTime);
		final TextView earning = (TextView) convertView.findViewById(R.id.earning);
		final TextView continueStatus = (TextView) convertView.findViewById(R.id.continueStatus);
		final TextView tvSta = (TextView) convertView.findViewById(R.id.tvSta);
		
		final TextView TextView001 = (TextView) convertView.findViewById(R.id.TextView001);
		final TextView TextView002 = (TextView) convertView.findViewById(R.id.TextView002);
		final TextView TextView003 = (TextView) convertView.findViewById(R.id.TextView003);
		final TextView TextView004 = (TextView) convertView.findViewById(R.id.TextView004);
		final TextView TextView005 = (TextView) convertView.findViewById(R.id.TextView005);
		final TextView TextView006 = (TextView) convertView.findViewById(R.id.TextView006);
		
		final TextView tvBankCard = (TextView) convertView.findViewById(R.id.tvBankCard);
		final TextView tvTailNo = (TextView) convertView.findViewById(R.id.tvTailNo);
	

		final LinearLayout isShow = (LinearLayout) convertView.findViewById(R.id.isShow);
		final LinearLayout click = (LinearLayout) convertView.findViewById(R.id.click);
		final LinearLayout tvWeiyinpiao = (LinearLayout) convertView.findViewById(R.id.tvWeiyinpiao);
		final LinearLayout isShowButton = (LinearLayout) convertView.findViewById(R.id.isShowButton);
		final LinearLayout BulkStandard001 = (LinearLayout) convertView.findViewById(R.id.BulkStandard001);
		final LinearLayout BulkStandard002 = (LinearLayout) convertView.findViewById(R.id.BulkStandard002);
		final LinearLayout BulkStandard003 = (LinearLayout) convertView.findViewById(R.id.BulkStandard003);
		final LinearLayout discount = (LinearLayout) convertView.findViewById(R.id.discount);
		final TextView tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
		
		final Button BtWithdraw = (Button) convertView.findViewById(R.id.BtWithdraw);
		final Button BtContinueStatus = (Button) convertView.findViewById(R.id.BtContinueStatus);
		final Button checkBond = (Button) convertView.findViewById(R.id.checkBond);
		final Button checkTicket = (Button) convertView.findViewById(R.id.checkTicket);
		
		final ImageView sanjiaoxing = (ImageView) convertView.findViewById(R.id.sanjiaoxing);
		
		// groupPosition indexes the inherited keys list, and childPosition indexes the records
		// stored under that key.
		final String titleKey = keys.get(groupPosition);
		final InvestRecords investRecords = investRecordsMap.get(titleKey).get(childPosition);
		// The record itself is passed to the listener. This lets the expanded state survive
		// recycling: the flag is set on click and read back on the next line whenever the row is
		// bound again.
		click.setOnClickListener(new Listener(sanjiaoxing, isShow, investRecords));
		if (investRecords.flag == true) {
			sanjiaoxing.setVisibility(View.GONE);
			isShow.setVisibility(View.VISIBLE);
		} else {
			sanjiaoxing.setVisibility(View.VISIBLE);
			isShow.setVisibility(View.GONE);
		}

		// The comparison is on the exact string, so only "0" gives the plain rate. For example,
		// yearRate "6.5" with expandProfit "1.2" renders as "6.5%" followed by a red " + 1.2%".
		if(investRecords.expandProfit.equals("0")){
			tvYearRate.setText(investRecords.yearRate + "%");
		}else{
			tvYearRate.setText(Html.fromHtml(investRecords.yearRate + "%"+"<font color='#FF0000'> + "+investRecords.expandProfit + "%"+"</font>"));

		}
		
		// The bond button carries only the order number. It is still hidden by every branch except
		// the default one when showLoan is "T".
		checkBond.setOnClickListener(new Listener4(investRecords.orderNo));


		// Only the exact value "T" shows the coupon share button; any other value hides it.
		if(investRecords.shareButton.equals("T")) {
			checkTicket.setVisibility(View.VISIBLE);
		}else{
			checkTicket.setVisibility(View.GONE);
		}

		checkTicket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new Shareable is built on each click and passed the coupon URL, title, content
				// and image URL of this row's record.
				Shareable shareable = new Shareable(ChiyouzhongActivity.this);
				shareable.share(investRecords.shareCounponUrl,investRecords.jxCounponTitle,investRecords.jxCounponContent,investRecords.jxCouponImageUrl);
			}
		});
			
		// An empty deduction amount hides the whole discount row. Otherwise the amount text is
		// shown as it is.
		if (StringUtil.isEmpty(investRecords.deductionMoney)) {
			discount.setVisibility(View.GONE);
		}else {
			discount.setVisibility(View.VISIBLE);
			tvDiscount.setText(investRecords.deductionMoney);
		}

		// Category "20" shows repayment data: the earning slot holds the accumulated repayment
		// amount, the period is in months, and the handling-way and bond controls are hidden.
		if(investRecords.productCatCode.equals("20")){
			tvProductName.setText(investRecords.productName);
			tvAmount.setText("￥"+investRecords.amount);
			redemptionTime.setText(investRecords.redemptionTime);
			tvPeriod.setText(investRecords.period+"个月");
			tvSpendTime.setText(investRecords.spendTime);
			earning.setText("￥"+investRecords.accumulatedRepaymentAmout);
			tvWeiyinpiao.setVisibility(View.GONE);
			isShowButton.setVisibility(View.GONE);
			checkBond.setVisibility(View.GONE);

			BulkStandard001.setVisibility(View.GONE);
			BulkStandard002.setVisibility(View.VISIBLE);
			BulkStandard003.setVisibility(View.VISIBLE);
			// BulkStandard003 was just made visible, but updateCardView decides its final state
			// from bankName.
			updateCardView(investRecords.subBankCardNo, investRecords.bankName, BulkStandard003, tvBankCard, tvTailNo);
			TextView001.setText("累计还本付息");
			TextView002.setText("借款利率");
			TextView003.setText("借款期限");
			TextView004.setText("投标金额");
			TextView005.setText("成标时间");
			TextView006.setText("结束时间");
			
			//显示下一个还款日
			if (!investRecords.nextRepaymentTime.equals("")) {
				tvSta.setText("下一个还款日   "+investRecords.nextRepaymentTime);
			}else {
				tvSta.setText("");
			}
		}else if(investRecords.productCatCode.equals("30")){
			tvProductName.setText(investRecords.productName);
			tvAmount.setText("￥"+investRecords.amount);
			tvBankCard.setText("");
			redemptionTime.setText(investRecords.redemptionTime);
			tvPeriod.setText(investRecords.period+"月");
			tvSpendTime.setText(investRecords.interestTime);
			earning.setText("￥"+investRecords.earning);
			tvWeiyinpiao.setVisibility(View.VISIBLE);
			isShowButton.setVisibility(View.GONE);
			BulkStandard001.setVisibility(View.GONE);
			checkBond.setVisibility(View.GONE);
			BulkStandard002.setVisibility(View.VISIBLE);
			BulkStandard003.setVisibility(View.GONE);
			updateCardView(investRecords.subBankCardNo, investRecords.bankName, BulkStandard003, tvBankCard, tvTailNo);
			TextView001.setText("预期收益");
			TextView002.setText("年化利率");
			TextView003.setText("投资期限");
			TextView004.setText("购买金额");
			TextView005.setText("计息时间");
			TextView006.setText("到期时间");
			// The status line is cleared here because a recycled row may still hold a countdown
			// text.
			tvSta.setText("");
		}else if(investRecords.productCatCode.equals("220")){

				// Category "220" uses day periods and the same maturity-handling controls as the
				// default branch. The fourth label set below is then replaced with "赠送金额".
				tvProductName.setText(investRecords.productName);
				tvAmount.setText("￥"+investRecords.amount);
				redemptionTime.setText(investRecords.redemptionTime);
				tvPeriod.setText(investRecords.period+"天");
				tvSpendTime.setText(investRecords.interestTime);
				earning.setText("￥"+investRecords.earning);
				tvWeiyinpiao.setVisibility(View.GONE);
				checkBond.setVisibility(View.GONE);
				BulkStandard001.setVisibility(View.VISIBLE);
				BulkStandard002.setVisibility(View.VISIBLE);
				BulkStandard003.setVisibility(View.VISIBLE);
				isShowButton.setVisibility(View.GONE);
				TextView001.setText("预期收益");
				TextView002.setText("预期年化");
				TextView003.setText("项目期限");
				TextView004.setText("购买金额");
				TextView005.setText("计息时间");
				TextView006.setText("到期时间");
			    updateCardView(investRecords.subBankCardNo, investRecords.bankName, BulkStandard003, tvBankCard, tvTailNo);

				TextView004.setText("赠送金额");

				// "F" means the handling cannot be changed, so a fixed withdraw label is shown
				// with no button. Any other value shows the code-based label and the change
				// button.
				if (investRecords.isUpdate.equals("F")) {
					BtContinueStatus.setVisibility(View.GONE);
					BulkStandard001.setVisibility(View.VISIBLE);
					continueStatus.setText("到期提现");
				} else {
					// Codes depend on isHlb. With "T", C01 and C02 map to labels. With "F", B01
					// and B02 map to labels and anything else falls back to withdraw. With isHlb
					// "T" and any other code, the label text is left untouched.
					if (investRecords.isHlb.equals("T")) {
						if (investRecords.continueStatus.equals("C01")) {
							continueStatus.setText("到期不赎回");
						} else if (investRecords.continueStatus.equals("C02")) {
							continueStatus.setText("到期提现");
						}
					} else if (investRecords.isHlb.equals("F")) {
						if (investRecords.continueStatus.equals("B01")) {
							continueStatus.setText("本金续投");
						} else if (investRecords.continueStatus.equals("B02")) {
							continueStatus.setText("本息续投");
						} else {
							continueStatus.setText("到期提现");
						}
					}
					BulkStandard001.setVisibility(View.VISIBLE);
					BtContinueStatus.setVisibility(View.VISIBLE);
					isShowButton.setVisibility(View.VISIBLE);
					if (investRecords.productCatCode.equals("210") ) {
						BtContinueStatus.setVisibility(View.GONE);
					}
					// The listener keeps a reference to this row's label so that a successful
					// change can update it without rebinding.
					BtContinueStatus.setOnClickListener(new Listener1(investRecords.orderNo, investRecords.continueStatus, investRecords.isUpdate, investRecords.isHlb, continueStatus));
				}
				BtWithdraw.setVisibility(View.GONE);

			//显示距到期的天数
			if (investRecords.daysNumber.equals("0")) {
					// A days count of exactly "0" shows the payout-in-progress text. Any other
					// value is shown as a countdown, for example "5" becomes "5天后到期".
					tvSta.setText("兑付中");
			}else {
					tvSta.setText(investRecords.daysNumber+"天后到期");
			}
		}else {
			// Default branch for every category code not matched above. The bond button appears
			// only when showLoan is "T", and the handling controls follow the same isUpdate and
			// isHlb rules as category "220".
			tvProductName.setText(investRecords.productName);
			tvAmount.setText("￥"+investRecords.amount);
			redemptionTime.setText(investRecords.redemptionTime);
			tvPeriod.setText(investRecords.period+"天");
			tvSpendTime.setText(investRecords.interestTime);
			earning.setText("￥"+investRecords.earning);
			
			tvWeiyinpiao.setVisibility(View.GONE);
			isShowButton.setVisibility(View.VISIBLE);
			if (investRecords.showLoan.equals("T")) {
				checkBond.setVisibility(View.VISIBLE);
			}else {
				checkBond.setVisibility(View.GONE);
			}

			BtContinueStatus.setVisibility(View.GONE);
			BulkStandard001.setVisibility(View.VISIBLE);
			BulkStandard002.setVisibility(View.VISIBLE);
			BulkStandard003.setVisibility(View.VISIBLE);
			
			TextView001.setText("预期收益");
			TextView002.setText("预期年化");
			TextView003.setText("项目期限");
			TextView004.setText("购买金额");
			TextView005.setText("计息时间");
			TextView006.setText("到期时间");
			updateCardView(investRecords.subBankCardNo, investRecords.bankName, BulkStandard003, tvBankCard, tvTailNo);
			// When isUpdate is "F", the change button stays hidden, and showLoan decides whether
			// the bond button is visible.
			if (investRecords.isUpdate.equals("F")) {
				BtContinueStatus.setVisibility(View.GONE);
				if (investRecords.showLoan.equals("T")) {
					checkBond.setVisibility(View.VISIBLE);
				}else {
					isShowButton.setVisibility(View.VISIBLE);
					checkBond.setVisibility(View.GONE);
				}
				BulkStandard001.setVisibility(View.VISIBLE);
				continueStatus.setText("到期提现");
			}else {
				if (investRecords.isHlb.equals("T")) {
					if (investRecords.continueStatus.equals("C01")) {
						continueStatus.setText("到期不赎回");
					}else if (investRecords.continueStatus.equals("C02")) {
						continueStatus.setText("到期提现");
					}
				}else if (investRecords.isHlb.equals("F")) {
					if (investRecords.continueStatus.equals("B01")) {
						continueStatus.setText("本金续投");
					}else if (investRecords.continueStatus.equals("B02")) {
						continueStatus.setText("本息续投");
					} else {
						continueStatus.setText("到期提现");
					}
				}
				BulkStandard001.setVisibility(View.VISIBLE);
				BtContinueStatus.setVisibility(View.VISIBLE);
				isShowButton.setVisibility(View.VISIBLE);
				if (investRecords.productCatCode.equals("210") ) {
					BtContinueStatus.setVisibility(View.GONE);
				}
				BtContinueStatus.setOnClickListener(new Listener1(investRecords.orderNo, investRecords.continueStatus, investRecords.isUpdate, investRecords.isHlb, continueStatus));
			}
			
			// The withdraw button is hidden on every default-branch row, whatever the handling
			// state.
			BtWithdraw.setVisibility(View.GONE);
			
			//显示距到期的天数
			if (investRecords.daysNumber.equals("0")) {
				tvSta.setText("兑付中");
			}else {
				tvSta.setText(investRecords.daysNumber+"天后到期");
			}
		}

		return convertView;
	}
	
	/**
	 * Shows the bank row only when bankName is not empty. The tail text is "尾号" followed by
	 * bankId, so "1234" becomes "尾号1234"; the bank-number argument is not checked.
	 */
	private void updateCardView(String bankId, String bankName,LinearLayout BulkStandard003,TextView tvBankCard,TextView tvTailNo) {
		if(!StringUtil.isEmpty(bankName)){
			BulkStandard003.setVisibility(View.VISIBLE);
			tvBankCard.setText(bankName);
			tvTailNo.setText("尾号" + bankId);
		}else {
			BulkStandard003.setVisibility(View.GONE);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent, LayoutInflater inflater) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_nopay_item_group, null);
		}
		
		TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.tvGroupTitle);
		// The group key is substituted into the list_item_child_title string resource to form the
		// header.
		tvGroupTitle.setText(getResources().getString(R.string.list_item_child_title, keys.get(groupPosition)));
		return convertView;
	}

	@Override
	protected InvestList getInvestList() {
		// This activity is its own InvestList implementation, supplying the title, row and data
		// callbacks above.
		return this;
	}

    @Override
    public void initData() {
    	 // Restores the cached user from SharedDao when the global copy is missing. The member id
    	 // and token read below come from that global user.
    	 if(Global.getInstance().userInfo==null && SharedDao.getUserInfo()!=null){
    		 Global.getInstance().userInfo=SharedDao.getUserInfo();
    	   }
    	 XUtils xUtils=new XUtils();
         // Query type "0" is passed for this list; the callback decides between the empty view, a
         // toast and updateData.
         xUtils.queryInvestRecordList(ChiyouzhongActivity.this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, "0", new XUtils.ResultCallback<String>() {
             @Override
             public void onException(HttpException error, String msg) {
                 // On a transport failure the empty view is shown before the toast.
                 dlvProxy.setEmptyViewVisible(1);
                 Toast.makeText(ChiyouzhongActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onResultInfo(String code, String msg) {
            	  // A result-info reply shows the same network-error toast and ignores the code
            	  // and message it receives.
            	  Toast.makeText(ChiyouzhongActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
             }
             @Override
             public void onCallSuccessed(String entity, boolean isCache) {
                 // An empty body leaves the list unchanged. A body that is not valid JSON is only
                 // logged through printStackTrace, so updateData is skipped.
                 if(!StringUtil.isEmpty(entity)) {
                	 Log.d("***", "investment list loaded");
                     try {
						JSONObject jsonObject = new JSONObject(entity);
						updateData(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                 }
             }
         });
    }
    
    /**
     * continueStatus is the numeric choice from the popup, sent as a string. In every callback the
     * popup is dismissed, so it stays open until the server answers.
     */
    public void updateHandlingWay(final String orderNo,final int  continueStatus, final PopupWindow popupWindow, final TextView tvcontinueStatus){
    	XUtils xUtils = new XUtils();
    	xUtils.updateHandlingWay(ChiyouzhongActivity.this,Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, orderNo, continueStatus+"", new XUtils.ResultCallback<String>() {

			@Override
			public void onException(HttpException error, String msg) {
				popupWindow.dismiss();
				Toast.makeText(ChiyouzhongActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				popupWindow.dismiss();
				// The server's own message is shown, and the label and record stay unchanged.
				Toast.makeText(ChiyouzhongActivity.this,msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(String entity, boolean isSuccess) {
				Toast.makeText(ChiyouzhongActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				// Only a successful call changes the row label and the order's record, whose code the
				// row shows when it is bound again. Codes 1 and 4 both show 到期提现.
				for (String key : keys) for (InvestRecords record : investRecordsMap.get(key))
					if (record.orderNo.equals(orderNo)) record.continueStatus = new String[] {"", "A01", "B01", "B02", "C02", "C01"}[continueStatus];
				// Worked example: with isHlb "T" and the withdraw choice, continueStatus is 4, so
				// the record gets "C02" and the label reads "到期提现". The not-redeem choice is 5,
				// which gives "C01" and "到期不赎回", matching what getChildView shows for those codes.
				if (continueStatus == 1) {
					tvcontinueStatus.setText("到期提现");
				}else if (continueStatus == 2) {
					tvcontinueStatus.setText("本金续投");
				}else if (continueStatus == 3) {
					tvcontinueStatus.setText("本息续投");
				}else if (continueStatus == 4) {
					tvcontinueStatus.setText("到期提现");
				}else if (continueStatus == 5) {	
					tvcontinueStatus.setText("到期不赎回");
				}
			}
    	});
    }
	
	/**
	 * Despite its field name, this listener holds an order number. It opens CheckBondListActivity
	 * with that number under the "orderNos" extra.
	 */
	class Listener4 implements OnClickListener{
		private String investRecords;
		
		public Listener4(String investRecords) {
			this.investRecords = investRecords;
		}

		@Override
		public void onClick(View v) {
			Intent intent1 = new Intent(ChiyouzhongActivity.this, CheckBondListActivity.class);
			intent1.putExtra("orderNos", investRecords);
			startActivity(intent1);
		}
		
	}
	
	/**
	 * Expands a collapsed row by hiding the triangle and showing the detail area. Clicks never
	 * collapse a row again.
	 */
	class Listener implements OnClickListener {
		private LinearLayout isShow;
		private ImageView sanjiaoxing;
		private InvestRecords investRecords;

		public Listener(ImageView sanjiaoxing, LinearLayout isShow,
				InvestRecords investRecords) {
			this.isShow = isShow;
			this.sanjiaoxing = sanjiaoxing;
			this.investRecords = investRecords;
		}

		@Override
		public void onClick(View v) {
			sanjiaoxing.setVisibility(View.GONE);
			isShow.setVisibility(View.VISIBLE);
			// Sets the record's flag so getChildView shows the row expanded after recycling.
			investRecords.flag = true;
		}

	}
	
	/**
	 * Builds and drives the maturity-handling popup for one order. The selected numeric choice is
	 * kept in continueStatus until finish is pressed.
	 */
	class Listener1 implements OnClickListener{
		/**
		 * The popup always resets this before the user can press finish, so the initial 1 only
		 * matters if onClick never runs.
		 */
		private int continueStatus = 1;
		private String orderNo;
		/**
		 * Starts as the record's current code and is then overwritten with a code for each popup
		 * choice.
		 */
		private String pos;
		TextView tvcontinueStatus;
		private PopupWindow popupWindow;
		private View view;
		private String isUpdate;
		private String isHlb;
		TextView dqsh;
		TextView bjxt;
		TextView bxxt;
		
		
		public Listener1(String orderNo, String pos, String isUpdate, String isHlb, TextView tvcontinueStatus) {
			this.orderNo = orderNo;
			this.pos = pos;
			this.tvcontinueStatus = tvcontinueStatus;
			this.isUpdate = isUpdate;
			this.isHlb = isHlb;
		}

		@Override
		public void onClick(final View v) {
			// "T" opens the popup. "TS" shows the last-seven-days notice. Any other value does
			// nothing.
			if (isUpdate.equals("T")) {
				View view = getLayoutInflater().inflate(R.layout.activity_update_handling_way, null, false);
				// The popup fills the screen and is focusable, so it takes input until it is
				// dismissed.
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
				TextView finish = (TextView) view.findViewById(R.id.finish);
				LinearLayout black = (LinearLayout) view.findViewById(R.id.black);
				// The backdrop's background alpha is set to 100 on the 0–255 scale, which leaves
				// the content behind it partly visible.
				black.getBackground().setAlpha(100);
				dqsh = (TextView) view.findViewById(R.id.dqsh);
				bjxt = (TextView) view.findViewById(R.id.bjxt);
				bxxt = (TextView) view.findViewById(R.id.bxxt);
				
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
				
				bjxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// For isHlb "T", this button carries the not-redeem option (5); otherwise
						// it carries principal reinvestment (2).
						if (isHlb.equals("T")) {
							continueStatus = 5;
							pos = "C02";
						}else {
							continueStatus = 2;
							pos = "B01";
						}
						// The pressed background marks the current choice, and the other two are
						// reset to normal.
						bjxt.setBackgroundResource(R.drawable.shape_gray_p);
						bxxt.setBackgroundResource(R.drawable.shape_gray_n);
						dqsh.setBackgroundResource(R.drawable.shape_gray_n);
					}
				});
				bxxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						continueStatus = 3;
						pos = "B02";
						bjxt.setBackgroundResource(R.drawable.shape_gray_n);
						bxxt.setBackgroundResource(R.drawable.shape_gray_p);
						dqsh.setBackgroundResource(R.drawable.shape_gray_n);
					}
				});
				
				// Preselects the withdraw choice, 4 or 1 depending on isHlb, so finish without any
				// tap sends withdraw. For isHlb "T", only two buttons remain and the middle one is
				// relabeled.
				if (isHlb.equals("T")) {
					bxxt.setVisibility(View.GONE);
					bjxt.setText("到期不赎回");
					continueStatus = 4;
					pos = "C01";
				}else {
					bxxt.setVisibility(View.VISIBLE);
					bjxt.setText("本金续投");
					continueStatus = 1;
					pos = "A01";
				}
				
				dqsh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Uses the same values as the preselection above, so tapping this button
						// restores the default choice.
						if (isHlb.equals("T")) {
							continueStatus = 4;
							pos = "C01";
						}else {
							continueStatus = 1;
							pos = "A01";
						}
						bjxt.setBackgroundResource(R.drawable.shape_gray_n);
						bxxt.setBackgroundResource(R.drawable.shape_gray_n);
						dqsh.setBackgroundResource(R.drawable.shape_gray_p);
					}
				});

				finish.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Sends whatever choice is current when finish is pressed; the popup
						// closes in updateHandlingWay's callbacks.
						updateHandlingWay(orderNo, continueStatus, popupWindow, tvcontinueStatus);
					}
				});
			}else if (isUpdate.equals("TS")) {
				// Near maturity the handling cannot be changed, so only a toast is shown and no
				// popup opens.
				Toast.makeText(ChiyouzhongActivity.this,"最后七天不能更改到期处理方式！", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
