/*
 * Shows the user's exited investment orders as an expandable list whose groups and rows come from
 * the inherited keys and investRecordsMap, and lets a row trigger a withdrawal by order number.
 * initData() fetches the record list and hands the parsed JSON to updateData(); getChildView()
 * then fills each recycled row, choosing labels, units and button visibility by the record's
 * productCatCode and isWithdraw values. A withdraw click stores the order number, amount and bank
 * name, then calls withdrawMoneyByOrderNo. On success, and again in onActivityResult, the bankId
 * field picks between two draw screens, unless trade-password setup or name attestation has to
 * come first. onRestart() reloads the list, so returning from those screens refreshes it.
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
 * Acts as its own InvestList, so the parent activity calls back into this class for the title, row
 * views and click handling.
 */
public class YituichuActivity extends InvestListParentActivity implements InvestListParentActivity.InvestList {

    /**
     * Written with the clicked row's order number on every withdraw click. This class never reads
     * it back.
     */
    public static String ORDERNO = "";
    /**
     * Written with the clicked row's amount on every withdraw click, alongside ORDERNO.
     */
    public static String AMOUNT = "";
    /**
     * Bank name of the last row whose withdraw button was clicked, or "" when that name was null.
     * An empty value sends the user to DrawActivityTwo, and any other value sends them to
     * DrawActivityOne_more.
     */
    private String bankId = "";
    @Override
    public void initTitleView(TextView tvTitle, TextView tvNodataS) {
        tvTitle.setText("已退出投资");
        tvNodataS.setText("您当前没有已退出持有期的订单");
    }

    @Override
    public boolean onChildViewClick(ExpandableListView expandListView, View childView, int epos, int cpos, long id) {
        // Returns false for every child, so a row click does nothing extra here. Expansion is
        // handled by the Listener attached to the row's click area.
        return false;
    }

    @Override
    public View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Row views are recycled, so every widget whose visibility or text differs between records
        // has to be set again on each path below. Otherwise one record's state stays visible on
        // another record's row.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.activity_daiqueren, null);
        }
        TextView tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);
        TextView tvPeriod=(TextView)convertView.findViewById(R.id.tvPeriod);
        TextView tvSpendTime=(TextView)convertView.findViewById(R.id.tvSpendTime);
        TextView tvAmount=(TextView)convertView.findViewById(R.id.tvAmount);
        TextView tvYearRate=(TextView)convertView.findViewById(R.id.tvYearRate);
        final TextView redemptionTime=(TextView)convertView.findViewById(R.id.redemptionTime);
        TextView earning=(TextView)convertView.findViewById(R.id.earning);
        TextView tvSta = (TextView)convertView.findViewById(R.id.tvSta);
        TextView TextView001 = (TextView)convertView.findViewById(R.id.TextView001);
        TextView TextView002 = (TextView)convertView.findViewById(R.id.TextView002);
        TextView TextView003 = (TextView)convertView.findViewById(R.id.TextView003);
        TextView TextView004 = (TextView)convertView.findViewById(R.id.TextView004);
        TextView TextView005 = (TextView)convertView.findViewById(R.id.TextView005);
        TextView tvBankCard = (TextView)convertView.findViewById(R.id.tvBankCard);
        TextView tvTailNo = (TextView)convertView.findViewById(R.id.tvTailNo);
        LinearLayout isShow = (LinearLayout)convertView.findViewById(R.id.isShow);
        LinearLayout click = (LinearLayout)convertView.findViewById(R.id.click);
        LinearLayout tvWeiyinpiao = (LinearLayout)convertView.findViewById(R.id.tvWeiyinpiao);
        LinearLayout isShowButton = (LinearLayout)convertView.findViewById(R.id.isShowButton);
        LinearLayout BulkStandard001 = (LinearLayout)convertView.findViewById(R.id.BulkStandard001);
        LinearLayout BulkStandard002 = (LinearLayout)convertView.findViewById(R.id.BulkStandard002);
        LinearLayout BulkStandard003 = (LinearLayout)convertView.findViewById(R.id.BulkStandard003);
        Button BtWithdraw = (Button)convertView.findViewById(R.id.BtWithdraw);
        Button BtContinueStatus = (Button)convertView.findViewById(R.id.BtContinueStatus);
        Button checkBond = (Button)convertView.findViewById(R.id.checkBond);
        LinearLayout discount = (LinearLayout)convertView.findViewById(R.id.discount);
        TextView tvDiscount = (TextView)convertView.findViewById(R.id.tvDiscount);
        ImageView sanjiaoxing = (ImageView)convertView.findViewById(R.id.sanjiaoxing);

        // The group key selects one record list in investRecordsMap, and childPosition indexes
        // into that list. Both structures are filled by the inherited data-loading code.
        String titleKey = keys.get(groupPosition);
        InvestRecords investRecords = investRecordsMap.get(titleKey).get(childPosition);

        // The discount row appears only when deductionMoney is non-empty, and it then shows that
        // value as given.
        if(StringUtil.isEmpty(investRecords.deductionMoney)){
            discount.setVisibility(View.GONE);
        }else {
            discount.setVisibility(View.VISIBLE);
            tvDiscount.setText(investRecords.deductionMoney);
        }

        // Hides the detail first and then restores it from the record's flag. A row that the user
        // expanded therefore stays open after scrolling, even when its view is reused for other
        // records.
        isShow.setVisibility(View.GONE);
        click.setOnClickListener(new Listener(sanjiaoxing, isShow, investRecords));

        if (investRecords.flag){
            sanjiaoxing.setVisibility(View.GONE);
            isShow.setVisibility(View.VISIBLE);
        }else {
            sanjiaoxing.setVisibility(View.VISIBLE);
            isShow.setVisibility(View.GONE);
        }

        // The bond-list listener is attached to every row, but only the final else branch can make
        // the button visible, and only when showLoan is "T".
        checkBond.setOnClickListener(new Listener4(investRecords.orderNo));

        // productCatCode and isWithdraw are compared with equals() called on the field itself, so
        // both must be non-null for every record. Codes "20", "30", "220" and "90" get their own
        // layouts, and every other code falls through to the final else branch.
        if (investRecords.productCatCode.equals("20") ) {
            checkBond.setVisibility(View.GONE);
            tvProductName.setText(investRecords.productName);
            tvAmount.setText("￥"+investRecords.amount);
            redemptionTime.setText(investRecords.redemptionTime);
            tvYearRate.setText(investRecords.yearRate+"%");
            // Only this category gives the period in months. All other branches append the day
            // unit.
            tvPeriod.setText(investRecords.period+"月");
            tvSpendTime.setText(investRecords.spendTime);
            // This category shows accumulatedRepaymentAmout as its earning, while every other
            // branch shows yzqEarning.
            earning.setText("￥"+investRecords.accumulatedRepaymentAmout);
            tvWeiyinpiao.setVisibility(View.GONE);
            BulkStandard002.setVisibility(View.GONE);
            if (investRecords.bankName!=null && !investRecords.bankName.equals("")) {
                BulkStandard003.setVisibility(View.VISIBLE);
                tvBankCard.setText(investRecords.bankName);
                tvTailNo.setText("尾号" + investRecords.subBankCardNo);
            }else {
                BulkStandard003.setVisibility(View.GONE);
            }

            TextView001.setText("累计还本付息");
            TextView002.setText("借款利率");
            TextView003.setText("借款期限");
            TextView004.setText("投标金额");
            TextView005.setText("投标时间");
            // The status is set from repaymentCompleted here, but each of the three isWithdraw
            // branches below overwrites it. This value is never what the row finally shows.
            tvSta.setText(investRecords.repaymentCompleted);
            // "T" shows the status text and hides the button area. "F" shows the button area and
            // the withdraw button. Any other value hides both.
            if (investRecords.isWithdraw.equals("T")){
                tvSta.setText("已提现");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else if(investRecords.isWithdraw.equals("F")){
                tvSta.setText("");
                isShowButton.setVisibility(View.VISIBLE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else {
                tvSta.setText("");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }

            // The listener captures bank name, order number and amount at bind time, so a click
            // acts on the record this row showed when it was last bound.
            BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo, investRecords.amount));

        }
        else if (investRecords.productCatCode.equals("30")) {
            checkBond.setVisibility(View.GONE);
            tvProductName.setText(investRecords.productName);
            tvAmount.setText("￥"+investRecords.amount);
            redemptionTime.setText(investRecords.redemptionTime);
            tvYearRate.setText(investRecords.yearRate+"%");
            tvPeriod.setText(investRecords.period+"天");
            tvSpendTime.setText(investRecords.spendTime);
            earning.setText("￥"+investRecords.yzqEarning);
            // Only this category shows the tvWeiyinpiao block. The other branches hide it.
            tvWeiyinpiao.setVisibility(View.VISIBLE);
            BulkStandard002.setVisibility(View.VISIBLE);
            if (investRecords.bankName!=null && !investRecords.bankName.equals("")) {
                BulkStandard003.setVisibility(View.VISIBLE);
                tvBankCard.setText(investRecords.bankName);
                tvTailNo.setText("尾号" + investRecords.subBankCardNo);
            }else {
                BulkStandard003.setVisibility(View.GONE);
            }
            TextView001.setText("收益总计");
            TextView002.setText("年化收益");
            TextView003.setText("投资期限");
            TextView004.setText("购买金额");
            TextView005.setText("计息时间");
            tvSta.setText("");
            if (investRecords.isWithdraw.equals("T")){
                tvSta.setText("已提现");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else if(investRecords.isWithdraw.equals("F")){
                tvSta.setText("");
                isShowButton.setVisibility(View.VISIBLE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else {
                tvSta.setText("");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }

            BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo, investRecords.amount));

        }
        else if (investRecords.productCatCode.equals("220")) {
            checkBond.setVisibility(View.GONE);
            tvProductName.setText(investRecords.productName);
            tvAmount.setText("￥"+investRecords.amount);
            // Categories "220" and "90" render identically. Each appends a fixed suffix to the
            // redemption time and uses the gift-amount label in place of the purchase-amount
            // label.
            redemptionTime.setText(investRecords.redemptionTime+"(已退出)");
            tvYearRate.setText(investRecords.yearRate+"%");
            tvPeriod.setText(investRecords.period+"天");
            tvSpendTime.setText(investRecords.spendTime);
            earning.setText("￥"+investRecords.yzqEarning);
            tvWeiyinpiao.setVisibility(View.GONE);
            BulkStandard002.setVisibility(View.VISIBLE);
            tvSta.setText("");
            TextView001.setText("已赚取收益");
            TextView002.setText("预期年化");
            TextView003.setText("项目期限");
            TextView004.setText("赠送金额");
            TextView005.setText("计息时间");
            isShowButton.setVisibility(View.GONE);
            if (investRecords.bankName!=null && !investRecords.bankName.equals("")) {
                BulkStandard003.setVisibility(View.VISIBLE);
                tvBankCard.setText(investRecords.bankName);
                tvTailNo.setText("尾号" + investRecords.subBankCardNo);
            }else {
                BulkStandard003.setVisibility(View.GONE);
            }
            // Unlike codes "20" and "30", a "T" here hides the withdraw button as well as the
            // button area.
            if (investRecords.isWithdraw.equals("T")){
                tvSta.setText("已提现");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }else if(investRecords.isWithdraw.equals("F")){
                tvSta.setText("");
                isShowButton.setVisibility(View.VISIBLE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else {
                tvSta.setText("");
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }

            BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo, investRecords.amount));

        }
        else if (investRecords.productCatCode.equals("90")) {
            checkBond.setVisibility(View.GONE);
            tvProductName.setText(investRecords.productName);
            tvAmount.setText("￥"+investRecords.amount);
            redemptionTime.setText(investRecords.redemptionTime+"(已退出)");
            tvYearRate.setText(investRecords.yearRate+"%");
            tvPeriod.setText(investRecords.period+"天");
            tvSpendTime.setText(investRecords.spendTime);
            earning.setText("￥"+investRecords.yzqEarning);
            tvWeiyinpiao.setVisibility(View.GONE);
            BulkStandard002.setVisibility(View.VISIBLE);
            tvSta.setText("");
            TextView001.setText("已赚取收益");
            TextView002.setText("预期年化");
            TextView003.setText("项目期限");
            TextView004.setText("赠送金额");
            TextView005.setText("计息时间");
            isShowButton.setVisibility(View.GONE);
            if (investRecords.bankName!=null && !investRecords.bankName.equals("")) {
                BulkStandard003.setVisibility(View.VISIBLE);
                tvBankCard.setText(investRecords.bankName);
                tvTailNo.setText("尾号" + investRecords.subBankCardNo);
            }else {
                BulkStandard003.setVisibility(View.GONE);
            }
            if (investRecords.isWithdraw.equals("T")){
                tvSta.setText("已提现");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }else if(investRecords.isWithdraw.equals("F")){
                tvSta.setText("");
                isShowButton.setVisibility(View.VISIBLE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else {
                tvSta.setText("");
                isShowButton.setVisibility(View.GONE);
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }

            BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo, investRecords.amount));

        }
        else
        {
            tvProductName.setText(investRecords.productName);
            tvAmount.setText("￥"+investRecords.amount);
            redemptionTime.setText(investRecords.redemptionTime+"(已退出)");
            tvYearRate.setText(investRecords.yearRate+"%");
            tvPeriod.setText(investRecords.period+"天");
            tvSpendTime.setText(investRecords.spendTime);
            earning.setText("￥"+investRecords.yzqEarning);
            tvWeiyinpiao.setVisibility(View.GONE);
            BulkStandard002.setVisibility(View.VISIBLE);
            // The button area starts visible and stays visible only if showLoan is "T". For
            // example, showLoan "F" with isWithdraw "F" first hides it, and the "F" withdraw
            // branch then shows it again with only the withdraw button.
            isShowButton.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(investRecords.showLoan) && investRecords.showLoan.equals("T")){
                checkBond.setVisibility(View.VISIBLE);
            }else
            {
                isShowButton.setVisibility(View.GONE);
                checkBond.setVisibility(View.GONE);
            }

            TextView001.setText("已赚取收益");
            TextView002.setText("预期年化");
            TextView003.setText("项目期限");
            TextView004.setText("购买金额");
            TextView005.setText("计息时间");
            if (investRecords.bankName!=null && !investRecords.bankName.equals("")) {
                BulkStandard003.setVisibility(View.VISIBLE);
                tvBankCard.setText(investRecords.bankName);
                tvTailNo.setText("尾号" + investRecords.subBankCardNo);
            }else {
                BulkStandard003.setVisibility(View.GONE);
            }
            // A "T" here sets the status text but leaves isShowButton as the showLoan check set
            // it, so the bond button can still show on a withdrawn order.
            if (investRecords.isWithdraw.equals("T")){
                tvSta.setText("已提现");
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }else if(investRecords.isWithdraw.equals("F")){
                tvSta.setText("");
                isShowButton.setVisibility(View.VISIBLE);
                BtWithdraw.setVisibility(View.VISIBLE);
                BtContinueStatus.setVisibility(View.GONE);
            }else {
                tvSta.setText("");
                BtWithdraw.setVisibility(View.GONE);
                BtContinueStatus.setVisibility(View.GONE);
            }

            BtWithdraw.setOnClickListener(new Listener1(investRecords.bankName,investRecords.orderNo, investRecords.amount));
        }
        // BulkStandard001 is hidden for every row whatever its category, after all branch-specific
        // settings.
        BulkStandard001.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.activity_nopay_item_group, null);
        }
        TextView tvGroupTitle=(TextView)convertView.findViewById(R.id.tvGroupTitle);
        // The group header comes from a string resource formatted with the group key, so the key's
        // text appears inside that template.
        tvGroupTitle.setText(getResources().getString(R.string.list_item_child_title, keys.get(groupPosition)));
        return convertView;
    }

    @Override
    protected InvestList getInvestList() {
        // Hands this activity to the parent as the source of row views and titles.
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 40 goes straight to a draw screen chosen by bankId. Result code 30 first
        // checks whether a trade password is set. The two checks are independent, and super is
        // called after both.
        if(40 == resultCode){
            if (bankId.equals("")){
                Intent in = new Intent(this,DrawActivityTwo.class);
                startActivity(in);
            }else {
                Intent in = new Intent(this,DrawActivityOne_more.class);
                startActivity(in);
            }
        }
        if (resultCode == 30){
            // An "F" flag sets MyMoneyActivity.typeBank to "1" before opening password setup with
            // request code 100. That is the same request code the withdraw callback uses for this
            // screen and for name attestation.
            if(Global.instance.userInfo.isSetTradePwd.equals("F")) {
                MyMoneyActivity.typeBank = "1";
                Intent in = new Intent(this, SetTradePwdActivity.class);
                startActivityForResult(in, 100);
            }
            else {
                if (bankId.equals("")){
                    Intent in = new Intent(this,DrawActivityTwo.class);
                    startActivity(in);
                }else {
                    Intent in = new Intent(this,DrawActivityOne_more.class);
                    startActivity(in);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list whenever the activity comes back to the foreground, for example after a
        // draw or password screen closes, so withdrawn orders show their new state.
        initData();
    }

    @Override
    public void initData() {
        // Queries the record list with the stored member id and token, passing "1" as the list
        // selector. The result arrives through one of the three callbacks below.
        new XUtils().queryInvestRecordList(this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token, "1", new XUtils.ResultCallback<String>() {
            @Override
            public void onException(HttpException error, String msg) {
                // On a network failure, the empty view is shown through the inherited list proxy,
                // and a toast reports the error.
                dlvProxy.setEmptyViewVisible(1);
                Toast.makeText(YituichuActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                // A result code of "1014" is passed over without a toast. Every other code shows
                // the server's message.
                if (!code.equals("1014"))
                {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                // An empty body is ignored. A body that fails JSON parsing is only printed, so the
                // list keeps whatever it showed before.
                if(!StringUtil.isEmpty(entity)){
                    Log.d("***", "investment list loaded");
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(entity);
                        updateData(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * This overload runs the withdrawal for one order number and is called only from Listener1.
     * The no-argument initData() reloads the list.
     */
    private void initData(String order) {
        //按订单提现
        new XUtils().withdrawMoneyByOrderNo(this, Global.instance.userInfo.memberId,
                Global.instance.userInfo.token,  order,
                new XUtils.ResultCallback<String>() {
                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(YituichuActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        // Every result message from the withdrawal call is shown as a toast, with
                        // no code filtered out.
                        Toast.makeText(YituichuActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        // If the user is missing or isRz() is false, the name attestation screen
                        // opens instead. Otherwise the trade-password check and the bankId choice
                        // repeat the routing in onActivityResult for result code 30.
                        if (Global.getInstance().userInfo != null && Global.getInstance().userInfo.isRz()) {
                            if(Global.instance.userInfo.isSetTradePwd.equals("F")) {
                                MyMoneyActivity.typeBank = "1";
                                Intent in = new Intent(YituichuActivity.this, SetTradePwdActivity.class);
                                startActivityForResult(in, 100);
                            }
                            else {
                                if (bankId.equals("")) {
                                    Intent in = new Intent(YituichuActivity.this, DrawActivityTwo.class);
                                    startActivity(in);
                                } else {
                                    Intent in = new Intent(YituichuActivity.this, DrawActivityOne_more.class);
                                    startActivity(in);
                                }
                            }
                        } else {
                            Intent intent=new Intent(YituichuActivity.this,NameAttestationActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
    }
    /**
     * Expands one row's detail section and marks its record through the flag field, so
     * getChildView keeps it open on later binds. No path here collapses it again.
     */
    class Listener implements View.OnClickListener {
        private LinearLayout isShow;
        private ImageView sanjiaoxing;

        private InvestRecords investRecords;

        public Listener(ImageView sanjiaoxing , LinearLayout isShow, InvestRecords investRecords){
            this.isShow = isShow;
            this.sanjiaoxing = sanjiaoxing;

            this.investRecords = investRecords;
        }

        @Override
        public void onClick(View v) {
            sanjiaoxing.setVisibility(View.GONE);
            isShow.setVisibility(View.VISIBLE);
                // Sets the flag on the shared record object held in investRecordsMap, which is
                // what lets the expanded state outlive this view.
                investRecords.flag= true;
        }
    }
    /**
     * Withdraw button handler. It holds the bound record's bank name, order number and amount, and
     * starts the withdrawal for that order.
     */
    class Listener1 implements View.OnClickListener {
        private String bankName;
        private String orderNo;
        private String amount;

        public Listener1(String bankName, String orderNo, String amount){
            this.bankName = bankName;
            this.orderNo = orderNo;
            this.amount = amount;

        }

        @Override
        public void onClick(View v) {
            // Sets the static MyMoneyActivity.type to "4" and the static ORDERNO and AMOUNT before
            // the request. bankId must be set before initData(orderNo), because the success
            // callback reads it to choose the draw screen.
            MyMoneyActivity. type = "4";
            YituichuActivity.ORDERNO=orderNo;
            YituichuActivity.AMOUNT=amount;
            bankId=bankName==null ? "" : bankName;
            initData(orderNo);
        }
    }
    /**
     * Bond-list button handler. Despite its name, the field investRecords holds an order number
     * string.
     */
    class Listener4 implements View.OnClickListener {
        private String investRecords;

        public Listener4(String investRecords){
            this.investRecords = investRecords;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(YituichuActivity.this,CheckBondListActivity.class);
            // Passes the order number under the "orderNos" extra key for CheckBondListActivity.
            intent.putExtra("orderNos",investRecords);
            startActivity(intent);
        }
    }
}
