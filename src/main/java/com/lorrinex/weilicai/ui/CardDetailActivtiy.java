/*
 * Shows one bank card's withdrawal amount, its bank name with the card suffix, and a list of the
 * orders tied to that withdrawal. The request uses the card id from DrawActivityOne_more.cardId,
 * the order number from YituichuActivity.ORDERNO, and the logged-in user's memberId and token from
 * Global, so those must be set before this screen opens. The adapter is attached to an empty list
 * first; the success callback then replaces mListItems and tells the adapter to redraw.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BankInfo;
import com.lorrinex.weilicai.net.model.BankInfoList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivtiy extends FatherActivity {
    private TextView tvbankWithdrawMoney,tvbankName,tvTitle;
    private LinearLayout back;
    private ListView mListView;
    private List<BankInfo> mListItems;
    private BrightenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvbankWithdrawMoney = (TextView) findViewById(R.id.bankWithdrawMoney);
        tvbankName = (TextView) findViewById(R.id.bankName);
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle.setText("卡详情");
        mListView = (ListView) findViewById(R.id.bankList);
        //初始化集合的操作放在前面  以免一进页面就是空指针
        if(mListItems == null) {
            mListItems = new ArrayList<BankInfo>();
        }
        adapter = new BrightenAdapter(this);
        mListView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDetailActivtiy.this.finish();
            }
        });
        // The card id comes from another activity's static field, not from this activity's intent.
        initData(DrawActivityOne_more.cardId);
    }
    private void initData(String cardId) {
        XUtils xUtils = new XUtils();
        // Global.instance.userInfo is read without a null check, so this screen needs a logged-in
        // user.
        xUtils.withdrawMoneyBankInfo(this,Global.instance.userInfo.memberId,Global.instance.userInfo.token,cardId, YituichuActivity.ORDERNO, new XUtils.ResultCallback<BankInfoList>() {


            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(CardDetailActivtiy.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                // As on the detail page, every code except "1014" is shown as a toast.
                if(!code.equals("1014")){
                    Toast.makeText(CardDetailActivtiy.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(BankInfoList entity, boolean isCache) {
                //设置集合
                mListItems = entity.orderList;
                // The adapter reads the mListItems field on each call, so it needs this notify to
                // redraw with the list that was just assigned.
                adapter.notifyDataSetChanged();
                tvbankWithdrawMoney.setText("￥" + entity.bankWithdrawMoney);
                // Shown as the bank name, then "**", then subCardNo.
                tvbankName.setText(entity.bankName + "**" + entity.subCardNo);

            }
        });
    }

    class BrightenAdapter  extends BaseAdapter {
        LayoutInflater inflater;
        public BrightenAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                // Inflates with the activity's getLayoutInflater() rather than the inflater field
                // set up in the constructor.
                view = getLayoutInflater().inflate(R.layout.activity_card_detail_de,null);
            }
            TextView tvproductName = (TextView) view.findViewById(R.id.productName);
            TextView earning = (TextView) view.findViewById(R.id.earning);
            TextView redemptionTime = (TextView) view.findViewById(R.id.redemptionTime);
            TextView profit = (TextView) view.findViewById(R.id.profit);
            TextView exProfit = (TextView) view.findViewById(R.id.exProfit);
            TextView period = (TextView) view.findViewById(R.id.period);
            TextView amount = (TextView) view.findViewById(R.id.amount);
            TextView spendTime = (TextView) view.findViewById(R.id.spendTime);
            tvproductName.setText(mListItems.get(i).productName);
            earning.setText("￥" + mListItems.get(i).earning);
            // The stored value is passed with a full date-time pattern and a date-only pattern for
            // display; spendTime below is handled the same way.
            redemptionTime.setText(CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss",
                    mListItems.get(i).redemptionTime, "yyyy-MM-dd"));
            profit.setText(mListItems.get(i).profit + "%");
            // Only the exact string "0.0" blanks the extra rate; any other value gets a leading
            // plus, e.g. "1.5" shows "+1.5%" and "0" shows "+0%".
            if(mListItems.get(i).exProfit.equals("0.0")){
                exProfit.setText("");
            }else {
                exProfit.setText("+"+mListItems.get(i).exProfit + "%");
            }
            period.setText(mListItems.get(i).period);
            amount.setText("￥"+mListItems.get(i).amount);
            spendTime.setText(CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss",
                    mListItems.get(i).spendTime, "yyyy-MM-dd"));
            return view;
        }
    }

}
