/*
 * Shows the signed-in member's system notices (message type "2") in a pull-up-to-load list, and
 * lets the user open, delete, clear or mark all of them read. Every server call goes through
 * XUtils with the member id and token from Global, and its callbacks update the shared msgsList,
 * size and startIndex. They then post a code to handler, which switches between the list, the
 * empty view and the network-error view. The adapter reads msgsList directly, so any change to
 * that field shows after notifyDataSetChanged.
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
 * 
 * 说明：系统公告（系统消息）信息页面。
 * 
 */

public class SystemNoticeActivity extends FatherActivity implements
View.OnClickListener, AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener,
PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 本Activity的标题 */
	private TextView tvTitle;

	/** 系统公告（系统消息）内容 */
	private PullToRefreshListView myMessagesList;

	/** 系统公告（系统消息）适配器 */
	private MyMessagesListAdapter adapter;

	/** “更多”按钮 */
	private LinearLayout mMore;

	/** “返回”按钮 */
	private LinearLayout mBack;

	/** “更多”按钮对应的弹出框 */
	private LinearLayout mMoreDialog;

	/** “清空所有消息”按钮 */
	private RelativeLayout mClearAll;

	/**
	 * Empty-state view, shown by handler message 1 when msgsList has no entries.
	 */
	private RelativeLayout mMessageNull;

	/**
	 * Network-error view, shown by handler message 3 after a failed load; tapping it reloads the
	 * first page.
	 */
	private LinearLayout mNetNull;

	/** “全部标为已读”按钮 */
	private RelativeLayout mReadAll;

	/**
	 * Backs the adapter: replaced by a fresh load, appended to by a load-more, cleared after a
	 * clear-all, and trimmed by a single delete.
	 */
	private List<MyMessage> msgsList;

	/**
	 * Sent as the page size of each paged request, as a string because XUtils takes string
	 * parameters.
	 */
	private String PAGE_SIZE = "6";

	private int pageNo = 1;

	private boolean dialogFlag = true;

	private View.OnClickListener leftBtnListener;
	private View.OnClickListener rightBtnListener;

	/**
	 * Tracks the first visible row from the scroll listener; handler message 2 passes it to
	 * initData.
	 */
	private int selection = 0;
	private AlertDialog mDialog;

	/**
	 * Message count after the last successful load or clear; when it is zero, "clear all" and
	 * "read all" show a toast instead of calling the server.
	 */
	private int size;

	/**
	 * Number of messages held; the next page starts at startIndex + 1, so with 6 loaded, a pull-up
	 * asks for start "7".
	 */
	private int startIndex = 0;
	/**
	 * Intent extra key; when it is present, onCreate at once opens SystemInfoActivity for that
	 * pushed message.
	 */
	public static final String EXTRAS_MSG_TIMEFLAG = "extras_msg_timeflag";//推送消息唯一标识

	/**
	 * Fetches type "2" messages from the 1-based startIndex. loadMore appends the page to
	 * msgsList, and otherwise the page replaces the list. Every outcome ends the pull-to-refresh
	 * state, and success posts message 1 to pick the visible view.
	 */
	private void initData(final boolean loadMore, final String startIndex,
			final String pageSize, final int selection) {
		XUtils xUtils = new XUtils();
		xUtils.queryMsg(this, Global.instance.userInfo.memberId,
				Global.instance.userInfo.token, startIndex, pageSize, "2",
				new XUtils.ResultCallback<MyMessageList>() {

			@Override
			public void onException(HttpException error, String msg) {
				// Ends the loading indicator so the user can pull again after a failure.
				myMessagesList.onRefreshComplete();
				Toast.makeText(SystemNoticeActivity.this, "网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onResultInfo(String code, String msg) {
				myMessagesList.onRefreshComplete();
				// A "1014" result code gets no toast; any other code shows the server's message.
				if(!code.equals("1014")){
					Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onCallSuccessed(MyMessageList entity, boolean isCache) {

				// A cached result leaves the indicator running, and only the network result ends
				// it.
				if (!isCache) {
					myMessagesList.onRefreshComplete();
				}
				if (loadMore) {
					if (msgsList != null) {
						msgsList.addAll(entity.messageList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Swapping the reference is enough, because the adapter reads the msgsList
					// field on every call.
					msgsList = entity.messageList;
					adapter.notifyDataSetChanged();
					if (selection == 0) {
						((ListView) myMessagesList.getRefreshableView())
						.smoothScrollToPosition(selection);
					}
				}
				// Both counters follow the list, so after a first page of 6 and a second of 6,
				// size and startIndex are 12.
				size = msgsList.size();
				SystemNoticeActivity.this.startIndex = msgsList.size();
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg_notice);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("系统公告");

		// Must run after setContentView, since init looks up views from that layout.
		init();
		
		String msgTimeflag = getIntent().getStringExtra(EXTRAS_MSG_TIMEFLAG);
		if(!StringUtil.isEmpty(msgTimeflag)){
			Intent intent = new Intent();
			intent.setClass(this, SystemInfoActivity.class);
			intent.putExtra("msgTimeflag", msgTimeflag);
			intent.putExtra("extras_from", "home");
			startActivity(intent);
		}
	}

	public void init() {

		// Keeps an existing list if init runs again, and avoids a null list before the first load.
		if (msgsList == null) {
			msgsList = new ArrayList<MyMessage>();
		}

		myMessagesList = (PullToRefreshListView) findViewById(R.id.myMessagesList);

		// Only pull-from-end loading is enabled, which is why onPullDownToRefresh does nothing.
		myMessagesList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		myMessagesList.setVisibility(View.VISIBLE);

		mMessageNull = (RelativeLayout) findViewById(R.id.messagesNull);
		mMessageNull.setVisibility(View.GONE);

		mNetNull = (LinearLayout) findViewById(R.id.netNull);
		mNetNull.setVisibility(View.GONE);
		mNetNull.setOnClickListener(this);

		myMessagesList.setOnRefreshListener(this);

		adapter = new MyMessagesListAdapter(this);

		myMessagesList.setAdapter(adapter);

		// The item handlers index msgsList with position - 1, treating list position 1 as the
		// first message.
		myMessagesList.getRefreshableView().setOnItemClickListener(this);
		myMessagesList.getRefreshableView().setOnItemLongClickListener(this);
		myMessagesList.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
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

		// Only dismisses mDialog, if there is one.
		leftBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		};

		// Dismisses mDialog, clears all type "2" messages on the server, then empties the local
		// list and resets startIndex so message 1 shows the empty view.
		rightBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}

				CustomDialog.setInstanceNull();

				XUtils xUtils = new XUtils();
				xUtils.clearAllMsgs(SystemNoticeActivity.this,
						Global.instance.userInfo.memberId,
						Global.instance.userInfo.token, "2",
						new XUtils.ResultCallback<MyMessageList>() {

					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(SystemNoticeActivity.this,
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if(!code.equals("1014")){
							Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
							if (code.equals("1014")) {
								XUtils.TOKENS = "1";
							}
						}
					}

					@Override
					public void onCallSuccessed(MyMessageList entity,
							boolean isCache) {

						msgsList.clear();
						startIndex = 0;
						handler.sendEmptyMessage(1);
					}
				});
			}
		};
	}

	/**
	 * Codes: 0 refreshes the adapter and then runs 1; 1 shows the empty view or the list; 2
	 * reloads all loaded messages; 3 shows the network-error view.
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
					// Returns so the list-visible branch below is skipped.
					return;
				}

				mNetNull.setVisibility(View.GONE);
				mMessageNull.setVisibility(View.GONE);
				myMessagesList.setVisibility(View.VISIBLE);
				break;
			case 2:
				pageNo = 1;
				// Reloads every loaded message in one request from start "1", so read flags
				// refresh without losing rows, e.g. 12 loaded asks for start "1" and size "12".
				initData(false, String.valueOf(1),
						String.valueOf(msgsList.size()), selection);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				mNetNull.setVisibility(View.VISIBLE);
				mMessageNull.setVisibility(View.GONE);
				myMessagesList.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads only while the list is empty, so coming back from a detail screen keeps the loaded
	 * pages; with startIndex 0 the request starts at "1".
	 */
	public void onResume() {
		super.onResume();

		pageNo = 1;
		if (msgsList == null || msgsList.size() <= 0) {
			initData(false, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// Toggles the "more" popup; while it is open, losing focus hides it.
			if (mMoreDialog.getVisibility() == View.GONE) {
				mMoreDialog.setVisibility(View.VISIBLE);
				mMoreDialog.setFocusable(true);
				mMoreDialog
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
			// Retry after a network error: hides both placeholder views and reloads the first page
			// from start "1".
			dialogFlag = true;
			mNetNull.setVisibility(View.GONE);
			mMessageNull.setVisibility(View.GONE);
			pageNo = 1;
			initData(false, String.valueOf(1), PAGE_SIZE, 0);
			break;
		case R.id.clearAll:
			Log.d("*****", "isFinish:" + isFinishing());
			mMoreDialog.setVisibility(View.GONE);

			// size stays 0 until a load succeeds, so the server is not asked to clear an empty
			// list.
			if (size == 0) {
				Toast.makeText(SystemNoticeActivity.this, "你暂时还没有消息", 1000)
				.show();
				break;
			}

			// The positive button, labelled "暂不", only dismisses the dialog; the negative button,
			// labelled "确定", does the clear.
			mDialog = new AlertDialog.Builder(this).setMessage("你确定清空所有消息吗?")
					.setPositiveButton("暂不", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							XUtils xUtils = new XUtils();
							xUtils.clearAllMsgs(SystemNoticeActivity.this,
									Global.instance.userInfo.memberId,
									Global.instance.userInfo.token, "2",
									new XUtils.ResultCallback<MyMessageList>() {

								@Override
								public void onException(HttpException error,
										String msg) {
									Toast.makeText(
											SystemNoticeActivity.this,
											"网络异常，请稍后再试...",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResultInfo(String code,
										String msg) {
									if(!code.equals("1014")){
										Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_SHORT)
										.show();
									}
								}

								@Override
								public void onCallSuccessed(
										MyMessageList entity, boolean isCache) {
									// Empties local state, then message 0 refreshes the adapter
									// and switches to the empty view.
									msgsList.clear();
									size = 0;
									startIndex = 0;
									handler.sendEmptyMessage(0);
								}
							});
						}
					}).show();
			break;
		case R.id.readAll:
			mMoreDialog.setVisibility(View.GONE);
			if (size == 0) {
				Toast.makeText(SystemNoticeActivity.this, "你暂时还没有消息", 1000)
				.show();
				break;
			}
			XUtils xUtils = new XUtils();
			// After the server marks all read, message 2 reloads the loaded rows so their unread
			// icons update.
			xUtils.makeAllMsgsRead(this, Global.instance.userInfo.memberId,
					Global.instance.userInfo.token, "2",
					new XUtils.ResultCallback<MyMessageList>() {

				@Override
				public void onException(HttpException error, String msg) {
					Toast.makeText(SystemNoticeActivity.this,
							"网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();

				}

				@Override
				public void onResultInfo(String code, String msg) {
					if(!code.equals("1014")){
						Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
					}
				}

				@Override
				public void onCallSuccessed(MyMessageList entity,
						boolean isCache) {

					handler.sendEmptyMessage(2);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Final copy of position, so the dialog's inner callbacks can use it.
		final int positon = position;

		// A null listener on "暂不" just closes the dialog.
		new AlertDialog.Builder(this).setMessage("你确定要删除这条消息吗?")
		.setPositiveButton("暂不", null)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				XUtils xUtils = new XUtils();
				xUtils.deleteMsg(SystemNoticeActivity.this,
						Global.instance.userInfo.memberId,
						Global.instance.userInfo.token, msgsList
						.get(positon - 1).id,
						new XUtils.ResultCallback<MyMessageList>() {

					@Override
					public void onException(HttpException error,
							String msg) {
						Toast.makeText(SystemNoticeActivity.this,
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						if(!code.equals("1014")){
							Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
						}
					}

					@Override
					public void onCallSuccessed(MyMessageList entity,
							boolean isCache) {
						// Removes the row only after the server confirms the delete, and keeps
						// startIndex equal to the list size.
						msgsList.remove(positon - 1);
						startIndex = msgsList.size();
						if(msgsList.size()>0){
							handler.sendEmptyMessage(0);
						}else{//为了从后台拉取数据
							// With the list now empty, startIndex is 0, so this fetches the first
							// page from start "1" rather than showing the empty view at once.
							pageNo = 1;
							initData(false, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
						}
					}
				});
			}
		}).show();

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes an open "more" popup before leaving the screen.
		if (mMoreDialog.getVisibility() == View.VISIBLE) {
			mMoreDialog.setVisibility(View.GONE);
		}
		Intent intent = new Intent();
		intent.setClass(this, SystemInfoActivity.class);

		String title = msgsList.get(position - 1).title;
		String date = msgsList.get(position - 1).sendTime;
		String content = msgsList.get(position - 1).content;

		intent.putExtra("title", title);
		intent.putExtra("sendTime", date);
		intent.putExtra("content", content);
		intent.putExtra("isRead", msgsList.get(position - 1).isRead);
		intent.putExtra("id", msgsList.get(position - 1).id);

		// Marks the row read locally ("T") so its unread icon hides without a reload.
		msgsList.get(position - 1).setIsRead("T");
		adapter.notifyDataSetChanged();

		startActivity(intent);
	}

	/**
	 * Reads msgsList on every call rather than keeping its own copy.
	 */
	class MyMessagesListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyMessagesListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Inflates a row only when no recycled view is given, and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_my_msg_list_item, null);
				viewHolder.tvMsgTopic = (TextView) convertView
						.findViewById(R.id.tvMsgTopic);
				viewHolder.tvMsgContent = (TextView) convertView
						.findViewById(R.id.tvMsgContent);
				viewHolder.tvMsgDate = (TextView) convertView
						.findViewById(R.id.tvMsgDate);
				viewHolder.ivNewMsg = (ImageView) convertView
						.findViewById(R.id.ivNewMsg);
				viewHolder.ivNewGongGao = (ImageView) convertView
						.findViewById(R.id.ivGongGao);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.ivNewGongGao.setVisibility(View.VISIBLE);
			viewHolder.tvMsgTopic.setText(msgsList.get(position).title);
			viewHolder.tvMsgContent.setText(msgsList.get(position).content);
			viewHolder.tvMsgDate.setText(msgsList.get(position).sendTime);

			// Only "F" shows the unread icon; any other value hides it with INVISIBLE, so the row
			// layout keeps its space.
			if (msgsList.get(position).isRead.equals("F")) {
				viewHolder.ivNewMsg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivNewMsg.setVisibility(View.INVISIBLE);

			}

			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView tvMsgTopic;
		TextView tvMsgContent;
		TextView tvMsgDate;
		ImageView ivNewMsg;
		ImageView ivNewGongGao;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dialogFlag = false;

		// Label with the current abbreviated date and time, shown as the last-update text on the
		// loading footer.
		String label = DateUtils.formatDateTime(
				getApplicationContext(),
				System.currentTimeMillis(),
				(DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Requests the page after the last loaded message, e.g. start "7" after 6 rows, and
		// appends it.
		initData(true, String.valueOf(startIndex + 1), PAGE_SIZE, 0);
	}

}
