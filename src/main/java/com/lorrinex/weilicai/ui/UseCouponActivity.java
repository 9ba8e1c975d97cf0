/*
 * Shows a paged, pull-to-refresh list of the user's coupons of one kind that can apply to a given
 * order, and returns the coupon the user picks to the calling screen. The starting intent supplies
 * the coupon kind and the order. Pulling down reloads page 1 and replaces the list, while pulling
 * up asks for the next page and appends it. Both go through initData, whose callbacks update the
 * shared static list and the empty or no-network views. Each row's button asks the server whether
 * that coupon fits the order, then either returns it as the activity result or shows its rules.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.MyVouchers;
import com.lorrinex.weilicai.net.model.MyVouchersList;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UseCouponActivity extends FatherActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ListAdapter mAdapter;
	private ListAdapter adapter;
	
	public static final String PAGESIZE = "10";
	public static final int TYPE_NODATA = 1;
	public static final int TYPE_NONET = 2;
	public static final int TYPE_HAVEDATA = 3;
	public static final String EXTRAS_COUPON_TYPE = "extras_coupon_type";
	public static final String EXTRAS_ORDER = "extras_order";
	
	private int pageNo;
	/**
	 * Static, so it is shared by every instance and outlives the activity; onCreate creates it
	 * only when null, and a page-1 load replaces it outright.
	 */
	private static List<MyVouchers> mListItems;
	private CreateOrder order;
	private int type;
	/**
	 * Page sent with the next request; it starts at 0, so a pull-up before any pull-down asks for
	 * page 1 with loadMore set.
	 */
	private int REQUEST_CODE_SUCCESS=10;
	private TextView tvTitle;
	private String sTitle="";
	
	
	
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plvCoupon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		back=(LinearLayout) findViewById(R.id.back);
		
		back.setOnClickListener(this);
		
		Intent intent=getIntent();
		// Kind 10 selects the first coupon kind for titles, empty-state text, row styling and the
		// server query; any other value, including the -1 default when the extra is absent,
		// selects the other kind.
		type=intent.getIntExtra(EXTRAS_COUPON_TYPE, -1);
		// The caller must pass this order, because both the list request and the per-coupon check
		// read its productId and amount.
		order=(CreateOrder) intent.getSerializableExtra(EXTRAS_ORDER);
		if(type==10){
			sTitle="本金券";
		}else{
			sTitle="加息券";
		}
		tvTitle.setText(sTitle);
		
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(this);

		mListView = mPullRefreshListView.getRefreshableView();

		mAdapter = new ListAdapter(getApplicationContext());

		// Must exist before setAdapter below, since the adapter's getCount reads its size.
		if(mListItems==null){
			mListItems =new ArrayList<MyVouchers>();
		}
		
		mListView.setAdapter(mAdapter);

		// BOTH enables pull-down (reload page 1) and pull-up (next page); see onPullDownToRefresh
		// and onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setRefreshing(false);
		
		View empty=findViewById(R.id.llEmpty);
		View nodata=findViewById(R.id.llNodata);
		ImageView ivNodata=(ImageView) nodata.findViewById(R.id.ivNodata);
		TextView tvNodataS=(TextView) nodata.findViewById(R.id.tvNodataS);
		TextView tvNodataX=(TextView) nodata.findViewById(R.id.tvNodataX);
		if(type==10){
			ivNodata.setBackgroundResource(R.drawable.icon_benjin);
			tvNodataS.setText("暂无可用本金券");
			tvNodataX.setText("您可以参与星云宝赠送本金券的相关活动获取。");
		}else{
			ivNodata.setBackgroundResource(R.drawable.icon_jiaxi);
			tvNodataS.setText("暂无可用加息券");
			tvNodataX.setText("您可以参与星云宝赠送加息券的相关活动获取。");
		}
		
		
		// The proxy switches between the empty view, the no-data view and the list; tapping its
		// no-network view restarts paging at page 1.
		dlvProxy=new DataLackViewProxy(empty, nodata, mPullRefreshListView);
		dlvProxy.setClickListener(new DataLackViewProxy.NonetViewClickListener() {
			
			@Override
			public void doNonetClick(View v) {
				pageNo=1;
				initData(pageNo,false);
			}
		});
	}

	/**
	 * Looks up a color resource through Resources.getColor for the row text.
	 */
	private int getColor_2(int id) {
		return getResources().getColor(id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaving through the back button returns RESULT_CANCELED, so the caller gets no
			// coupon.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the server query code "0" for kind 10 and "1" otherwise, along with the user's
	 * credentials, the order and the page. With loadMore false the result replaces the list; with
	 * loadMore true it is appended.
	 */
	private void initData(int pageNo, final boolean loadMore){
		
		String type2="1";
		if(type==10){
			type2="0";
		}
		
		XUtils utils=new XUtils();
		utils.useCoupon(UseCouponActivity.this, Global.getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
				type2,order.productId,order.amount,pageNo+"",PAGESIZE, new XUtils.ResultCallback<MyVouchersList>() {

			@Override
			public void onException(HttpException error, String msg) {
				mPullRefreshListView.onRefreshComplete();
				if (loadMore) {
					// Rolls back the increment made in onPullUpToRefresh, so the next pull-up
					// retries the same page: page 2 fails, pageNo returns to 1, and the next
					// pull-up asks for 2 again.
					UseCouponActivity.this.pageNo--;
				}
				Toast.makeText(UseCouponActivity.this, "网络异常，请稍后再试...",
						Toast.LENGTH_SHORT).show();
				dlvProxy.setEmptyViewVisible(1);
			}

			@Override
			public void onResultInfo(String info, String msg) {
				mPullRefreshListView.onRefreshComplete();
				if (loadMore) {
					UseCouponActivity.this.pageNo--;
				}
				// Result code "1014" is silently ignored; every other non-success code shows the
				// server's message.
				if (!info.equals("1014")) {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(MyVouchersList entity, boolean isCache) {
				if (loadMore) {
					if (entity.couponList != null) {
						// A null page while appending adds nothing and keeps the earlier items.
						mListItems.addAll(entity.couponList);
					}
				} else {
					mListItems = entity.couponList;
					if (mListItems == null) {
						mListItems = new ArrayList<MyVouchers>();
					}
					
					// Only a fresh load chooses the view: 3 for an empty list and 2 for items; the
					// network-failure path passes 1.
					if (mListItems == null || mListItems.size() <= 0) {
						dlvProxy.setEmptyViewVisible(3);
					}else{
						dlvProxy.setEmptyViewVisible(2);
					}
				}
				// A cached result may arrive before the live one, so only the live result ends the
				// refresh animation.
				if (!isCache) {
					mPullRefreshListView.onRefreshComplete();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the static mListItems directly, so each reassignment in initData is picked up when
	 * notifyDataSetChanged runs.
	 */
	class ListAdapter extends android.widget.BaseAdapter {
		LayoutInflater inflater;

		public ListAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_use_coupon, null);
			}
			LinearLayout llCoupon=(LinearLayout) convertView.findViewById(R.id.llCoupon);
			TextView tvCouponAmount=(TextView) convertView.findViewById(R.id.tvCouponAmount);
			TextView tvCouponType=(TextView) convertView.findViewById(R.id.tvCouponType);
			TextView tvTimelong=(TextView) convertView.findViewById(R.id.tvTimelong);
			
			LinearLayout llCouponInfo=(LinearLayout) convertView.findViewById(R.id.llCouponInfo);
			
			Button btnUse=(Button) convertView.findViewById(R.id.btnUse);
			// A new listener is set on every bind, because a recycled row would otherwise keep the
			// position of its previous coupon.
			btnUse.setOnClickListener(new UseClickListener(pos));
			
			MyVouchers coupon=mListItems.get(pos);
			
			// Rule rows are rebuilt on every bind; without clearing, a recycled row would keep the
			// rules of its previous coupon.
			llCouponInfo.removeAllViews();
			if(coupon.rules!=null&&coupon.rules.length>0){
				for(int i=0;i<coupon.rules.length;i++){
					View vRule=LayoutInflater.from(UseCouponActivity.this).inflate(R.layout.view_coupon_rule, null);
					TextView tvCouponRule=(TextView) vRule.findViewById(R.id.tvCouponRule);
					tvCouponRule.setText(coupon.rules[i]);
					llCouponInfo.addView(vRule);
				}
			}
			
			if(type==10){
				llCoupon.setBackgroundResource(R.drawable.bg_coupon_capital);
				tvCouponAmount.setTextColor(getColor_2(R.color.c37));
				tvTimelong.setTextColor(getColor_2(R.color.c37));
				// The style span covers index 0 to 1, which is only the currency sign before the
				// formatted amount.
				tvCouponAmount.setText(CommonUtil.getSSB(getApplicationContext(), "￥"+coupon.getFormatDiscount(), 0, 1, R.style.info_coupon_capital_amount));
			}else{
				llCoupon.setBackgroundResource(R.drawable.bg_coupon_interest);
				tvCouponAmount.setTextColor(getColor_2(R.color.c4));
				tvTimelong.setTextColor(getColor_2(R.color.c4));
				// The span covers only the trailing percent sign: for discount "1.5" the text is
				// "1.5%" and the span runs from 3 to 4.
				tvCouponAmount.setText(CommonUtil.getSSB(getApplicationContext(), coupon.discount+"%",coupon.discount.length(), coupon.discount.length()+1, R.style.info_coupon_interest_amount));
			}

			
			tvCouponType.setText(coupon.couponName);
			tvTimelong.setText("有效期至："+coupon.expireDate);
			
			return convertView;
		}
	}
	
	/**
	 * Holds the list position captured at bind time and reads the coupon from mListItems only when
	 * tapped.
	 */
	class UseClickListener implements View.OnClickListener{
		
		private int pos ;
		public UseClickListener(int pos){
			this.pos=pos;
		}
		
		@Override
		public void onClick(View v) {
			// Nothing happens when the user is not logged in.
			if(Global.getInstance().isLogin()){
				XUtils utils=new XUtils();
				utils.isCanUseCoupon(UseCouponActivity.this, Global.getInstance().userInfo.memberId,
						Global.getInstance().userInfo.token,mListItems.get(pos).id,mListItems.get(pos).type
						,order.productId,order.amount, new XUtils.ResultCallback<String>(){
					

					@Override
					public void onException(HttpException error, String msg) {
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(UseCouponActivity.this, "网络异常，请稍后再试...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String info, String msg) {
						mPullRefreshListView.onRefreshComplete();
						if (!info.equals("1014")) {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						// The server reply is a JSON string that doUseCoupon checks for the
						// eligibility flag.
						doUseCoupon(entity);
					}
				});
			}
			
		}
		private void doUseCoupon(String entity) {
			// Stays "F" when the reply is empty or not valid JSON, and optString yields "" when
			// the key is missing, so every such case leads to the rules dialog.
			String isCanUse="F";
			try {
				if (!StringUtil.isEmpty(entity)){
					JSONObject json=new JSONObject(entity);
					isCanUse=json.optString("isCanUse");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(isCanUse.equals("T")){
				Intent intent = new Intent();
				intent.putExtra("extras_use_coupon", mListItems.get(pos));
				// The coupon kind is returned with the chosen coupon, so the caller can tell which
				// kind it received.
				intent.putExtra(EXTRAS_COUPON_TYPE, type);
				Toast.makeText(UseCouponActivity.this, sTitle+"使用成功", Toast.LENGTH_SHORT).show();
				
				setResult(Activity.RESULT_OK, intent);//将选中的券返回给调用方
				finish();
			}else{
				// A coupon that does not fit the order shows its rules in a dialog whose only
				// button just closes it, and the screen stays open for another choice.
				new AlertDialog.Builder(UseCouponActivity.this)
				.setTitle("小星提示")
				.setMessage(mListItems.get(pos).getRules())
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Do work to refresh the list here.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull-down always restarts at page 1 and replaces the list, whatever was loaded before.
		pageNo=1;
		initData(pageNo,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Pull-up advances before the request; initData's failure callbacks undo this increment.
		pageNo++;
		initData(pageNo,true);
	}

}
