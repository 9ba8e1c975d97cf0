/*
 * Shows a pull-to-refresh list of products for the menu type passed in the fragment arguments,
 * plus a message banner above it. A pull-down or a resume requests page 1 and replaces the static
 * item list, a pull-up requests the next page and appends to it, and a failed request steps the
 * page counter back. Each row takes its colours, arrow icon and status text from the ProductStatus
 * that mapSellStatus holds for the item's sellStatus code. The banner is filled by
 * queryAnnouncement when Global's isScatter flag is set on resume; tapping it opens the message
 * centre, at once or after a login that returns through onActivityResult.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.GroupStandard;
import com.lorrinex.weilicai.net.model.GroupStandardList;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.BulkStandardDetailActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.ui.ZuHeDetailActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.model.ProductStatus;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceChildBFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	public static final int REQUEST_CODE_BUY = 20;
	/**
	 * Request code for the login screen launched from the banner; onActivityResult opens the
	 * message centre only when that login returns -1 (Activity.RESULT_OK).
	 */
	private static final int REQUEST_CODE_MYMSG = 18;
	/**
	 * Static, so the list outlives this fragment and its views and is shared by every instance;
	 * the adapter reads this field on every call, so replacing the reference is enough to show new
	 * data.
	 */
	private static List<GroupStandard> mListItems;
	private BulkStandardListAdapter adapter;
	private PullToRefreshListView prlvBulkStandardList;
	private LinearLayout llEmptyView;
	/**
	 * Last page requested: pull-down and resume set it to 1, pull-up pre-increments it, and a
	 * failed load-more decrements it again.
	 */
	private int pageNo = 0;

	private View llMsg;
	private TextView tvMsg;
	public static String perMonthFeeStr = "";
	/**
	 * Sent to the message centre; replaced by the announcement response's timeFlag.
	 */
	private String timeFlag = "552129";

	private String menuType;
	private TextView tvNavigatorInfo;
	private ImageView ivNavigatorInfo;
	
	/**
	 * Sell status codes used as keys when initSellStatus fills mapSellStatus, each paired with its
	 * own icon, colour and label.
	 */
	private static final String SELL_STATUS_QBZ = "20";
	private static final String SELL_STATUS_YMB = "40";
	private static final String SELL_STATUS_YLB = "50";
	private static final String SELL_STATUS_YHK = "70";
	private static final String SELL_STATUS_HKZ = "60";
	
	private Map<String,ProductStatus> mapSellStatus = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_financ_child_b, null);
		prlvBulkStandardList = (PullToRefreshListView)view.findViewById(R.id.BulkStandardList);
		llEmptyView = (LinearLayout)view.findViewById(R.id.llEmptyView);
		// BOTH makes the list call onPullDownToRefresh and onPullUpToRefresh.
		prlvBulkStandardList.setMode(PullToRefreshBase.Mode.BOTH);
		prlvBulkStandardList.setOnRefreshListener(this);
		llMsg = view.findViewById(R.id.llMsg);
		tvMsg = (TextView)view.findViewById(R.id.tvMsg);
		tvNavigatorInfo = (TextView)view.findViewById(R.id.tvNavigatorInfo);	
		ivNavigatorInfo = (ImageView)view.findViewById(R.id.ivNavigatorInfo);
		// The arguments must carry extras_menumsg, extras_type and extras_iconurl; menuType is
		// sent with every product query.
		Bundle bundle = this.getArguments();//得到从Activity传来的数据
        String menuDesc = bundle.getString("extras_menumsg");
		menuType = bundle.getString("extras_type");
		tvNavigatorInfo.setText(menuDesc);
		String iconUrl = bundle.getString("extras_iconurl");
		ImageViewLoader.loadImage(ivNavigatorInfo, iconUrl, getActivity());
		
		llMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.getInstance().isLogin()) {
					startMyMsg();
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_MYMSG);
				}
			}
		});
		// Being static, the list is created once per process; a re-created view shows the old
		// items until a refresh replaces them.
		if (mListItems == null) {
			mListItems = new ArrayList<GroupStandard>();
		}
		adapter = new BulkStandardListAdapter(getActivity());
		prlvBulkStandardList.setAdapter(adapter);
		// Constants.HOMEPAGE2 works as a one-shot switch: only while it equals 1 is refreshing
		// triggered here, and the increment makes later onCreateView calls skip it.
		if (Constants.HOMEPAGE2 == 1) {
			prlvBulkStandardList.setRefreshing(false);
			Constants.HOMEPAGE2 = Constants.HOMEPAGE2+1;
		}
		// The map is filled before onCreateView returns, ahead of any row being laid out by
		// getView.
		initSellStatus();
		return view;
	}

	/**
	 * Each call puts the same five keys again, so repeated calls overwrite entries rather than add
	 * more.
	 */
	private void initSellStatus() {
		if(mapSellStatus == null){
			mapSellStatus = new HashMap<String,ProductStatus>();
		}
		
		mapSellStatus.put(SELL_STATUS_QBZ,new ProductStatus(R.drawable.icon_arrow_red, R.color.red, "抢购中"));
		mapSellStatus.put(SELL_STATUS_YMB,new ProductStatus(R.drawable.icon_arrow_purple, R.color.purple, "已满标"));
		mapSellStatus.put(SELL_STATUS_YLB,new ProductStatus(R.drawable.icon_arrow_gray, R.color.gray, "已抢光"));
		mapSellStatus.put(SELL_STATUS_YHK,new ProductStatus(R.drawable.icon_arrow_blue, R.color.blue, "还款结束"));
		mapSellStatus.put(SELL_STATUS_HKZ,new ProductStatus(R.drawable.icon_arrow_orange, R.color.orange, "还款中"));
		
		
	}

	
	/**
	 * 去留言界面 
	 */
	private void startMyMsg() {
		// Hides the banner and clears isScatter so onResume stops querying the announcement once
		// the user has gone to read it.
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isScatter = false;
		Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
		intent.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(intent);
	}
	
	
	/**
	 * The pageNo parameter is the page as a string and shadows the field, which the callbacks
	 * reach through FinanceChildBFragment.this; memberId stays empty when logged out.
	 */
	private void initData(final boolean loadMore,final String pageNo) {
		String memberId  = "";
		if(Global.getInstance().isLogin()){
			memberId = Global.getInstance().userInfo.memberId;
		}
		
		XUtils xUtils = new XUtils();
		xUtils.getQueryProduct(getActivity(),loadMore, menuType, pageNo, memberId, new XUtils.ResultCallback<GroupStandardList>() {

			@Override
			public void onException(HttpException error, String msg) {
				showEmptyView(true);
				prlvBulkStandardList.onRefreshComplete();
				showToast("网络异常，请稍后再试...");
				// Message 1 makes m_Handler cancel the shared toast about 2 s after it is shown.
				Message msg1 = m_Handler.obtainMessage(1);
				m_Handler.sendMessageDelayed(msg1, 2000);
				// The failed page is requested again by the next pull-up.
				if(loadMore){
					FinanceChildBFragment.this.pageNo--;
				}
			}

			@Override
			public void onResultInfo(String code, String msg) {
				prlvBulkStandardList.onRefreshComplete();
				// A server-reported error rolls back the page counter the same way as a network
				// failure.
				if(loadMore){
					FinanceChildBFragment.this.pageNo--;
				}
				// Every code except "1014" shows the server's message; the toast is skipped when
				// the fragment is no longer attached.
				if(!code.equals("1014") && getActivity() != null){
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onCallSuccessed(GroupStandardList entity, boolean isCache) {
				showEmptyView(false);
				// A cached result can arrive before the network one; only a non-cached result
				// stops the refresh indicator.
				if(!isCache){
					prlvBulkStandardList.onRefreshComplete();
				}
				// Appends and scrolls so the first new row is at the top: with 10 items and 1
				// header view, setSelection(11) lands on the first added item.
				if(loadMore){
					if(mListItems!=null){
						int start = mListItems.size();
						mListItems.addAll(entity.productList);
						ListView lv = (ListView)prlvBulkStandardList.getRefreshableView();
						lv.setSelection(lv.getHeaderViewsCount() + start);
					}
				}else {
					// Page 1 replaces the whole list by reference instead of copying into it.
					mListItems = entity.productList;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}


	private void showEmptyView(boolean isShow) {
		if(isShow){
			llEmptyView.setVisibility(View.VISIBLE);
		}else {
			llEmptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否开通用户协议产品
	 */
	private void isOpenAgreeProduct() {
		// The agreement query is sent only when userInfo.islogin is set; otherwise nothing
		// happens.
		if(Global.instance.userInfo.islogin){
			XUtils xUtils = new XUtils();
			xUtils.isOpenAgreeProduct(getActivity(), Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<Sing>() {
				
				@Override
				public void onException(HttpException error, String msg) {
					Toast.makeText(getActivity(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResultInfo(String code, String msg) {
					Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void onCallSuccessed(Sing entity, boolean isCache) {
					Log.i("11111", entity.toString());
					// isFirst "T" opens OpenAboutSignActivity, "F" opens AboutSignActivity with
					// the status as well, and any other value opens nothing; the StringBuilder
					// appends turn profit and period into strings.
					if(entity.isFirst.equals("T")){
						Intent intent = new Intent(getActivity(), OpenAboutSignActivity.class);
						intent.putExtra("profit", new StringBuilder().append(entity.profit).toString());
						intent.putExtra("period", new StringBuilder().append(entity.period).toString());
						startActivity(intent);
					}else if(entity.isFirst.equals("F"))
					{
						Intent intent = new Intent(getActivity(), AboutSignActivity.class);
						intent.putExtra("profit", new StringBuilder().append(entity.profit).toString());
						intent.putExtra("period", new StringBuilder().append(entity.period).toString());
						intent.putExtra("status", entity.status);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.e("*****",resultCode+""+requestCode);
		// Request code 200 with result -1 leads to the agreement check; request code
		// REQUEST_CODE_MYMSG with -1 opens the message centre after login.
		if(requestCode==200){
			if(-1==resultCode){
				isOpenAgreeProduct();
			}
		}else if (requestCode == REQUEST_CODE_MYMSG ) {	
			if(-1==resultCode){
				startMyMsg();	 
			}
		}
		
	    super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageNo = 1;
		initData(false,String.valueOf(pageNo));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pre-increment sends the next page: from page 1 it requests "2", and a failure brings the
		// field back to 1.
		initData(true,String.valueOf(++pageNo));
	}
	/**
	 * Holds the row position given at bind time and reads mListItems only when clicked, so a
	 * refreshed list supplies the productId at that position.
	 */
	class ListenerListItemClick implements View.OnClickListener{
		private int pos;
		
		public ListenerListItemClick(int pos){
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ZuHeDetailActivity.class);
			intent.putExtra("productId", mListItems.get(pos).productId);
			startActivity(intent);
		}
	}
	/**
	 * Renders mListItems straight from the static field, so notifyDataSetChanged after either
	 * replacement or append redraws the current data.
	 */
	class BulkStandardListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		
		public BulkStandardListAdapter(Context context){
			inflater =  LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			// Rows are recycled; every view below is set on each call, with ivIsClick set in both
			// branches, so no state carries over from a previous item.
			if (view == null){
				view = inflater.inflate(R.layout.listitem_financ_child_b, null);
			}
			LinearLayout llListItem = (LinearLayout)view.findViewById(R.id.llFinancAContainer);
			TextView tvProductName  = (TextView)view.findViewById(R.id.tvProductName);
			ImageView ivIsClick = (ImageView)view.findViewById(R.id.ivIsClick);
			TextView tvYearRate = (TextView)view.findViewById(R.id.tvYearRate);
			TextView tvPeriod	= (TextView)view.findViewById(R.id.tvPeriod);
			View vCircleShape = view.findViewById(R.id.vCircleShape);
			TextView tvSellStatus = (TextView)view.findViewById(R.id.tvSellStatus);
			TextView tvYqnh = (TextView)view.findViewById(R.id.tvYqnh);
			TextView tvTzqx=(TextView)view.findViewById(R.id.tvTzqx);
			ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
			llListItem.setOnClickListener(new ListenerListItemClick(pos));
			
			/** 处理显示 周期和年化收益率  */
			String strRate = "";
			// Ladder items ("T") show maxProfit, others minProfit, each with "%" appended:
			// minProfit 8.5 gives "8.5%", whose last character gets the status text style.
			if(mListItems.get(pos).isLadder.equals("T")){
				strRate = new StringBuilder().append(mListItems.get(pos).maxProfit).append("%").toString();
			}else {
				strRate = new StringBuilder().append(mListItems.get(pos).minProfit).append("%").toString();
				
			}
			// "30" becomes "30天"; the span from length-1 to length, 2 to 3 here, styles only the
			// unit character.
			String periodon = new StringBuilder().append(mListItems.get(pos).period).append("天").toString();
			// isClick "F" shows the ivIsClick image; any other value hides it.
			if(mListItems.get(pos).isClick.equals("F")){
				ivIsClick.setVisibility(View.VISIBLE);
			}else{
				ivIsClick.setVisibility(View.GONE);
				}
			/** 处理状态值和对应颜色  */
			ProductStatus ps = mapSellStatus.get(mListItems.get(pos).sellStatus);
			assignmentView(tvPeriod, periodon, periodon.length()-1, periodon.length(), ps.textColorStyle);
			tvPeriod.setTextColor(getActivity().getResources().getColor(ps.textColorResId));

			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(), strRate, strRate.length()-1, strRate.length(), ps.textColorStyle);
			tvYearRate.setText(ssb);
			tvYearRate.setTextColor(getActivity().getResources().getColor(ps.textColorResId));
			tvProductName.setTextColor(getActivity().getResources().getColor(ps.textColorResId));
			tvProductName.setText(mListItems.get(pos).productName);
			
			
			/** 背景颜色  */
			vCircleShape.setBackgroundResource(ps.itemBgColorResId);
			
			/** 销售状态文字及颜色 */
			tvSellStatus.setText(ps.status);
			tvSellStatus.setTextColor(getActivity().getResources().getColor(ps.tvColorResId));

			/** 预期年化率和投资期限字体 */
			tvYqnh.setTextColor(getActivity().getResources().getColor(ps.textkeyColorResId));
			tvTzqx.setTextColor(getActivity().getResources().getColor(ps.textkeyColorResId));

			
			ivArrow.setBackgroundResource(ps.bgIconResId);
			
			return view;
		}
	}

	/**
	 * Same as the five-argument form with R.style.common_f5 as the span style.
	 */
	private void assignmentView(TextView tv,String title,int start,int end){
		assignmentView(tv, title, start, end,R.style.common_f5);
	}

	/**
	 * An empty title clears the text; otherwise the characters from start to end get textStlye
	 * through CommonUtil.getSSB.
	 */
	private void assignmentView(TextView tv,String title,int start,int end,int textStlye){
		if(StringUtil.isEmpty(title)){
			tv.setText("");
		}else {
			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(),title, start, end,textStlye);
			tv.setText(ssb);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While BulkStandardDetailActivity.BACK_ONE is 0 every resume reloads page 1; any other
		// value keeps the items already shown.
		if(BulkStandardDetailActivity.BACK_ONE == 0){
			pageNo = 1;
			initData(false,String.valueOf(pageNo));
		}
		// Only when isScatter is set is the announcement requested, which decides whether the
		// banner appears.
		if (Global.getInstance().isScatter) {
			queryAnnouncement();
		}
	}
	
	private void queryAnnouncement() {
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		
		XUtils xUtils = new XUtils();
		// Both failure callbacks do nothing, so a failed announcement query leaves the banner as
		// it was.
		xUtils.queryAnnouncement(getActivity(), memberId, token, "2", new XUtils.ResultCallback<String>() {
			@Override
			public void onException(HttpException error, String msg) {
			}
			
			@Override
			public void onResultInfo(String code, String msg) {
			}
			
			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					JSONObject json = new JSONObject(entity);
					String title = json.optString("title");
					// timeFlag is stored even when the title is empty, so the value passed to the
					// message centre changes although the banner stays hidden.
					timeFlag = json.optString("timeFlag");
					// The banner is shown only when both title and timeFlag are non-empty.
					if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(timeFlag)) {
						llMsg.setVisibility(View.VISIBLE);
						tvMsg.setText(title);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A single reused toast, so a new message replaces the one on screen instead of queueing after
	 * it.
	 */
	private Toast mToast;
	/**
	 * 显示一个Toast
	 * @param text 提示文字
	 */
	public void showToast(String text) {
		// The first call creates the toast; later calls only change its text and duration.
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	/**
	 * 消除toast
	 */
	public void cancelToast(){
		if (mToast != null) {
			mToast.cancel();
		}
	}
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the fragment;
	 * what 1 cancels the shared toast and other codes are ignored.
	 */
	private Handler m_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	cancelToast();
                break;

            default:
                break;
            }
        }
};
}
