/*
 * Shows a pull-to-refresh list of products for one menu type, fetched page by page through
 * XUtils.getQueryProduct, with each row styled by its sell-status code. Pulling down, or resuming
 * while BulkStandardDetailActivity.BACK_ONE is 0, reloads page 1 and replaces the list. Pulling up
 * requests the next page and appends to it, and a failed request rolls the page counter back. The
 * adapter reads the static mListItems on every call, so the list can be swapped and then followed
 * by notifyDataSetChanged. Login-gated actions open LoginActivity with a request code, and
 * onActivityResult resumes them on RESULT_OK. An announcement banner and a floating button are
 * driven by separate server responses.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.BulkStandard;
import com.lorrinex.weilicai.net.model.BulkStandardList;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.BulkStandardDetailActivity;
import com.lorrinex.weilicai.ui.DianTouDetailActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.ui.WebViewActivity;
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

public class FinanceChildAFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView prlvBulkStandardList;
	private BulkStandardListAdapter adapter; 
	/**
	 * Static, so it is shared by every instance and survives the view being recreated;
	 * onCreateView only creates it when null, so earlier items stay visible until the next reload.
	 */
	private static List<BulkStandard> mListItems;
	private LinearLayout llEmptyView;
	private ImageView YueBiao;
	public static final int REQUEST_CODE_BUY=20;
	private View llMsg;
	private TextView tvMsg;
	private TextView tvNavigatorInfo;
	private ImageView ivNavigatorInfo;
	/**菜单*/
	private String menuType;
	/**页码*/
	private int pageNo = 0;
	/**公告的时间标记*/
	private String timeFlag = "552129";
	/**
	 * Request code for the login screen opened from the announcement banner; on success
	 * onActivityResult continues into the message center.
	 */
	private static final int REQUEST_CODE_MYMSG = 18;
	/**
	 * Sell-status codes as sent by the server; they are the only keys put into mapSellStatus.
	 */
	private static final String SELL_STATUS_QBZ = "20";//抢标中
	private static final String SELL_STATUS_YMB = "40";//已满标
	private static final String SELL_STATUS_YLB = "50";//已流标
	private static final String SELL_STATUS_YHK = "70";//还款结束
	private static final String SELL_STATUS_HKZ = "60";//还款中
	/**
	 * Maps a sell-status code to its row styling; it is filled by initSellStatus and read by
	 * getView for every row.
	 */
	private Map<String,ProductStatus> mapSellStatus = null;
	/**
	 * One reused Toast, so repeated messages replace each other instead of queueing, and m_Handler
	 * can cancel it.
	 */
	private Toast mToast;
	public static String perMonthFeeStr = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Binds the list, the floating button and the empty view, then reads the menu arguments;
		// getArguments() must be non-null or this method throws.
		View view = inflater.inflate(R.layout.fragment_financ_child_a, null);
		prlvBulkStandardList = (PullToRefreshListView) view.findViewById(R.id.BulkStandardList);
		YueBiao = (ImageView) view.findViewById(R.id.YueBiao);
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		/* 设置PulltoRefreshListview的模式：上拉刷新下拉加载都存在*/
		prlvBulkStandardList.setMode(PullToRefreshBase.Mode.BOTH);
		/* 设置PulltoRefreshListview的监听器：以便实现上下拉中的刷新操作*/
		prlvBulkStandardList.setOnRefreshListener(this);

		llMsg = view.findViewById(R.id.llMsg);
		tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		llMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Global.getInstance().isLogin()) {
					Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(loginIntent, REQUEST_CODE_MYMSG);
				}else {
					startMyMsg();
				}
			}
		});

		tvNavigatorInfo = (TextView) view.findViewById(R.id.tvNavigatorInfo);
		ivNavigatorInfo = (ImageView) view.findViewById(R.id.ivNavigatorInfo);
		Bundle bundle = getArguments();
		String menuDesc = bundle.getString("extras_menumsg");
		// menuType is sent with every product query, so it decides which products this fragment
		// lists.
		menuType = bundle.getString("extras_type");
		String iconUrl = bundle.getString("extras_iconurl");
		ImageViewLoader.loadImage(ivNavigatorInfo,iconUrl,getActivity());
		tvNavigatorInfo.setText(menuDesc);
		// Keeps any list left by an earlier instance instead of clearing it.
		if(mListItems==null){
			mListItems = new ArrayList<BulkStandard>();
		}
		adapter = new BulkStandardListAdapter(getActivity());
		prlvBulkStandardList.setAdapter(adapter);
		// Only the creation that finds HOMEPAGE2 equal to 1 puts the list into its refreshing
		// state; incrementing the counter stops later creations from doing it again.
		if(Constants.HOMEPAGE2==1) {
			prlvBulkStandardList.setRefreshing(false);
			Constants.HOMEPAGE2++;
		}

		// Must run before any row is bound, because getView looks up every row's style in
		// mapSellStatus.
		initSellStatus();
		return view;
	}
	
	/**
	 * 初始化销售状态
	 */
	private void initSellStatus(){
		if(mapSellStatus == null){
			mapSellStatus = new HashMap<String, ProductStatus>();
		}
		mapSellStatus.put(SELL_STATUS_QBZ, new ProductStatus(R.drawable.icon_arrow_red,R.color.red,"抢标中")); //红色
		mapSellStatus.put(SELL_STATUS_YMB, new ProductStatus(R.drawable.icon_arrow_purple,R.color.purple,"已满标"));	//紫色
		mapSellStatus.put(SELL_STATUS_YLB, new ProductStatus(R.drawable.icon_arrow_gray,R.color.gray,"已流标"));		//灰色
		mapSellStatus.put(SELL_STATUS_YHK, new ProductStatus(R.drawable.icon_arrow_blue,R.color.blue,"还款结束"));		//蓝色
		mapSellStatus.put(SELL_STATUS_HKZ, new ProductStatus(R.drawable.icon_arrow_orange,R.color.orange,"还款中")); //橙色
	}

	/**
	 * 消息中心
	 */
	private void startMyMsg(){
		// Hides the banner and clears isScatter so that onResume stops requesting the
		// announcement. The timeFlag from the last announcement goes to the message center.
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isScatter = false;
		Intent intent = new Intent(getActivity(),MsgCenterActivity.class);
		intent.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(intent);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(final boolean loadMore,final String pageNo){
		String memberId = "";
		if(Global.getInstance().isLogin()){
			memberId = Global.getInstance().userInfo.memberId;
		}
		XUtils xUtils = new XUtils();
		xUtils.getQueryProduct(getActivity(),loadMore,menuType,pageNo,memberId, new XUtils.ResultCallback<BulkStandardList>() {

			@Override
			public void onException(HttpException error, String msg) {
				showEmptyView(true);
				prlvBulkStandardList.onRefreshComplete();
				// Undoes the pre-increment made in onPullUpToRefresh, so the next pull-up asks for
				// the same page again.
				if(loadMore) {
					FinanceChildAFragment.this.pageNo--;
				}

				try {
					showToast("网络异常，请稍后再试...");
					// Message 1 makes m_Handler cancel this toast 2000 ms later.
					Message message = m_Handler.obtainMessage(1);
					m_Handler.sendMessageDelayed(message, 2000);
				}catch (Exception e){

				}

			}
			
			@Override
			public void onResultInfo(String code, String msg) {
				prlvBulkStandardList.onRefreshComplete();
				if(loadMore) {
					FinanceChildAFragment.this.pageNo--;
				}
				// Code "1014" shows no toast; any other code shows its message, but only while the
				// fragment is still attached.
				if(code.equals("1014")){
							
						}else if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}

			}
			
			@Override
			public void onCallSuccessed(BulkStandardList entity,boolean isCache) {
				showEmptyView(false);
				// Only a network result ends the refresh animation, so a cached result leaves the
				// indicator running until fresh data arrives.
				if(!isCache) {
					prlvBulkStandardList.onRefreshComplete();
				}
				
				if(loadMore) {
					if(mListItems != null) {
						mListItems.addAll(entity.productList);
						ListView lv = (ListView) prlvBulkStandardList.getRefreshableView();
						// Scrolls to the first newly added row. Example: 1 header, 10 old and 10
						// new items gives 1 + 20 - 10 = 11.
						lv.setSelection(lv.getHeaderViewsCount() + mListItems.size() - entity.productList.size());
					}
				}else {
					mListItems = entity.productList;
				}
				// Runs after showEmptyView(false), which has just made the button visible, so the
				// floating-button settings decide its final visibility.
				initFloatbtn(entity.floatTitle, entity.floatIsShow, entity.floatUrl, entity.floatImage);
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 初始化浮动按钮
	 */		
	private void initFloatbtn(final String floatTitle, String floatIsShow, final String floatUrl, String floatImage) {

		// The button is shown only when floatIsShow is exactly "T" and floatImage is non-empty;
		// otherwise it is hidden.
		if(StringUtil.isEmpty(floatIsShow)|| !floatIsShow.equals("T")|| StringUtil.isEmpty(floatImage)){
			YueBiao.setVisibility(View.GONE);
		}else{
			YueBiao.setVisibility(View.VISIBLE);
			ImageViewLoader.loadImage(YueBiao,floatImage,getActivity());
			YueBiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty floatUrl starts the agreement-signing flow, with a login first if
					// needed, which reuses request code 200. Any other URL opens in
					// WebViewActivity with floatTitle as its title.
					if(StringUtil.isEmpty(floatUrl)){
						if(!Global.getInstance().isLogin()) {
							Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
							startActivityForResult(loginIntent, 200);
						}else{
							isOpenAgreeProduct();
						}
					}else {
						Intent intent = new Intent(getActivity(), WebViewActivity.class) ;
						intent.putExtra("extras_title",floatTitle);
						intent.putExtra("extras_url",floatUrl);
						startActivity(intent);
					}
				}
			});
		}		
	}

	/**
	 * Toggles the empty view and the floating button in opposite directions.
	 */
	private void showEmptyView(boolean isShow){
		if(isShow){
			llEmptyView.setVisibility(View.VISIBLE);
			YueBiao.setVisibility(View.GONE);
		}else{
			llEmptyView.setVisibility(View.GONE);
			YueBiao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否已经签署过协议
	 * */
	private void isOpenAgreeProduct() {
		
		// Does nothing when the user is not logged in; the check reads userInfo.islogin directly,
		// not isLogin().
		if(Global.instance.userInfo.islogin) {					
		XUtils xUtils = new XUtils();
		xUtils.isOpenAgreeProduct(getActivity(),Global.instance.userInfo.memberId,Global.instance.userInfo.token, new XUtils.ResultCallback<Sing>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getActivity(), "网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultInfo(String code, String msg) {
				Toast.makeText(getActivity(), msg,
				Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCallSuccessed(Sing entity, boolean isCache) {
				Log.i("11111", entity.toString());
					// isFirst "T" opens the opening screen and "F" opens the signing screen with
					// the status added. Any other value starts nothing. profit and period are
					// passed as strings.
					if(entity.isFirst.equals("T")){//开通页面
						Intent intent = new Intent(getActivity(), OpenAboutSignActivity.class);
						intent.putExtra("profit", new StringBuilder(String.valueOf(entity.profit)).toString());
						intent.putExtra("period", new StringBuilder(String.valueOf(entity.period)).toString());
						startActivity(intent);
					}else if(entity.isFirst.equals("F")){
						//签署页面
						Intent intent = new Intent(getActivity(), AboutSignActivity.class);
						intent.putExtra("profit", new StringBuilder(String.valueOf(entity.profit)).toString());
						intent.putExtra("period", new StringBuilder(String.valueOf(entity.period)).toString());
						intent.putExtra("status", entity.status);
						startActivity(intent);
					}	
				
			}
		});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other result, or an unknown request code, only reaches the
		// superclass.
		Log.e("*****", resultCode+""+requestCode);
		// Request code 200 comes from the floating button, and a successful login retries the
		// agreement check.
		if(requestCode == 200){
			if(-1 == resultCode){
				isOpenAgreeProduct();
			}
		}else if(requestCode == REQUEST_CODE_MYMSG){
			if(-1 == resultCode){
				startMyMsg();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the current date and time as the last-updated label before reloading.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resets to page 1 and replaces the list instead of appending.
		pageNo =1;
		initData(false,String.valueOf(pageNo));
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {	
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pre-increments before sending, for example pageNo 1 requests "2"; both failure callbacks
		// decrement it back.
		initData(true,String.valueOf(++pageNo));

	}

	/**
	 * ListView点击事件接口
	 */
	class ListenerListItemClick implements View.OnClickListener {
		private int pos;

		public ListenerListItemClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),DianTouDetailActivity.class);
			intent.putExtra("productId", mListItems.get(pos).productId);
			startActivity(intent);
		}
	}


	
	/**
	 * PulltoRefreshListview适配器
	 */
	class BulkStandardListAdapter extends BaseAdapter {
		/**
		 * The adapter keeps no data of its own; every method reads the fragment's static
		 * mListItems.
		 */
		LayoutInflater inflater;
		public BulkStandardListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			// Reuses the recycled row but looks up every child view again on each bind.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_financ_child_a, null);
			}
			LinearLayout llListItem = (LinearLayout) view.findViewById(R.id.llFinancAContainer);
			ImageView ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
			TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
			ImageView ivIsClick = (ImageView) view.findViewById(R.id.ivIsClick);
			TextView tvYearRate = (TextView) view.findViewById(R.id.tvYearRate);
			TextView tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
			TextView tvYqnh = (TextView) view.findViewById(R.id.tvYqnh);
			TextView tvQx = (TextView) view.findViewById(R.id.tvQx);
			View vCircleShape = view.findViewById(R.id.vCircleShape);
			LinearLayout llProgressBar = (LinearLayout) view.findViewById(R.id.llProgressBar);
			ProgressBar pbPercentage = (ProgressBar) view.findViewById(R.id.pbPercentage);
			ProgressBar pbPercentage1 = (ProgressBar) view.findViewById(R.id.pbPercentage1);
			ProgressBar pbPercentage2 = (ProgressBar) view.findViewById(R.id.pbPercentage2);
			TextView tvPercentage = (TextView) view.findViewById(R.id.tvPercentage);
			TextView tvSellStatus = (TextView) view.findViewById(R.id.tvSellStatus); // 抢标中，已流标，...
			ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
			llListItem.setOnClickListener(new ListenerListItemClick(pos));
			String url =mListItems.get(pos).levelUrl;
			ImageViewLoader.loadImage(ivLevel,url,getActivity());
			// An empty percentage is written back into the model as "0", so later binds see "0" as
			// well.
			if(StringUtil.isEmpty(mListItems.get(pos).percentage)){
				mListItems.get(pos).percentage = "0";
			}
			tvPercentage.setText(mListItems.get(pos).percentage + "%");
			// Picks one of three bars by percentage band: 0 to 69 uses pbPercentage, 70 to 89 uses
			// pbPercentage2, and anything else uses pbPercentage1. For example, 75 shows
			// pbPercentage2 with secondary progress 75. The text colour is the same in all three
			// bands.
			if(Integer.parseInt(mListItems.get(pos).percentage)>=0&&Integer.parseInt(mListItems.get(pos).percentage)<=69){
				pbPercentage.setSecondaryProgress(Integer.parseInt(mListItems.get(pos).percentage));
				pbPercentage1.setVisibility(View.GONE);
				pbPercentage2.setVisibility(View.GONE);
				pbPercentage.setVisibility(View.VISIBLE);
				tvPercentage.setTextColor(Color.parseColor("#ff6363"));
			}else if(70<=Integer.parseInt(mListItems.get(pos).percentage)&&Integer.parseInt(mListItems.get(pos).percentage)<=89){
				pbPercentage2.setSecondaryProgress(Integer.parseInt(mListItems.get(pos).percentage));
				pbPercentage.setVisibility(View.GONE);
				pbPercentage1.setVisibility(View.GONE);
				pbPercentage2.setVisibility(View.VISIBLE);
				tvPercentage.setTextColor(Color.parseColor("#ff6363"));
			}else {
				pbPercentage1.setSecondaryProgress(Integer.parseInt(mListItems.get(pos).percentage));
				pbPercentage.setVisibility(View.GONE);
				pbPercentage1.setVisibility(View.VISIBLE);
				pbPercentage2.setVisibility(View.GONE);
				tvPercentage.setTextColor(Color.parseColor("#ff6363"));
			}
			
			// An isClick of exactly "F" shows the ivIsClick icon; any other value hides it.
			if(mListItems.get(pos).isClick.equals("F")){ //抢标中是否显示感叹号
				ivIsClick.setVisibility(View.VISIBLE);
			}else{
				ivIsClick.setVisibility(View.GONE);
			}
			// The row's colours, icons, progress visibility and status text all come from this
			// entry.
			ProductStatus ps = mapSellStatus.get(mListItems.get(pos).sellStatus);
			
			tvSellStatus.setText(ps.status);
			tvSellStatus.setTextColor(getActivity().getResources().getColor(ps.tvColorResId));
			ivArrow.setBackgroundResource(ps.bgIconResId);
			llProgressBar.setVisibility(ps.bulkProgressVisible);
			vCircleShape.setBackgroundResource(ps.itemBgColorResId);
			tvYqnh.setTextColor(getActivity().getResources().getColor(ps.textkeyColorResId));
			tvQx.setTextColor(getActivity().getResources().getColor(ps.textkeyColorResId));
			tvProductName.setText(mListItems.get(pos).productName);
			tvProductName.setTextColor(getActivity().getResources().getColor(ps.textColorResId));
			
			// The styled range covers only the trailing "%"; for "8.5%" that is from 3 to 4.
			String yearRated = mListItems.get(pos).yearRate + "%";
			assignmentView(tvYearRate, yearRated, yearRated.length()-1, yearRated.length(),ps.textColorStyle);
			tvYearRate.setTextColor(getActivity().getResources().getColor(ps.textColorResId));
			
			// The styled range covers the two-character unit suffix; for "12个月" that is from 2 to
			// 4.
			String periodon = mListItems.get(pos).period + "个月";
			assignmentView(tvPeriod, periodon, periodon.length()-2, periodon.length(),ps.textColorStyle);
			tvPeriod.setTextColor(getActivity().getResources().getColor(ps.textColorResId));
			
			
			
			return view;
		}

	}


	/**
	 * 局部分配视图
	 * 
	 * @param view
	 * @param value
	 * @param start
	 * @param end
	 */
	private void assignmentView(TextView view, String value, int start, int end) {
		// Uses R.style.common_f5 as the default style for the range.
		assignmentView(view, value, start, end, R.style.common_f5);
	}
	/**
	 * 局部分配视图
	 * @param view
	 * @param value
	 * @param start
	 * @param end
	 * @param styleId
	 */
	private void assignmentView(TextView view, String value, int start, int end,int styleId){
		// An empty value clears the text; otherwise the value, its range from start to end and the
		// style go to CommonUtil.getSSB, and the returned builder is set as the text.
		if(StringUtil.isEmpty(value)){
			view.setText("");
		}else{
			SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(), value, start, end, styleId);
			view.setText(ssb);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume while BACK_ONE is 0, which replaces any extra pages
		// loaded before.
		if(BulkStandardDetailActivity.BACK_ONE==0){
			pageNo = 1;
			initData(false,String.valueOf(pageNo));
		}
		// isScatter gates the announcement request, and startMyMsg clears it.
		if(Global.getInstance().isScatter) {
			queryAnnouncement();
		}
	}
	
	/**
	 * 查询公告
	 */
	private void queryAnnouncement(){
		// Logged-out users send an empty memberId and token.
		String memberId = "";
		String token = "";
		if(Global.getInstance().isLogin()) {
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		XUtils xUtils = new XUtils();
		// Network errors and result codes are ignored here, so the banner simply stays as it was.
		xUtils.queryAnnouncement(getActivity(),memberId,token,"2",new XUtils.ResultCallback<String>() {


			@Override
			public void onException(HttpException error, String msg) {
				
			}
			
			@Override
			public void onResultInfo(String code, String msg) {
				
			}
			
			@Override
			public void onCallSuccessed(String entity,boolean isCache) {
				try {
					JSONObject json = new JSONObject(entity);
					String title = json.optString("title");
					// timeFlag is overwritten even when the banner is not shown; optString returns
					// an empty string for a missing key.
					timeFlag = json.optString("timeFlag");
					// The banner appears only when both title and timeFlag are non-empty.
					if(!StringUtil.isEmpty(title) && !StringUtil.isEmpty(timeFlag)) {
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
	 * 吐司
	 * */
	public void showToast(String text) {
		// Creates the Toast once and afterwards only updates its text and duration.
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	/**
	 * 取消吐司
	 * */
	public void cancelToast(){			
		if (mToast != null) {
			mToast.cancel() ;
		}
	}

	/**
	 * Message 1, sent 2000 ms after the network-error toast, cancels that toast; any other message
	 * is ignored.
	 */
	private Handler m_Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
					cancelToast();
			}
		}
	};
}
