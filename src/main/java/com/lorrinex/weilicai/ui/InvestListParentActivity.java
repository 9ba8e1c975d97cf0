/*
 * Base activity for the investment list screens, which group orders under headings in a
 * pinned-header expandable list. A subclass supplies an InvestList through getInvestList().
 * onCreate builds the layout, adapter and empty-view proxy, then calls initData() and
 * initTitleView() on it. updateData takes a server JSON object and rebuilds the shared keys list
 * and investRecordsMap, then sets the order count, toggles the empty views and expands every
 * group. The adapter reads keys and investRecordsMap and hands view creation to the InvestList.
 * Group taps are swallowed, and child taps go back to the InvestList.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.model.InvestRecords;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.Json2JavaTool;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     投资列表页面的父类
 */
public abstract class InvestListParentActivity extends FatherActivity
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    //定义一个接口，统一各页面回调方法
    public interface InvestList {
        /**
         * Called from the adapter with the adapter's own inflater, so implementations can inflate
         * rows without holding one.
         */
        View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                          ViewGroup parent, LayoutInflater inflater);
        View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                          View convertView, ViewGroup parent, LayoutInflater inflater);
        boolean onChildViewClick(ExpandableListView expandListView, View childView,
                                 int groupPosition, int childPosition, long id);
        void initTitleView(TextView tvTitle, TextView tvNodataS);
        void initData();
    }

    /**
     * Stays null when getInvestList() returns null, and then onCreate skips all view setup.
     */
    private InvestList investlist = null;

    protected PinnedHeaderExpandableListView mDaiList;
    protected DaiListAdapter adapter;// 可折叠的List的Adapter

    /**
     * Maps each group name to its records. A key with no list has no entry here even though it
     * still sits in keys.
     */
    protected Map<String, List<InvestRecords>> investRecordsMap = new HashMap<String, List<InvestRecords>>();
    /**
     * Group names in display order; a group's index here is its group position in the adapter.
     */
    protected List<String> keys = new ArrayList<String>();
    /**
     * Parsed from "orderCount" in updateData; it decides whether the list or the no-data view is
     * shown.
     */
    protected int count; //显示多少笔订单
    protected TextView tvTitle, tvCount;// 显示标题，订单笔数
    protected View vBack;

    public static final String EXTRAS_BACKTYPE = "extras_backType";
    /**
     * Read from EXTRAS_BACKTYPE. The default of -1, or any value but 4, makes back a plain
     * finish(); 4 finishes all activities and sends the two broadcasts.
     */
    private int backType = -1;

    /**
     * get{xxx}InvestList()必需由子类实现
     */
    protected abstract InvestList getInvestList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched after super.onCreate and before any view work, because every later step depends
        // on it.
        investlist = getInvestList();
        backType = getIntent().getIntExtra(EXTRAS_BACKTYPE, -1);
        //只有在InvestList子类好后再去加载
        if (investlist != null) {

            setContentView(R.layout.activity_nopay);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvCount = (TextView) findViewById(R.id.tvCount);
            vBack = findViewById(R.id.one);

            // 返回操作
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (backType == 4) {
                        finishAll();
                        HomeActivity.sendBroadcast(InvestListParentActivity.this, 4);
                        MineFragment.sendBroadcast(InvestListParentActivity.this);
                    } else {
                        finish();
                    }
                }
            });

            // Runs after the title, count and back views are found but before mDaiList and adapter
            // are created, so an override sees those two as null.
            init();

            mDaiList = (PinnedHeaderExpandableListView) findViewById(R.id.daizhifu_one);
            adapter = new DaiListAdapter(this);
            mDaiList.setAdapter(adapter);

            View llEmptySet = findViewById(R.id.llEmpty);
            //无数据时
            View llNodataSet = findViewById(R.id.llNodata);
            TextView tvNodataS = (TextView) findViewById(R.id.tvNodataS);
            ((ImageView)findViewById(R.id.ivNodata)).setImageResource(R.drawable.invest_null);
            // The proxy switches between the empty, no-data and list views. Its retry click reruns
            // initData() on the subclass.
            dlvProxy = new DataLackViewProxy(llEmptySet,llNodataSet,mDaiList);
            dlvProxy.setClickListener(new DataLackViewProxy.NonetViewClickListener() {
                @Override
                public void doNonetClick(View view) {
                    investlist.initData();
                }
            });
            // Data loading is started before the title is set; initTitleView also gets the no-data
            // text view to fill.
            investlist.initData();
            investlist.initTitleView(tvTitle, tvNodataS);

        }
    }

    protected void init() {

    }


    //从服务器解析出Json字符串后填充到视图上
    protected void updateData(JSONObject jsonContent) throws JSONException {

        // Every key except "orderCount" and "investOrderList" is treated as a group name whose
        // value must be a JSON array; otherwise getJSONArray throws JSONException.
        Iterator<?> it = jsonContent.keys();
        // Both collections are cleared before refilling, so repeated calls replace the groups
        // rather than add to them.
        keys.clear();//清空keyList
        investRecordsMap.clear();//清空investRecordsMap

        while (it.hasNext()) {

            String key = (String) it.next();
            if (key.equals("orderCount") || key.equals("investOrderList")) {
                continue;
            }
            keys.add(key);
            List<InvestRecords> list = Json2JavaTool.toJavaList(
                    InvestRecords.class, jsonContent.getJSONArray(key));
            if (list != null) {
                investRecordsMap.put(key, list);
            }
        }

        // Sorts group names in descending string order. For example "2" comes before "10", because
        // '2' > '1' as characters.
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String arg0, String arg1) {
                return arg1.compareTo(arg0);
            }
        });
        // "orderCount" must be present or getString throws. An empty value counts as 0, and a
        // non-numeric value throws NumberFormatException.
        count = Integer.parseInt(StringUtil.isEmpty(jsonContent.getString("orderCount"))?"0":jsonContent.getString("orderCount"));
        tvCount.setText("- 共 " + count + " 笔 -");

        //有数据情况下
        if( count > 0 ) {
            //设置空数锯视图隐藏、所有初始化方法执行
            dlvProxy.setEmptyViewVisible(2);
            // Listeners and notifyDataSetChanged run only when count > 0.
            initExpandListener();//初始化监听列表
        }else {
            dlvProxy.setEmptyViewVisible(3);
        }
        // Runs in both branches, expanding each group by index from 0 to keys.size() - 1.
        expandAll();
    }

    protected void initExpandListener() {

        adapter.notifyDataSetChanged();

        // 设置更新回调
        mDaiList.setOnHeaderUpdateListener(this);

        // ExpandableListView グループクリック事件を処理
        mDaiList.setOnGroupClickListener(this, false);

        // ExpandableListView チャイルドクリック事件を処理
        mDaiList.setOnChildClickListener(this);
    }

    // 展开所有分组
    private void expandAll() {
        for (int i = 0; i < keys.size(); i++) {
            mDaiList.expandGroup(i);
        }
    }

    // 以下实现了PinnedHeaderExpandableListView.OnHeaderUpdateListener方法
    public View getPinnedHeader() {
        // Inflated with no parent, so list layout params are set by hand to give full width and
        // wrap-content height.
        View headerView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.activity_nopay_item_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The header shows the group key of the first visible group, formatted through the
        // list_item_child_title string resource.
        String groupData = (String) adapter.getGroup(firstVisibleGroupPos);
        TextView group_tv = (TextView) headerView
                .findViewById(R.id.tvGroupTitle);
        group_tv.setText(getResources().getString(R.string.list_item_child_title, groupData));
    }

    // 以下实现了ExpandableListView.OnGroupClickListener的方法
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning true consumes group taps, so groups stay expanded once expandAll() has opened
        // them.
        return true;
    }

    // 子项目点击响应事件
    public boolean onChildClick(ExpandableListView expandListView, View childView,
                                int groupPosition, int childPosition, long id) {

        // Child taps are passed straight to the subclass, and its return value says whether the
        // tap was handled.
        return investlist.onChildViewClick(expandListView,childView,groupPosition,childPosition,id);
    }

    /**
     * 投资列表专用适配器
     */
    class DaiListAdapter extends BaseExpandableListAdapter {

        //上下文
        private Context context;
        //布局填充器
        private LayoutInflater inflater;

        public DaiListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        //获取组的个数
        public int getGroupCount() {
            return investRecordsMap.size();
        }

        //获取 指定组类中子列表的个数
        public int getChildrenCount(int groupPosition) {
            // Finds the group's records through keys, so keys and investRecordsMap must describe
            // the same groups.
            return investRecordsMap.get(keys.get(groupPosition)).size();
        }

        //获取组数据
        public Object getGroup(int groupPosition) {
            return keys.get(groupPosition);
        }

        //获取指定组中的指定子元素数据
        public Object getChild(int groupPosition, int childPosition) {
            return investRecordsMap.get(keys.get(groupPosition)).get(childPosition);
        }

        //获取组的ID
        public long getGroupId(int groupPosition) {
            // IDs are plain positions. hasStableIds() still reports true.
            return groupPosition;
        }

        //获取指定组中指定子类ID
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        //组和子元素是否稳定
        public boolean hasStableIds() {
            return true;
        }

        //获取显示指定组的视图对象
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // 投资列表分组显示
            return investlist.getGroupView(groupPosition, isExpanded, convertView, parent, inflater);
        }

        //获取一个视图对象 显示指定组中的指定子元素数据
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Row creation is left entirely to the subclass.
            return investlist.getChildView(groupPosition, childPosition, isLastChild, convertView, parent, inflater);
        }

        //指定位置上的子元素是否可选中
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    // 返回键操作
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same backType rule as the back view, and returns false
        // after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backType == 4) {
                finishAll();
                HomeActivity.sendBroadcast(InvestListParentActivity.this, 4);
                MineFragment.sendBroadcast(InvestListParentActivity.this);
            } else {
                finish();
            }
            return false;
        } else {
            // Every key other than back goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

}
