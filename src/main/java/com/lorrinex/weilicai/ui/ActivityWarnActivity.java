/*
 * Shows a paged list of activity-reminder messages (type "3" in each XUtils request), loading more
 * when the user pulls up from the bottom. init wires the views and sends the first request. The
 * initData callback replaces or appends to msgsList, records size and startIndex, and then posts
 * message 1 to the handler, which switches between the list, the empty view and the network-error
 * view. The clear-all and read-all actions also come back through the handler: clearing empties
 * the list locally (message 0), while marking all as read reloads it (message 2). The adapter
 * reads msgsList directly, so the code calls notifyDataSetChanged after it changes that list.
 */
package com.lorrinex.weilicai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.lorrinex.weilicai.net.ImageViewLoader;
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

public class ActivityWarnActivity extends FatherActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String EXTRAS_MSG_TIMEFLAG = "extras_msg_timeflag1";
	private PullToRefreshListView myMessagesList;// 消息列表
	private List<MyMessage> msgsList;

	private RelativeLayout mMessageNull;// 数据为空显示的界面
	private LinearLayout mNetNull;// 网络异常显示的界面
	private LinearLayout mMore;// 更多
	private LinearLayout mBack;// 返回
	private TextView tvTitle;
	private MyMessagesListAdapter adapter;
	private LinearLayout mMoreDialog;// 更多弹层
	private RelativeLayout mClearAll;// 清除全部
	private RelativeLayout mReadAll;// 设置全部已读
	private View.OnClickListener leftBtnListener;
	private View.OnClickListener rightBtnListener;
	private AlertDialog mDialog;
	/**
	 * Sent as a string page size, so each normal load or pull-up asks for 6 messages.
	 */
	private String PAGE_SIZE="6";
	private int pageNo=1;
	private boolean dialogFlag=true;
	/**
	 * Message count after the last successful load or clear; clear-all and read-all refuse to run
	 * when it is 0.
	 */
	private int size;
	/**
	 * First visible row, kept current by the scroll listener and passed to the reload that runs
	 * after read-all.
	 */
	private int selection=0;
	/**
	 * Number of messages loaded so far; the next request starts at startIndex + 1, so after 6 rows
	 * a pull-up asks from "7".
	 */
	private int startIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg_warn);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("活动提醒");
		init();
	}


	public void init() {
		// Created before the adapter is attached, because getCount reads msgsList before any
		// response arrives.
		if(msgsList == null){
			msgsList = new ArrayList<MyMessage>();
		}
		myMessagesList = (PullToRefreshListView) findViewById(R.id.myMessagesList);
		// Only pull-up is enabled, which is why onPullDownToRefresh is left empty.
		myMessagesList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		myMessagesList.setVisibility(View.VISIBLE);
		mMessageNull = (RelativeLayout) findViewById(R.id.messagesNull);
		mNetNull = (LinearLayout) findViewById(R.id.netNull);
		mNetNull.setVisibility(View.GONE);
		mNetNull.setOnClickListener(this);
		
		myMessagesList.setOnRefreshListener(this);
		adapter = new MyMessagesListAdapter(this);
		myMessagesList.setAdapter(adapter);
		myMessagesList.getRefreshableView().setOnItemLongClickListener(this);
		myMessagesList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the top visible row so a later reload can tell whether the list is
				// scrolled.
				selection = firstVisibleItem;
			}
		});

		mMore = (LinearLayout) findViewById(R.id.more);
		mMore.setVisibility(View.GONE);//屏蔽更多功能
		mMore.setOnClickListener(this);
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mMoreDialog = (LinearLayout) findViewById(R.id.moreDialog);
		mClearAll = (RelativeLayout) findViewById(R.id.clearAll);
		mClearAll.setOnClickListener(this);
		mReadAll = (RelativeLayout) findViewById(R.id.readAll);
		mReadAll.setOnClickListener(this);

		//自定义对话框按钮监听事件
		leftBtnListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(mDialog != null) {
					mDialog.dismiss();
				}
			}
		};

		rightBtnListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(mDialog != null) {
					mDialog.dismiss();
				}
				CustomDialog.setInstanceNull();
			}
		};
		// First page: startIndex 0 becomes "1", with PAGE_SIZE "6" and selection 0.
		initData(false,String.valueOf(startIndex + 1), PAGE_SIZE, 0);
	}


	/**
	 * 加载消息数据
	 */
	private void initData(final boolean loadMore,String startIndex,String pageSize,final int selection){
		// startIndex is 1-based and both paging values are strings; selection is only checked when
		// the list is replaced, not when rows are appended.
		new XUtils().queryMsg(this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, startIndex, pageSize,"3",// 类型 3代表活动提醒
				new XUtils.ResultCallback<MyMessageList>() {
					@Override
					public void onException(HttpException error, String msg) {
						// The pull indicator is stopped on every outcome; on failure, message 3
						// shows the network-error view instead of the list.
						myMessagesList.onRefreshComplete();
						Toast.makeText(ActivityWarnActivity.this, "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onResultInfo(String code, String msg) {
						myMessagesList.onRefreshComplete();
						// Code "1014" is shown without a toast; for this outcome no view switch is
						// posted.
						if(!code.equals("1014"))
							Toast.makeText(ActivityWarnActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCallSuccessed(MyMessageList entity, boolean isCache) {
						// A cached result leaves the refresh indicator running, and the later
						// network result ends it.
						if(!isCache)
							myMessagesList.onRefreshComplete();
						// loadMore appends a page; otherwise the field is pointed at the new list,
						// which the adapter then reads because it always goes through msgsList.
						if (loadMore) {
							if (msgsList != null) {
								msgsList.addAll(entity.messageList);
								adapter.notifyDataSetChanged();
							}
						} else {
							msgsList = entity.messageList;
							adapter.notifyDataSetChanged();
							// When selection is 0 the list scrolls back to the top; a reload with
							// another selection keeps its position.
							if (selection == 0)
								((ListView) myMessagesList.getRefreshableView()).smoothScrollToPosition(selection);
						}
						size = msgsList.size();
						// Example: two pages of 6 give startIndex 12, so the next pull-up requests
						// from "13".
						ActivityWarnActivity.this.startIndex = msgsList.size();

						handler.sendEmptyMessage(1);
					}
				}
		);
	}

	/**
	 * Runs on the main thread. Message 0 follows a clear, 1 picks the visible view, 2 reloads
	 * after read-all, and 3 shows the network-error view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					// After a clear the list is empty, so message 1 switches to the empty view.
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
					pageNo=1;
					// Refetches every loaded row in one request from index "1", with the page size
					// set to the current count. For example, 12 loaded rows give ("1", "12"), and
					// the rows come back with their new read state.
					initData(false,String.valueOf(pageNo), String.valueOf(msgsList.size()),selection);
					// This redraws the old data at once; the callback notifies again when the
					// reloaded list arrives.
					adapter.notifyDataSetChanged();
					break;
				case 3:
					mNetNull.setVisibility(View.VISIBLE);
					mMessageNull.setVisibility(View.GONE);
					myMessagesList.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.more:
				// Toggles the more panel; while it is open, it hides itself when it loses focus.
				if (mMoreDialog.getVisibility() == View.GONE) {
					mMoreDialog.setVisibility(View.VISIBLE);
					mMoreDialog.setFocusable(true);
					mMoreDialog.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View view, boolean hasFocus) {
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

			// click reload msgList when no network
			case R.id.netNull:
				dialogFlag = true;
				mNetNull.setVisibility(View.GONE);
				// Retries the first page and replaces whatever list was held.
				initData(false, String.valueOf(1), PAGE_SIZE, 0);
				break;

			case R.id.clearAll:
				Log.d("*****", "isFinish:" + isFinishing());
				mMoreDialog.setVisibility(View.GONE);
				// With no messages, only a toast is shown and no request is sent.
				if (size == 0) {
					Toast.makeText(ActivityWarnActivity.this, "你暂时还没有消息", 1000).show();
					break;
				}
				// Confirming is wired to the negative button ("确定"), so only that button sends
				// clearAllMsgs; the positive button just closes the dialog.
				mDialog = new AlertDialog.Builder(this).setMessage("你确定清空所有消息吗?").setPositiveButton("暂不", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new XUtils().clearAllMsgs(ActivityWarnActivity.this, Global.instance.userInfo.memberId,
										Global.instance.userInfo.token, "3", allMsgsCallback(true));
							}
						}).show();
				break;

			case R.id.readAll:
				mMoreDialog.setVisibility(View.GONE);
				if (size == 0) {
					Toast.makeText(ActivityWarnActivity.this, "你暂时还没有消息", 1000).show();
					break;
				}
				new XUtils().makeAllMsgsRead(this, Global.instance.userInfo.memberId,
						Global.instance.userInfo.token, "3", allMsgsCallback(false));
				break;

			default:
				break;
		}
	}

	/**
	 * 全部已读后重新加载（消息2），清空后显示空界面（消息0）
	 */
	private XUtils.ResultCallback<MyMessageList> allMsgsCallback(final boolean clear) {
		// Failures only toast; the list and the visible view stay as they were.
		return new XUtils.ResultCallback<MyMessageList>() {
			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(ActivityWarnActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				if (!code.equals("1014"))
					Toast.makeText(ActivityWarnActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(MyMessageList entity, boolean isCache) {
				// A clear drops the local rows without reloading, and the returned entity is not
				// used.
				if (clear) {
					msgsList.clear();
					size = 0;
				}
				handler.sendEmptyMessage(clear ? 0 : 2);
			}
		};
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {

		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dialogFlag = false;
		// Sets the pull indicator's "last updated" label to the current date and time,
		// abbreviated, before the next page is requested.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新加载时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 加载更多内容
		initData(true,String.valueOf(startIndex + 1),PAGE_SIZE,0);
	}


	/**
	 * Adapter over the activity's msgsList; each row's id is its position.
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
			return position;
		}

		/**
		 * One holder field shared across getView calls; it is reassigned at the start of every
		 * call before use.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their views cached in the tag; recycled rows reuse the
			// cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_warn_list_item,
						null);
				viewHolder.tvMsgTopic = (TextView) convertView
						.findViewById(R.id.tvMsgTopic);
				viewHolder.tvMsgContent = (TextView) convertView
						.findViewById(R.id.tvMsgContent);
				viewHolder.tvMsgDate = (TextView) convertView
						.findViewById(R.id.tvMsgDate);
				viewHolder.imgWarn = (ImageView) convertView.findViewById(R.id.imgWarn);
				viewHolder.imageEnd = (ImageView) convertView.findViewById(R.id.imageEnd);
				viewHolder.lineEnd = (LinearLayout) convertView.findViewById(R.id.lineEnd);
				viewHolder.linearH = (LinearLayout) convertView.findViewById(R.id.linearH);
				viewHolder.re=(RelativeLayout)convertView.findViewById(R.id.re);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may carry a click listener from another position, so both click
			// targets are reset first.
			viewHolder.lineEnd.setOnClickListener(null);
			viewHolder.lineEnd.setClickable(false);
			viewHolder.linearH.setOnClickListener(null);
			viewHolder.linearH.setClickable(false);
			// A row with no image uses lineEnd as its click target, and a row with an image uses
			// linearH. When isOver is "1", the row gets color c42, shows imageEnd and gets no
			// listener.
			if (StringUtil.isEmpty(msgsList.get(position).imageUrl)) {
				viewHolder.imgWarn.setVisibility(View.GONE);
				if(msgsList.get(position).isOver.equals("1")){
					viewHolder.lineEnd.setBackgroundResource(R.color.c42);
					viewHolder.imageEnd.setVisibility(View.VISIBLE);
				}else{
					viewHolder.lineEnd.setBackgroundResource(R.color.c2);
					viewHolder.imageEnd.setVisibility(View.GONE);
					viewHolder.lineEnd.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens MakeMoneyActivity2 with this row's url, title and isOtherApp;
							// position is captured, so it reads msgsList at click time.
							Intent it = new Intent(ActivityWarnActivity.this, MakeMoneyActivity2.class);
							it.putExtra("urls",msgsList.get(position).url);
							it.putExtra("title", msgsList.get(position).title);
							it.putExtra("isOtherApp", msgsList.get(position).isOtherApp);
							startActivity(it);
						}
					});
				}
			} else {
				viewHolder.imgWarn.setVisibility(View.VISIBLE);
				String imageUrl = msgsList.get(position).imageUrl;
				ImageViewLoader.loadImage(viewHolder.imgWarn, imageUrl,
						ActivityWarnActivity.this);
				// Image height is a third of the screen width; for example, 1080 gives 360.
				viewHolder.imgWarn.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 3;
				if(msgsList.get(position).isOver.equals("1")){
					viewHolder.lineEnd.setBackgroundResource(R.color.c42);
					viewHolder.imageEnd.setVisibility(View.VISIBLE);
				}else{
					viewHolder.lineEnd.setBackgroundResource(R.color.c2);
					viewHolder.imageEnd.setVisibility(View.GONE);
					viewHolder.linearH.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent it = new Intent(ActivityWarnActivity.this, MakeMoneyActivity2.class);
							it.putExtra("urls",msgsList.get(position).url);
							it.putExtra("title", msgsList.get(position).title);
							it.putExtra("isOtherApp", msgsList.get(position).isOtherApp);
							startActivity(it);
						}
					});
				}
			}
			viewHolder.tvMsgDate.setText(msgsList.get(position).startTime);
			viewHolder.tvMsgTopic.setText(msgsList.get(position).title);
			viewHolder.tvMsgContent.setText(msgsList.get(position).content);
			return convertView;
		}
	}
	/**
	 * Caches a row's child views so getView does not look them up again when a row is recycled.
	 */
	class ViewHolder {
		TextView tvMsgDate;
		TextView tvMsgTopic;
		TextView tvMsgContent;
		ImageView imgWarn;
		ImageView imageEnd;
		LinearLayout lineEnd;
		LinearLayout linearH;
		RelativeLayout re;
	}
}
