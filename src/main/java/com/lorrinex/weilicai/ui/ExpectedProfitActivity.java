/*
 * Shows today's date and the member's expected profit with a list of orders. onCreate binds views,
 * attaches an adapter backed by mListItems and starts initData. initData calls
 * XUtils.findMemberProfit; on success it fills the profit text, toggles textData and swaps in the
 * returned order list before notifying the adapter. Each row draws a bar whose width animates
 * through ViewWrapper, sized from the order's earned amount.
 */
package com.lorrinex.weilicai.ui;

import android.animation.ObjectAnimator;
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
import com.lorrinex.weilicai.net.model.Order;
import com.lorrinex.weilicai.net.model.OrderList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpectedProfitActivity extends FatherActivity{
    private TextView tvTitle,earnings,year,month,day,textData;
    private LinearLayout back;
    private ListView orderList;
    private OrderListAdapter adapter;
    /**
     * The adapter reads this field on every call instead of holding its own copy, so replacing the
     * reference on success is enough for new rows to appear.
     */
    private List<Order> mListItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expected_profit);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        year = (TextView) findViewById(R.id.year);
        month = (TextView) findViewById(R.id.month);
        day = (TextView) findViewById(R.id.day);
        earnings = (TextView) findViewById(R.id.earnings);
        textData = (TextView) findViewById(R.id.textData);
        tvTitle.setText("预期收益");
        back = (LinearLayout) findViewById(R.id.back);
        orderList = (ListView) findViewById(R.id.orderList);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created before the adapter is attached so getCount returns 0 until the server replies.
        if (mListItems == null) {
            mListItems = new ArrayList<Order>();
        }
        adapter = new OrderListAdapter(ExpectedProfitActivity.this);
        orderList.setAdapter(adapter);

        Calendar c = Calendar.getInstance();
        year.setText(new StringBuilder().append(c.get(Calendar.YEAR)).toString());
        // Calendar.MONTH counts from 0, so adding 1 shows January as 1.
        month.setText(new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString());
        day.setText(new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString());
        initData();
    }
    private void initData() {
        new XUtils().findMemberProfit(this,true, Global.instance.userInfo.memberId,"2", Global.instance.userInfo.token, new XUtils.ResultCallback<OrderList>() {
            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(ExpectedProfitActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String code, String msg) {
                if (!code.equals("1014")) {
                    Toast.makeText(ExpectedProfitActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(OrderList entity, boolean isCache) {
                // Exact string comparison: only the text "0.00" hides textData, and a value such
                // as "0" keeps it visible.
                if (entity.profit.equals("0.00")){
                    textData.setVisibility(View.GONE);
                }else{
                    textData.setVisibility(View.VISIBLE);
                }
                earnings.setText(entity.profit);
                mListItems = entity.orderList;
                adapter.notifyDataSetChanged();
            }
        });
    }
    class OrderListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public OrderListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only inflated when the list has none to hand back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_orderlist, null);
            }
            TextView tvName = (TextView) convertView .findViewById(R.id.tvName);
            View tvEarnedAmount = convertView.findViewById(R.id.tvEarnedAmount);
            TextView tvEarnedAmount1 = (TextView) convertView.findViewById(R.id.tvEarnedAmount1);
            // Bar width in pixels: amounts above 50 get 300; otherwise the whole part plus 150.
            // For example, 12.8 gives 162 and 50 gives 200.
            int numInt = 0;
            if ( Double.parseDouble(((Order) mListItems.get(position)).earnedAmount) > 50) {
                numInt = 300;
            }else{
                numInt = (int) Double.parseDouble(((Order) mListItems.get(position)).earnedAmount) + 150;
            }
            tvEarnedAmount.setBackgroundColor(getResources().getColor(R.color.c27));
            // ObjectAnimator drives the "width" property through ViewWrapper's getWidth/setWidth
            // over 2000 ms. A recycled row starts from its previous layout width.
            ObjectAnimator.ofInt(new ViewWrapper(tvEarnedAmount), "width", numInt).setDuration(2000).start();
            tvName.setText(((Order) mListItems.get(position)).name + "      " + ((Order) mListItems.get(position)).redTime + "到期");
            tvEarnedAmount1.setBackgroundColor(getResources().getColor(R.color.c27));
            // The earned amount is formatted with CommonUtil's "###,###.##" pattern and shown with
            // a 元 suffix.
            tvEarnedAmount1.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(((Order) mListItems.get(position)).earnedAmount)) + "元");
            return convertView;
        }
    }

    /**
     * Exposes a view's layout-param width and height as getter/setter pairs so a property animator
     * can change them. Each setter calls requestLayout so the new size takes effect.
     */
    class ViewWrapper {

        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }

    }
}
