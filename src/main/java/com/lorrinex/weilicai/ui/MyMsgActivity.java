/*
 * Shows the signed-in user's message list, loaded in pages through XUtils with the member id and
 * token from Global, and lets the user open, delete, clear all or mark all messages read. The
 * shared list msgsList backs the adapter, and startIndex records how many rows are loaded. Network
 * callbacks change both, then post a code to handler, which refreshes the adapter or switches
 * between the list, the empty view and the network-error view. The first load runs in onResume
 * while the list is empty, and each pull-up appends the page that starts at startIndex + 1.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MyMessage;
import com.lorrinex.weilicai.net.model.MyMessageList;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives its own clicks, list item clicks and long clicks, and pull-to-refresh events; init
 * registers it as the listener for each of them.
 */
public class MyMsgActivity extends FatherActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra key; when another screen starts this one with a non-empty value, onCreate opens
     * MessageInfoActivity for that message straight away.
     */
    public static final String EXTRAS_MSG_TIMEFLAG = "extras_msg_timeflag";

    private TextView tvTitle;

    private LinearLayout mMessageNull;

    private PullToRefreshListView myMessagesList;

    private MyMessagesListAdapter adapter;

    private List<MyMessage> msgsList;

    /**
     * Rows per request, kept as a string because every XUtils query parameter here is passed as
     * text.
     */
    private String PAGE_SIZE = "6";

    private int pageNo = 1;

    private LinearLayout mMore;

    private LinearLayout mBack;

    private LinearLayout mNetNull;

    /**
     * First visible row, kept up to date by the scroll listener; handler case 2 passes it to
     * initData when it reloads.
     */
    private int selection = 0;

    private RelativeLayout mClearAll;

    /**
     * Holds the clear-all confirmation so its button listeners can dismiss it; it stays null until
     * that dialog is first built.
     */
    private AlertDialog mDialog;

    private View.OnClickListener leftBtnListener;

    private View.OnClickListener rightBtnListener;

    private RelativeLayout mReadAll;

    private LinearLayout mMoreDialog;

    /**
     * Row count after the last load or clear; the clear-all and read-all actions check it and show
     * a "no messages yet" toast when it is zero.
     */
    private int size;

    /**
     * Number of rows loaded so far, used as the zero-based offset; requests send startIndex + 1,
     * so the first page starts at "1".
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的消息");

        init();

        // Runs after init so the list is built before a message detail screen opens on top; the
        // list still loads in onResume when the user comes back.
        String msgTimeflag = getIntent().getStringExtra(EXTRAS_MSG_TIMEFLAG);
        if (!StringUtil.isEmpty(msgTimeflag)) {
            Intent intent = new Intent();
            intent.setClass(this, MessageInfoActivity.class);
            intent.putExtra("msgTimeflag", msgTimeflag);
            // Marks the detail screen as opened from the home entry rather than from a tap in this
            // list.
            intent.putExtra("extras_from", "home");
            startActivity(intent);
        }
    }

    /**
     * Binds every view and listener; it must run before any handler message or network callback,
     * because all of them use the adapter and these views.
     */
    public void init() {

        // Creates the backing list only when it is missing, so the adapter always has a non-null
        // list to count, even before the first response.
        if (msgsList == null) {
            msgsList = new ArrayList<MyMessage>();
        }
        myMessagesList = (PullToRefreshListView) findViewById(R.id.myMessagesList);
        // Only pull-up is enabled, so onPullDownToRefresh is never reached and new rows come only
        // from onPullUpToRefresh.
        myMessagesList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        myMessagesList.setVisibility(View.VISIBLE);

        mMessageNull = (LinearLayout) findViewById(R.id.messagesNull);
        mMessageNull.setVisibility(View.GONE);

        mNetNull = (LinearLayout) findViewById(R.id.netNull);
        mNetNull.setVisibility(View.GONE);
        mNetNull.setOnClickListener(this);

        // 上拉加载更多
        myMessagesList.setOnRefreshListener(this);
        adapter = new MyMessagesListAdapter(MyMsgActivity.this);
        myMessagesList.setAdapter(adapter);
        myMessagesList.getRefreshableView().setOnItemClickListener(this);
        myMessagesList.getRefreshableView().setOnItemLongClickListener(this);
        myMessagesList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
                // Records the top visible row so a later reload can keep the user near the same
                // place.
                selection = firstVisibleItem;
            }
        });

        mMore = (LinearLayout) findViewById(R.id.more);
        mMore.setOnClickListener(this);

        mBack = (LinearLayout) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mMoreDialog = (LinearLayout) findViewById(R.id.moreDialog);

        mClearAll = (RelativeLayout) findViewById(R.id.clearAll);
        mClearAll.setOnClickListener(this);

        mReadAll = (RelativeLayout) findViewById(R.id.readAll);
        mReadAll.setOnClickListener(this);

        // Button listeners for a two-button dialog: the left one only closes mDialog, and the
        // right one closes it, resets the CustomDialog instance and then clears every message on
        // the server.
        leftBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null){
                    mDialog.dismiss();
                }
            }
        };
        rightBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null){
                    mDialog.dismiss();
                }
                CustomDialog.setInstanceNull();

                // The trailing "1" is passed unchanged to every XUtils message call in this class.
                new XUtils().clearAllMsgs(MyMsgActivity.this, Global.instance.userInfo.memberId,
                        Global.instance.userInfo.token, "1", new XUtils.ResultCallback<MyMessageList>() {

                            @Override
                            public void onException(HttpException error, String msg) {
                                Toast.makeText(MyMsgActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResultInfo(String code, String msg) {
                                // Any result code other than "1014" is shown to the user as a
                                // toast carrying the server's message.
                                if (!code.equals("1014")) {
                                    Toast.makeText(MyMsgActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    if (code.equals("1014")) {
                                        XUtils.TOKENS = "1";
                                    }
                                }
                            }

                            @Override
                            public void onCallSuccessed(MyMessageList entity, boolean isCache) {
                                // On success the local list is emptied and the offset reset to
                                // zero, so case 1 shows the empty view.
                                msgsList.clear();
                                startIndex = 0;
                                handler.sendEmptyMessage(1);
                            }

                        });
            }
        };
    }

    /**
     * Fetches one page. With loadMore true it appends to msgsList; otherwise it replaces msgsList
     * with the response's list. The adapter reads the msgsList field on every call, so replacing
     * the reference is enough for it to see the new rows.
     */
    private void initData(final boolean loadMore, String startIndex, String pageSize, final int selection) {
        new XUtils().queryMsg(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, startIndex,
                pageSize, "1", new XUtils.ResultCallback<MyMessageList>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        // The pull footer is reset even on failure so the list can be pulled
                        // again; case 3 then hides the list and shows the tappable network-error
                        // view.
                        myMessagesList.onRefreshComplete();
                        Toast.makeText(MyMsgActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        myMessagesList.onRefreshComplete();
                        if (!code.equals("1014")) {
                            Toast.makeText(MyMsgActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(MyMessageList entity, boolean isCache) {
                        // Cached results leave the refresh indicator running; only a live response
                        // closes it.
                        if (!isCache) {
                            myMessagesList.onRefreshComplete();
                        }
                        if (loadMore) {
                            if (msgsList != null) {
                                msgsList.addAll(entity.messageList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            msgsList = entity.messageList;
                            adapter.notifyDataSetChanged();
                            // Scrolls back to the top only when the caller passed selection 0; a
                            // non-zero selection leaves the scroll position as it is.
                            if (selection == 0) {
                                ((ListView) myMessagesList.getRefreshableView()).smoothScrollToPosition(selection);
                            }
                        }
                        size = msgsList.size();

                        // The next offset equals the row count. For example, after two pages of 6
                        // it is 12, so the next pull-up asks for start "13" with size "6".
                        MyMsgActivity.this.startIndex = msgsList.size();
                        handler.sendEmptyMessage(1);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when nothing is shown yet, so returning from a detail screen keeps the loaded
        // rows and scroll position. The start index is startIndex + 1, which is "1" on first
        // entry.
        pageNo = 1;
        if (msgsList == null || msgsList.size() <= 0) {
            initData(false, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
        }
    }

    /**
     * Dispatch point for UI updates posted from network callbacks: 0 refreshes the adapter and
     * then runs 1, 1 chooses between the list and the empty view, 2 reloads after mark-all-read,
     * and 3 shows the network-error view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(1);
                break;

            case 1:
                if (msgsList.size() == 0) {
                    mNetNull.setVisibility(View.GONE);
                    mMessageNull.setVisibility(View.VISIBLE);
                    myMessagesList.setVisibility(View.GONE);
                } else {
                    mNetNull.setVisibility(View.GONE);
                    mMessageNull.setVisibility(View.GONE);
                    myMessagesList.setVisibility(View.VISIBLE);
                }

                break;

            case 2:
                pageNo = 1;
                // Reloads from the first row with the page size equal to the current row count, so
                // one request refreshes every loaded row's read state. For example, 12 loaded rows
                // give start "1" and size "12".
                initData(false, String.valueOf(pageNo), String.valueOf(msgsList.size()), selection);
                adapter.notifyDataSetChanged();
                break;

            case 3:
                mNetNull.setVisibility(View.VISIBLE);
                mMessageNull.setVisibility(View.GONE);
                myMessagesList.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.back:
            finish();
            break;

        case R.id.more:
            // Toggles the drop-down panel that holds the clear-all and read-all entries; while it
            // is open it becomes focusable and hides itself when it loses focus.
            if (mMoreDialog.getVisibility() == View.GONE) {
                mMoreDialog.setVisibility(View.VISIBLE);
                mMoreDialog.setFocusable(true);
                mMoreDialog.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            mMoreDialog.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                mMoreDialog.setFocusable(false);
                mMoreDialog.setVisibility(View.GONE);
            }
            break;
        case R.id.netNull:
            // Tapping the network-error view retries from the first page, the same request
            // onResume makes on first entry.
            dialogFlag = true;
            mNetNull.setVisibility(View.GONE);
            mMessageNull.setVisibility(View.GONE);
            pageNo = 1;
            initData(false, String.valueOf(1), PAGE_SIZE, 0);
            break;
        case R.id.clearAll:
            Log.d("*****", "isFinish:" + isFinishing());
            mMoreDialog.setVisibility(View.GONE);
            // With nothing loaded there is nothing to clear, so only a toast is shown and no
            // request is made.
            if (size == 0) {
                Toast toast = Toast.makeText(this, "你暂时还没有消息", 1000);
                toast.show();
            } else {
                // The positive button ("not now") only dismisses the dialog; the negative button
                // ("confirm") sends the clear-all request.
                mDialog = new AlertDialog.Builder(this).setMessage("你确定清空所有消息吗?").setPositiveButton("暂不", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        new XUtils().clearAllMsgs(MyMsgActivity.this, Global.instance.userInfo.memberId,
                                Global.instance.userInfo.token, "1", new XUtils.ResultCallback<MyMessageList>() {

                                    @Override
                                    public void onException(HttpException error, String msg) {
                                        Toast.makeText(MyMsgActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResultInfo(String code, String msg) {
                                        if (!code.equals("1014")) {
                                            Toast.makeText(MyMsgActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCallSuccessed(MyMessageList entity, boolean isCache) {
                                        // Clears the local state and posts 0, which refreshes the
                                        // adapter and then switches to the empty view through case
                                        // 1.
                                        msgsList.clear();
                                        size = 0;
                                        startIndex = 0;
                                        handler.sendEmptyMessage(0);
                                    }

                                });
                    }
                }).show();
            }
            break;
        case R.id.readAll:
            mMoreDialog.setVisibility(View.GONE);
            if (size == 0) {
                Toast toast = Toast.makeText(this, "你暂时还没有消息", 1000);
                toast.show();
            } else {
                // Marks every message read on the server; on success case 2 reloads the loaded
                // range so each row's unread badge reflects the new state.
                new XUtils().makeAllMsgsRead(this, Global.instance.userInfo.memberId,
                        Global.instance.userInfo.token, "1", new XUtils.ResultCallback<MyMessageList>() {

                            @Override
                            public void onException(HttpException error, String msg) {
                                Toast.makeText(MyMsgActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResultInfo(String code, String msg) {
                                if (!code.equals("1014")) {
                                    Toast.makeText(MyMsgActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCallSuccessed(MyMessageList entity, boolean isCache) {
                                handler.sendEmptyMessage(2);
                            }

                        });
            }
            break;
        }
    }

    /**
     * Renders msgsList rows, reusing inflated item views through ViewHolder tags to avoid repeated
     * findViewById calls.
     */
    class MyMessagesListAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public MyMessagesListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return msgsList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_my_msg_list_item, null);

                viewHolder.tvMsgTopic = (TextView) convertView.findViewById(R.id.tvMsgTopic);
                viewHolder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);
                viewHolder.tvMsgDate = (TextView) convertView.findViewById(R.id.tvMsgDate);
                viewHolder.ivNewMsg = (ImageView) convertView.findViewById(R.id.ivNewMsg);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvMsgTopic.setText(msgsList.get(position).title);
            viewHolder.tvMsgContent.setText(msgsList.get(position).content);
            viewHolder.tvMsgDate.setText(msgsList.get(position).sendTime);

            // An isRead value of "F" shows the new-message badge. INVISIBLE rather than GONE keeps
            // the row layout the same width either way.
            if (msgsList.get(position).isRead.equals("F")) {
                viewHolder.ivNewMsg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivNewMsg.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // List positions from the item listeners are one higher than msgsList indices, so each
        // lookup uses position - 1; for example, position 3 maps to msgsList.get(2).
        final int positon = position;
        // "Not now" has no listener and simply closes the dialog; "confirm" deletes the message by
        // its id on the server.
        new AlertDialog.Builder(this).setMessage("你确定要删除这条消息吗?").setPositiveButton("暂不", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        new XUtils().deleteMsg(MyMsgActivity.this, Global.instance.userInfo.memberId,
                                Global.instance.userInfo.token, msgsList.get((int) positon - 1).id,
                                new XUtils.ResultCallback<MyMessageList>() {

                                    @Override
                                    public void onException(HttpException error, String msg) {
                                        Toast.makeText(MyMsgActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResultInfo(String code, String msg) {
                                        if (!code.equals("1014")) {
                                            Toast.makeText(MyMsgActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCallSuccessed(MyMessageList entity, boolean isCache) {
                                        // Removes only the local row after the server confirms the
                                        // delete, then sets the offset to the new row count.
                                        msgsList.remove(positon - 1);

                                        startIndex = msgsList.size();
                                        // If rows remain, the adapter is refreshed in place; if
                                        // the list is now empty, the first page is fetched again,
                                        // starting at "1".
                                        if (msgsList.size() > 0) {
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            pageNo = 1;
                                            initData(false, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
                                        }
                                    }

                                });
                    }
                }).show();
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        int positon = (int) arg2;
        // A tap on a row also closes the drop-down panel if it is open.
        if(mMoreDialog.getVisibility()==View.VISIBLE){
            mMoreDialog.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.setClass(this, MessageInfoActivity.class);
        String title = msgsList.get(positon - 1).title;
        String date = msgsList.get(positon - 1).sendTime;
        String content = msgsList.get(positon - 1).content;
        intent.putExtra("title", title);
        intent.putExtra("sendTime", date);
        intent.putExtra("content", content);
        // Passes the read flag from before the tap, so the detail screen receives the message's
        // earlier state.
        intent.putExtra("isRead", msgsList.get(positon - 1).isRead);
        intent.putExtra("id", msgsList.get(positon - 1).id);
        // Marks the row read locally before opening the detail screen, so its badge is already
        // hidden when the user returns, without another request.
        msgsList.get(positon - 1).setIsRead("T");
        adapter.notifyDataSetChanged();
        startActivity(intent);
    }

    /**
     * Caches the four child views of a list row on its tag for reuse in getView.
     */
    class ViewHolder {
        TextView tvMsgTopic;
        TextView tvMsgContent;
        TextView tvMsgDate;
        ImageView ivNewMsg;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    private boolean dialogFlag = true;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dialogFlag = false;

        // Sets the pull footer's last-updated label to the current date and time in abbreviated
        // form, for display during loading.
        String label = android.text.format.DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Requests the next page after the rows already loaded and appends it, since loadMore is
        // true.
        initData(true, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
    }

}
