/*
 * Shows the signed-in user's unpaid investment orders in a grouped, expandable list built on
 * InvestListParentActivity, which holds keys, investRecordsMap, adapter and dlvProxy.
 * getInvestList hands this activity back as the InvestList, so its methods supply the group
 * headers, the order rows and the data load. initData fetches the records and passes the JSON to
 * updateData. Each row has three actions. Listener expands its details, Listener1 confirms a
 * cancel and calls cancelOrder, which clears and reloads the list. PayClickListener builds the
 * shared order field and either opens payment selection or sends the user to name verification,
 * and onActivityResult resumes payment from there. One activity-wide seconds counter,
 * realSecondes, is decremented by the handler and seeds every row's countdown.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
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
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.InvestRecords;
import com.lorrinex.weilicai.receiver.ConnectionChangeReceiver;
import com.lorrinex.weilicai.ui.pay.SelectPayTypeActivity;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.TimerTextView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class NopayActivity extends InvestListParentActivity implements
        InvestListParentActivity.InvestList, TimerTextView.OnTimerChangeListener {
    /**
     * Request code for the name verification screen; onActivityResult only resumes payment when
     * the result carries this code.
     */
    private static final int REQUEST_CODE_NOPAY = 1200;

    /**
     * Set by the last pay click and kept in a field so onActivityResult can still pay this order
     * after verification returns.
     */
    private CreateOrder order;

    /**
     * Starts positive so the check in getChildView can pass for the first payable row, which then
     * overwrites it with that row's remainingTime. If it started at 0, no row would ever show a
     * countdown.
     */
    private long realSecondes = 1200*1;
    /**
     * Becomes true when the first payable row seeds the counter. The field is private and is only
     * ever set to true, so later reloads keep counting from the running value.
     */
    private boolean nativeTimerFlag = false;

    /**
     * Created with no looper argument, so it posts to the thread that builds the activity, the
     * same thread that touches the views.
     */
    Handler handler = new Handler();
    // 每秒递减一次本地维护的剩余秒数
    Runnable run = new Runnable() {
        public void run() {
            if (realSecondes > 0) {
                handler.postDelayed(run, 1000);
                realSecondes--;
            } else {
                realSecondes = 0;
            }
        }
    };


    @Override
    protected InvestListParentActivity.InvestList getInvestList() {
        return this;
    }

    /**
     * Builds or reuses one order row and fills it from the record at groupPosition/childPosition,
     * including its countdown, labels and rate text.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             final View convertView, final ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        View rowView = convertView;
        // Child views are looked up only when a new row is inflated and are cached in a ViewHolder
        // stored as the view's tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.activity_nopay_item_child, null);
            holder = new ViewHolder();
            holder.tvTimer = (TimerTextView) rowView.findViewById(R.id.tvTimer);
            holder.tvProductName = (TextView) rowView.findViewById(R.id.tvProductName);
            holder.tvPeriod = (TextView) rowView.findViewById(R.id.tvPeriod);
            holder.tvSpendTime = (TextView) rowView.findViewById(R.id.tvSpendTime);
            holder.tvAmount = (TextView) rowView.findViewById(R.id.tvAmount);
            holder.tvYearRate = (TextView) rowView.findViewById(R.id.tvYearRate);
            holder.tvEarning = (TextView) rowView.findViewById(R.id.tvEarning);
            holder.tvSta = (TextView) rowView.findViewById(R.id.tvSta);
            holder.TextView001 = (TextView) rowView.findViewById(R.id.TextView001);
            holder.TextView002 = (TextView) rowView.findViewById(R.id.TextView002);
            holder.TextView003 = (TextView) rowView.findViewById(R.id.TextView003);
            holder.isShowyqsy = (LinearLayout) rowView.findViewById(R.id.isShowyqsy);
            holder.isShow = (LinearLayout) rowView.findViewById(R.id.isShow);
            holder.click = (LinearLayout) rowView.findViewById(R.id.click);
            holder.isShowPay = (LinearLayout) rowView.findViewById(R.id.isShowPay);
            holder.sanjiaoxing = (ImageView) rowView.findViewById(R.id.sanjiaoxing);
            holder.isShowImage = (ImageView) rowView.findViewById(R.id.isShowImage);
            holder.discount = (LinearLayout)(rowView.findViewById(R.id.discount));
            holder.tvDiscount = (TextView)rowView.findViewById(R.id.tvDiscount);
            holder.cancelOrder = (Button) rowView.findViewById(R.id.cancelOrder);
            holder.btnPayOrder = (Button) rowView.findViewById(R.id.payOrder);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Listeners are attached again on every call because a recycled view may last have shown a
        // different position.
        holder.btnPayOrder.setOnClickListener(new PayClickListener(groupPosition, childPosition));

        final ViewHolder viewHolder = holder;

        String titleKey = keys.get(groupPosition);
        // Records are grouped in investRecordsMap under the title strings held in keys, so the
        // group index goes through keys first.
        final InvestRecords investRecords = investRecordsMap.get(titleKey).get(childPosition);

        // 默认收起详情，已展开过的保持展开
		holder.isShow.setVisibility(View.GONE);
		holder.sanjiaoxing.setVisibility(View.VISIBLE);
        // Listener is given this row's record so it can set the record's flag; that flag, not the
        // recycled view, decides whether the row shows expanded next time.
        holder.click.setOnClickListener(new Listener(holder.sanjiaoxing,holder.isShow,investRecords,holder.discount,holder.tvDiscount));
        if(investRecords.flag){
            holder.sanjiaoxing.setVisibility(View.GONE);
            holder.isShow.setVisibility(View.VISIBLE);
            if(StringUtil.isEmpty(investRecords.deductionMoney)) {
                holder.discount.setVisibility(View.GONE);
            }else{
                holder.discount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(investRecords.deductionMoney);
            }
        }else{
            holder.sanjiaoxing.setVisibility(View.VISIBLE);
            holder.isShow.setVisibility(View.GONE);
        }

        // 取消订单
        holder.cancelOrder.setOnClickListener(new Listener1(investRecords.orderNo));

        // Takes the smaller of the record's remainingTime and the timer view's current seconds.
        // Example: remainingTime "900" with the timer at 600 gives 600. A remainingTime that is
        // not an integer string makes parseInt throw here.
        int seconds = (int) (Integer.parseInt(investRecords.remainingTime) > viewHolder.tvTimer.getSeconds() ? viewHolder.tvTimer.getSeconds() : Integer.parseInt(investRecords.remainingTime));
        // A row is payable only when its own time, the shared counter and isEnable == "T" all
        // hold. Otherwise the else branch shows the timeout state.
        if (seconds > 0 && realSecondes > 0 && "T".equals(investRecords.isEnable)) {
            viewHolder.tvSta.setVisibility(View.GONE);
            viewHolder.tvTimer.setVisibility(View.VISIBLE);
            viewHolder.isShowImage.setVisibility(View.VISIBLE);
            // Each payable row gets its own listener, so when that row's timer ends, only that row
            // switches to the timeout text and hides its pay controls.
            viewHolder.tvTimer.setOnTimerChangeListener(new TimerTextView.OnTimerChangeListener() {
                @Override
                public void onSecondsChange(long seconds) {
                }

                @Override
                public void onTimerEnd(View timerView) {
                    viewHolder.tvSta.setVisibility(View.VISIBLE);
                    viewHolder.tvSta.setText("支付超时");
                    viewHolder.tvTimer.setVisibility(View.INVISIBLE);
                    viewHolder.isShowPay.setVisibility(View.GONE);
                    viewHolder.isShowImage.setVisibility(View.GONE);
                }
            });

            // The first payable row rendered seeds the shared counter and starts run directly. run
            // takes one off immediately, so remainingTime "900" becomes 899 at once and then drops
            // by one each second.
            if (nativeTimerFlag == false) {
                nativeTimerFlag = true;
                realSecondes = Long.parseLong(investRecords.remainingTime);
                run.run();
            }
            // The row is only set when its timer is idle, so re-rendering while scrolling does not
            // restart a running countdown. Every row is seeded from the shared counter, not from
            // its own remainingTime.
            if (!viewHolder.tvTimer.isRunning()) {
                viewHolder.tvTimer.setSeconds(realSecondes);
            }
            viewHolder.isShowPay.setVisibility(View.VISIBLE);

        } else {
            viewHolder.tvSta.setText("支付超时");
            viewHolder.tvSta.setVisibility(View.VISIBLE);
            viewHolder.tvTimer.setVisibility(View.GONE);
            viewHolder.isShowPay.setVisibility(View.GONE);
            viewHolder.isShowImage.setVisibility(View.GONE);
        }
        // The product category code picks the period unit ("天" or "月"/"个月"), the three caption
        // texts and whether the earnings block is shown.
        if (investRecords.productCatCode.equals("10") || investRecords.productCatCode.equals("210") || investRecords.productCatCode.equals("200")) {
            viewHolder.tvProductName.setText(investRecords.productName);
            viewHolder.tvAmount.setText("￥" + investRecords.amount);
            viewHolder.tvEarning.setText("￥" + investRecords.earning);
            viewHolder.tvPeriod.setText(new StringBuilder(String.valueOf(investRecords.period)).append("天").toString());
            viewHolder.tvSpendTime.setText(investRecords.spendTime);
            viewHolder.isShowyqsy.setVisibility(View.VISIBLE);
            viewHolder.TextView001.setText("订单金额");
            viewHolder.TextView002.setText("预期年化");
            viewHolder.TextView003.setText("项目期限");
        } else if (investRecords.productCatCode.equals("30")) {
            viewHolder.tvProductName.setText(investRecords.productName);
            viewHolder.tvAmount.setText("￥" + investRecords.amount);
            viewHolder.tvEarning.setText("￥" + investRecords.earning);
            viewHolder.tvPeriod.setText(new StringBuilder(String.valueOf(investRecords.period)).append("个月").toString());
            viewHolder.isShowyqsy.setVisibility(View.GONE);
            viewHolder.tvSpendTime.setText(investRecords.spendTime);
            viewHolder.isShowyqsy.setVisibility(View.VISIBLE);
            viewHolder.TextView001.setText("购买金额");
            viewHolder.TextView002.setText("年化收益");
            viewHolder.TextView003.setText("投资期限");
        } else {
            viewHolder.tvProductName.setText(investRecords.productName);
            viewHolder.tvAmount.setText("￥" + investRecords.amount);
            viewHolder.tvPeriod.setText(new StringBuilder(String.valueOf(investRecords.period)).append("月").toString());
            viewHolder.tvSpendTime.setText(investRecords.spendTime);
            viewHolder.isShowyqsy.setVisibility(View.GONE);
            viewHolder.TextView001.setText("投标金额");
            viewHolder.TextView002.setText("借款利率");
            viewHolder.TextView003.setText("借款期限");
        }

        // A missing expandProfit, or one that parses to 0 or less, shows only "yearRate%". A
        // positive one appends a red " + x%" via Html.fromHtml. Example: yearRate 8, expandProfit
        // "1.5" gives "8% + 1.5%" with the added part in red.
        if (StringUtil.isEmpty(investRecords.expandProfit)) {
            viewHolder.tvYearRate.setText(new StringBuilder(String.valueOf(investRecords.yearRate)).append("%").toString());
        } else {
            if (Float.parseFloat(investRecords.expandProfit) <= 0) {
                viewHolder.tvYearRate.setText(new StringBuilder(String.valueOf(investRecords.yearRate)).append("%").toString());
            } else {
                viewHolder.tvYearRate.setText(Html.fromHtml(new StringBuilder(String.valueOf(investRecords.yearRate))
                        .append("%").append("<font color='#FF0000'> + ").append(investRecords.expandProfit).append("%").append("</font>").toString()));
            }
        }
        return rowView;
    }

    /**
     * Group header rows only need a title, so a recycled view is reused without a holder and the
     * title is reformatted from the group key.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, final LayoutInflater inflater) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.activity_nopay_item_group, null);
        }
        TextView tvGroupTitle = (TextView) rowView.findViewById(R.id.tvGroupTitle);
        tvGroupTitle.setText(getResources().getString(R.string.list_item_child_createorder, keys.get(groupPosition)));

        return rowView;
    }

    /**
     * Returning false leaves child clicks unconsumed; row actions are handled by the buttons' own
     * listeners.
     */
    @Override
    public boolean onChildViewClick(ExpandableListView expandListView, View view, int headerPosition, int childPosition, long id) {
        return false;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending counter callback so run stops reposting itself once the activity is
        // gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the verification screen returns result code 30, payment continues with the order
        // saved by the last pay click.
        if (requestCode == REQUEST_CODE_NOPAY && resultCode == 30) {
            SelectPayTypeActivity.jumpTo(this, order);
        }
    }

    @Override
    public void initTitleView(TextView tvTitle, TextView tvNodataS) {
        tvTitle.setText("待支付投资");
        tvNodataS.setText("您当前没有待支付订单");
    }

    /**
     * Queries the member's invest records with type "3", using the id and token from Global's
     * userInfo. Result code "1014" produces no toast. An empty reply sets the empty view to state
     * 3 and a network error sets it to state 1. A JSON parse error is only printed and leaves the
     * list as it was.
     */
    @Override
    public void initData() {
        new XUtils().queryInvestRecordList(this,
                Global.getInstance().userInfo.memberId,
                Global.getInstance().userInfo.token,
                "3", new XUtils.ResultCallback<String>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        dlvProxy.setEmptyViewVisible(1);
                        Toast.makeText(NopayActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String resultInfo, String message) {
                        if (!resultInfo.equals("1014")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        if (!StringUtil.isEmpty(entity)) {
                            try {
                                JSONObject jsonObject = new JSONObject(entity);
                                updateData(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dlvProxy.setEmptyViewVisible(3);
                            Toast.makeText(NopayActivity.this, "没有待支付订单", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Caches one row's child views so getChildView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        TimerTextView tvTimer;
        TextView tvProductName;
        TextView tvSpendTime;
        TextView tvAmount;
        TextView tvYearRate;
        TextView tvPeriod;
        TextView tvEarning;
        Button btnPayOrder;
        TextView tvSta;
        Button cancelOrder;
        TextView TextView001;
        TextView TextView002;
        TextView TextView003;
        LinearLayout isShowyqsy;
        LinearLayout isShow;
        LinearLayout click;
        LinearLayout isShowPay;
        ImageView sanjiaoxing;
        LinearLayout discount;
        TextView tvDiscount;
        ImageView isShowImage;
    }

    /**
     * On success, empties the records and keys and starts a new initData. Because that request is
     * asynchronous, notifyDataSetChanged runs against the emptied data, and the rows come back
     * only when updateData handles the new reply.
     */
    public void cancelOrder(String orderNo) {
        new XUtils().cancelOrder(this,
                Global.getInstance().userInfo.memberId,
                Global.getInstance().userInfo.token, orderNo,
                new XUtils.ResultCallback<String>() {
                    @Override
                    public void onException(HttpException error, String msg) {
                        Toast.makeText(NopayActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String resultInfo, String message) {
                        if (!resultInfo.equals("1014")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(String entity, boolean isCache) {
                        Toast.makeText(NopayActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                        investRecordsMap.clear();
                        keys.clear();
                        initData();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Holds one row's order number and asks for confirmation before cancelling; only the positive
     * button calls cancelOrder, and the negative one just closes the dialog.
     */
    class Listener1 implements View.OnClickListener {

        private String orderNo;

        public Listener1(String orderNo) {
            this.orderNo = orderNo;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(NopayActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("你确定取消选中的订单吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cancelOrder(orderNo);
                        }
                    }).show();
        }
    }

    /**
     * Stores positions instead of the record, so the record is looked up from keys and
     * investRecordsMap when the click happens.
     */
    class PayClickListener implements View.OnClickListener {

        private int groupPos;
        private int childPos;

        public PayClickListener(int groupPos, int childPos) {
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

        @Override
        public void onClick(View v) {
            String titleKey = keys.get(groupPos);
            InvestRecords ir = investRecordsMap.get(titleKey).get(childPos);
            // Maps the record into the order that payment selection takes: spendTime becomes
            // serverTime, period becomes timeLong and yearRate becomes rate.
            order = new CreateOrder();
            order.amount = ir.amount;
            order.orderNo = ir.orderNo;
            order.serverTime = ir.spendTime;
            order.name = ir.productName;
            order.timeLong = ir.period;
            order.rate = ir.yearRate;
            // A verified user goes to payment selection, but only if the network is available.
            // Anyone else is sent to name verification for a result, and onActivityResult picks
            // the order up from there.
            if (Global.getInstance().userInfo.isRz()) {
                if (!ConnectionChangeReceiver
                        .isNetworkAvailable(NopayActivity.this)) {
                    Toast.makeText(NopayActivity.this, "网络异常,请稍后再试...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SelectPayTypeActivity.jumpTo(NopayActivity.this, order);
                }
            } else {
                Intent intent = new Intent(NopayActivity.this,
                        NameAttestationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_NOPAY);
            }
        }
    }

    /**
     * Gives the pinned header the same formatted title as getGroupView, using the first visible
     * group's key.
     */
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        String firstVisibleGroup = (String) adapter.getGroup(firstVisibleGroupPos);
        TextView textView = (TextView) headerView.findViewById(R.id.tvGroupTitle);
        textView.setText(getResources().getString(R.string.list_item_child_createorder, firstVisibleGroup));
    }

    /**
     * Expands one row's details and fills the discount line from that row's record, in the same
     * way getChildView does for rows already marked. There is no collapse; a second click only
     * expands again.
     */
    class Listener implements View.OnClickListener{
        private LinearLayout isShow;
        private ImageView sanjiaoxing;
        private InvestRecords investRecords;
        private LinearLayout discount;
        private TextView tvDiscount;
        public Listener(ImageView sanjiaoxing,LinearLayout isShow,InvestRecords investRecords,LinearLayout discount,TextView tvDiscount){
            this.isShow = isShow;
            this.sanjiaoxing = sanjiaoxing;
            this.investRecords = investRecords;
            this.discount = discount;
            this.tvDiscount = tvDiscount;
        }
        @Override
        public void onClick(View v) {
            sanjiaoxing.setVisibility(View.GONE);
            isShow.setVisibility(View.VISIBLE);
            if(StringUtil.isEmpty(investRecords.deductionMoney)) {
                discount.setVisibility(View.GONE);
            }else{
                discount.setVisibility(View.VISIBLE);
                tvDiscount.setText(investRecords.deductionMoney);
            }
            // Marking the record makes getChildView redraw this row expanded after it is recycled
            // or reloaded from the same data.
            investRecords.flag = true;
        }
    }

    /**
     * Rows register their own anonymous listeners in getChildView, so this activity-level callback
     * does nothing.
     */
    @Override
    public void onTimerEnd(View timerView) {
        // 剩余时间由 handler 中的 run 自行维护，这里无需处理

    }

    @Override
    public void onSecondsChange(long seconds) {
        // 剩余时间由 handler 中的 run 自行维护，这里无需处理
    }
}
