/*
 * Builds a discovery screen: a grid of feature tiles from the server plus a rotating "ball" of
 * three entry points and an avatar at its centre. onResume always fetches the tile list and, for a
 * logged-in user, also fetches member activity; only when that returns at least three entries does
 * findBallShow make the ball visible and start its rotations. The fields mUrl, mTitle and
 * mIsOtherApp are shared by the tile fetch, the grid click handlers and doCircleToH5. When a tile
 * or the avatar needs a login first, it starts LoginActivity with a request code, and
 * onActivityResult maps that code back to the action that was interrupted.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.DynamicList;
import com.lorrinex.weilicai.net.model.Found;
import com.lorrinex.weilicai.net.model.FoundList;
import com.lorrinex.weilicai.net.model.Sing;
import com.lorrinex.weilicai.ui.AboutSignActivity;
import com.lorrinex.weilicai.ui.FriendActivity;
import com.lorrinex.weilicai.ui.HeadPortraitActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity2;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.OpenAboutSignActivity;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MyFindFragment extends Fragment implements View.OnClickListener{
	private GridView mGridView;
	/** 请求码 - 购买理财产品 */
	public static final int REQUEST_CODE_BUY = 20;	
	/**
	 * Rows for the grid. FoundGridAdapter reads this field on every call, so assigning a new list
	 * and calling notifyDataSetChanged is enough to refresh the grid.
	 */
	private List<FoundList> mFouList;
	private FoundGridAdapter adapter;
	private List<DynamicList> mDynamicList;
	private View llNonetHint;
	private DataLackViewProxy dlvProxy;
	private LinearLayout lineSign,lineFriend,lineMakeMoney;
	private ImageView imageHead;
	private TextView text,text1,text2;
	private int status;
	private int period;
	private double profit;
	private String isFirst;
	/**
	 * an rotates bt clockwise; ans is the same rotation run from 360 back to 0, which findBallShow
	 * applies to the three entry views.
	 */
	private Animation an;
	private Animation ans;
	//转盘图片
	private RelativeLayout bt,tvSign,tvFriend,tvMakeMoney;
	/**
	 * Target of doCircleToH5. It is preset from the tile whose title matches in isAppFound, and
	 * overwritten when a generic tile is tapped. That overwrite is what lets onActivityResult(300)
	 * open the right page after login.
	 */
	private String mUrl;
	private String mTitle;
	private String mIsOtherApp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_find_fragment, null);
		mGridView = (GridView) view.findViewById(R.id.gridViewFound);
		llNonetHint = view.findViewById(R.id.llNonetHint);
		dlvProxy = new DataLackViewProxy();
		dlvProxy.setNonetmsgView(llNonetHint);
		lineSign = (LinearLayout) view.findViewById(R.id.lineSign);
		lineFriend = (LinearLayout) view.findViewById(R.id.lineFriend);
		lineMakeMoney = (LinearLayout) view.findViewById(R.id.lineMakeMoney);
		tvSign = (RelativeLayout) view.findViewById(R.id.tvSign);
		tvFriend = (RelativeLayout) view.findViewById(R.id.tvFriend);
		tvMakeMoney = (RelativeLayout) view.findViewById(R.id.tvMakeMoney);
		imageHead = (ImageView) view.findViewById(R.id.imageHead);
		text = (TextView) view.findViewById(R.id.text);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		imageHead.setOnClickListener(this);
		lineSign.setOnClickListener(this);
		lineFriend.setOnClickListener(this);
		lineMakeMoney.setOnClickListener(this);
		//发现列表
		if (mFouList == null) {
			mFouList = new ArrayList<FoundList>();
		}
		//动态
		if (mDynamicList == null) {
			mDynamicList = new ArrayList<DynamicList>();
		}
		
		// The adapter must exist before any network callback runs, because both fetch callbacks
		// call adapter.notifyDataSetChanged.
		adapter = new FoundGridAdapter(getActivity());
		mGridView.setAdapter(adapter);
		// 获取转盘图片id
        bt=(RelativeLayout) view.findViewById(R.id.bt);   
        // Both animations are built here, after bt is found and before initLoginView, which may
        // call findBallShow.
        an = getAnimation(0, 360);
        ans = getAnimation(360, 0);
        initLoginView();
		return view;
	}
	/**
	 * 创建转盘旋转动画
	 */
	private Animation getAnimation(float start, float end) {
		// Pivot 0.5/0.5 relative to self rotates each view around its own centre. With repeat
		// count 100 the rotation plays 101 times and then holds its final angle because of
		// setFillAfter.
		Animation an = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an.setInterpolator(new LinearInterpolator());//不停顿
		an.setRepeatCount(100);//重复次数
		an.setFillAfter(true);//停在最后
		an.setDuration(960000);//动画时间
		return an;
	}

	/**
	 * 根据登录状态初始化头像信息
	 */
	private void initLoginView(){
		// A logged-out user gets the login placeholder and a hidden ball. A logged-in user's ball
		// stays as it is until isQueryMemberStateInfo decides.
		if (!Global.getInstance().isLogin()) {
			imageHead.setBackgroundResource(R.drawable.find_nologin);
			findBallShow(View.GONE);
		}else { 
			if (StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)) {
				imageHead.setBackgroundResource(R.drawable.icon_nologin_mine);
			}
			else {
				//头像加载
				imageHead.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
			}
		}	
	}
	
	/**
	 * Avatar drawables indexed by headPortraitCode: 31 flashsale images at indices 0–30, then 12
	 * head images at 31–42.
	 */
	public static int[] img = { 
			R.drawable.flashsale0, R.drawable.flashsale1, R.drawable.flashsale2,
            R.drawable.flashsale3, R.drawable.flashsale4, R.drawable.flashsale5,
            R.drawable.flashsale6, R.drawable.flashsale7, R.drawable.flashsale8,
            R.drawable.flashsale9, R.drawable.flashsale10, R.drawable.flashsale11,
            R.drawable.flashsale12, R.drawable.flashsale13, R.drawable.flashsale14,
            R.drawable.flashsale15, R.drawable.flashsale16, R.drawable.flashsale17,
            R.drawable.flashsale18, R.drawable.flashsale19, R.drawable.flashsale20,
            R.drawable.flashsale21, R.drawable.flashsale22, R.drawable.flashsale23,
            R.drawable.flashsale24, R.drawable.flashsale25, R.drawable.flashsale26,
            R.drawable.flashsale27, R.drawable.flashsale28, R.drawable.flashsale29,
            R.drawable.flashsale30,
            R.drawable.head100,R.drawable.head200,R.drawable.head300,R.drawable.head400,R.drawable.head500,
            R.drawable.head600,R.drawable.head700,R.drawable.head800,R.drawable.head900,R.drawable.head1000,
            R.drawable.head1100,R.drawable.head1200
	};
	
	/**
	 * 转盘显示开关
	 */
	private void findBallShow(int type){
		// The visibility change applies to all three entry views. Animations are cleared even when
		// hiding, so a hidden ball keeps no running rotation.
		lineSign.setVisibility(type);
		lineFriend.setVisibility(type);
		lineMakeMoney.setVisibility(type);
		bt.clearAnimation();
		lineSign.clearAnimation();
		lineFriend.clearAnimation();
		lineMakeMoney.clearAnimation();
		// Only the VISIBLE path restarts the animations and re-enables the three RelativeLayouts.
		// Hiding leaves their enabled state untouched.
		if (type == View.VISIBLE) {
			bt.startAnimation(an);
			lineSign.startAnimation(ans);
			lineFriend.startAnimation(ans);
			lineMakeMoney.startAnimation(ans);
			tvSign.setEnabled(true);
			tvFriend.setEnabled(true);
			tvMakeMoney.setEnabled(true);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// 查询在售APP
		isAppFound();
		// The tile list is fetched for every user; member activity is fetched only when logged in,
		// because that request feeds the ball.
		if (Global.getInstance().isLogin()) {
			// 查询用户状态信息
			isQueryMemberStateInfo();
		}
			
	}
	/**
	 * 查询在售任务列表
	 */
	private void isAppFound(){
		// Empty id and token are sent for a logged-out user, so the tile list still loads
		// anonymously.
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()){
			memberId = Global.instance.userInfo.memberId;
			token = Global.instance.userInfo.token;
		}
		(new XUtils()).appFound(getActivity(), memberId, token, new XUtils.ResultCallback<Found>() {
			@Override
			public void onException(HttpException error, String msg) {
				super.onException(error, msg);
				// On failure the no-network hint appears and the grid is redrawn from any earlier
				// list, so stale tiles stay visible.
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				if (mFouList != null && mFouList.size() > 0) {
					adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mGridView);//动态改变gridview的高度
				}
				findBallShow(View.GONE);
			}
			
			@Override
			public void onResultInfo(String code, String msg) {
			}
			
			@Override
			public void onCallSuccessed(Found entity, boolean isCache) {
				dlvProxy.setNonetmsgVisible(View.GONE);
				if (null != entity) { 
					// A null foundList becomes an empty list, which keeps the size checks and the
					// loop below free of nulls.
					mFouList = entity.foundList != null ? entity.foundList : new ArrayList<FoundList>();
					if (mFouList != null && mFouList.size() > 0) {
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(mGridView);//动态改变gridview的高度
					}
					// If several tiles carry this title, the last one wins. mUrl stays unchanged
					// when none match.
					for (int i =0 ; i < mFouList.size();i ++){
						if ("叮当钱包".equals(mFouList.get(i).title)) {
							mUrl = mFouList.get(i).pageUrl;
							mTitle = mFouList.get(i).title;
							mIsOtherApp = mFouList.get(i).isOtherApp;
						}
					}
				}
			}						
		});
	}
	/**
	 * 查询用户动态信息
	 */
	private void isQueryMemberStateInfo(){
		// The ball is hidden before the request. It comes back only through the success path
		// below, so errors and short lists leave it hidden.
		findBallShow(View.GONE);
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin()){
			memberId = Global.instance.userInfo.memberId;
			token = Global.instance.userInfo.token;
		}
		(new XUtils()).queryMemberStateInfo(getActivity(), memberId, token, new XUtils.ResultCallback<Found>() {
			@Override
			public void onException(HttpException error, String msg) {
				super.onException(error, msg);
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				if (mFouList != null && mFouList.size() > 0) {
					adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mGridView);//动态改变gridview的高度
				}
				findBallShow(View.GONE);
			}
			
			@Override
			public void onResultInfo(String code, String msg) {
			}
			
			@Override
			public void onCallSuccessed(Found entity, boolean isCache) {
				dlvProxy.setNonetmsgVisible(View.GONE);
				if (null != entity) {
					//动态信息
					mDynamicList = entity.dynamicList;
					// At least three entries are required. They are shown in reverse order: text
					// gets index 2, text1 index 1, text2 index 0. Entries beyond the third are
					// ignored.
					if (mDynamicList != null && mDynamicList.size() >= 3) {
				        text.setText(mDynamicList.get(2).content);
				        text1.setText(mDynamicList.get(1).content);
				        text2.setText(mDynamicList.get(0).content);
				        findBallShow(View.VISIBLE);
					}
				}
			}
		});
	}
	/**
	 * 根据条目设置gridview高度
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		if (listView == null) return;
		// Without an adapter there is nothing to measure, so the height is left as it is.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int num = 0;
		// 当前的条目是不是3的倍数
		if (listAdapter.getCount() % 3 == 0) {
			num = listAdapter.getCount();
		} else {
			num = listAdapter.getCount() + 3;
		}
		// Row i is measured with item i. measure(0, 0) passes unspecified specs, so each row's
		// height is the item's natural height, and the rows' heights are summed into the grid
		// height.
		for (int i = 0; i < num / 3; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		
	}
	

	/**
	 * Touch down stops bt's rotation and touch up restarts it from the start angle.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			bt.clearAnimation();
			break;
		case MotionEvent.ACTION_UP:
			bt.startAnimation(an);
			break;
		}
		return onTouchEvent(event);  
	}  

	/**
	 * 查询约标信息
	 */
	private void isOpenAgreeProduct(){
		(new XUtils()).isOpenAgreeProduct(getActivity(), Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<Sing>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onException(HttpException error, String msg) {
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResultInfo(String code, String msg) {
				// Result code 1014 gets no toast. While attached, every other server message is shown.
				if (!code.equals("1014") && getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCallSuccessed(Sing entity, boolean isCache) {
				dlvProxy.setNonetmsgVisible(View.GONE);
				// isFirst decides the screen. "T" opens the first-time sign screen with profit and
				// period as strings; "F" opens the regular one and also passes status. Any other
				// value opens nothing.
				if (entity.isFirst.equals("T")) {
					Intent intent = new Intent(getActivity(),OpenAboutSignActivity.class);
						intent.putExtra("profit", entity.profit+"");//年化收益
						intent.putExtra("period", entity.period+"");//期限
						startActivity(intent);
				}else if (entity.isFirst.equals("F")) {
					Intent intent = new Intent(getActivity(),AboutSignActivity.class);
						intent.putExtra("profit", entity.profit+"");
						intent.putExtra("period", entity.period+"");
						intent.putExtra("status", entity.status);
						startActivity(intent);
				}
			}
		});
	}
	/**
	 * 跳转圈子H5
	 */
	private void doCircleToH5(){
		// Both url and title are required. mIsOtherApp may be empty and is passed through as it
		// is.
		if (!StringUtil.isEmpty(mUrl) && !StringUtil.isEmpty(mTitle)) {
			Intent intent = new Intent(getActivity(),MakeMoneyActivity2.class);
			intent.putExtra("urls", mUrl);
			intent.putExtra("title", mTitle);
			intent.putExtra("isOtherApp", mIsOtherApp);
			startActivity(intent);
		}else {
			Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 刷新头像
		if (Global.getInstance().userInfo != null) {
			if (StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)) {
				if (!Global.getInstance().isLogin()) {
					imageHead.setBackgroundResource(R.drawable.find_nologin);
					findBallShow(View.GONE);
				}else {
					imageHead.setBackgroundResource(R.drawable.icon_nologin_mine);
				}
			}else {
				imageHead.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
			}
		}
		// Each code resumes the action that started the login. 200 is the 约标 tile, 100 the
		// friend-circle tile, 300 a generic tile, 400 the avatar while logged out, and 3000 the
		// 一起赚 tile.
		if (requestCode == 200) {
			if (Activity.RESULT_OK == resultCode) {
				isOpenAgreeProduct();
			}
		}else if (requestCode == 100) {
			if (Activity.RESULT_OK == resultCode) {
				// Stores the discover push flag as "-1". Any value other than "2" hides the badge
				// the adapter draws on generic tiles.
				SharedDao.savePushDiscover("-1");
				Intent intent = new Intent(getActivity(),FriendActivity.class);
				startActivity(intent);
			}
		}else if (requestCode == 300) {
			if (Activity.RESULT_OK == resultCode) {
				// Push flag "1" becomes "2", matching the same step in the generic tile's direct
				// click path.
				if (SharedDao.getPushMakeMoneyFlag().equals("1")) {
					SharedDao.savePushMakeMoney("2");
				}
				doCircleToH5();
			}
		}else if (requestCode == 400) {
			if (Activity.RESULT_OK == resultCode) {
				initLoginView();
			}
		}else if (requestCode == 500) {
			// 500 returns from HeadPortraitActivity. The avatar is redrawn whatever the result
			// code, because the user may have picked a new portrait.
			if (StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)) {
				imageHead.setBackgroundResource(R.drawable.icon_nologin_mine);
			}else {
				imageHead.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
			}
		}else if (requestCode == 3000) {
			if (Activity.RESULT_OK == resultCode) {
				Intent intent = new Intent(getActivity(),MakeMoneyActivity.class);
				startActivity(intent);
			}
		}else if (requestCode == 2000 && Activity.RESULT_OK == resultCode) {
			Intent intent = new Intent(getActivity(),MsgCenterActivity.class);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lineSign:
			// While logged out, a tap disables the inner RelativeLayout instead of navigating.
			// findBallShow(View.VISIBLE) re-enables it.
			if (!Global.getInstance().isLogin()) {
				tvSign.setEnabled(false);
			}else {
				Intent intent = new Intent(getActivity(),MsgCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lineFriend:
			if (!Global.getInstance().isLogin()) {
				tvFriend.setEnabled(false);
			}else {
				Intent intent = new Intent(getActivity(),FriendActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lineMakeMoney:
			if (!Global.getInstance().isLogin()) {
				tvMakeMoney.setEnabled(false);
			}else {
				doCircleToH5();
			}
			break;
		case R.id.imageHead:
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, 400);
			}else {
				Intent intent = new Intent(getActivity(),HeadPortraitActivity.class);
				startActivityForResult(intent, 500);
			}
			break;
		default:
			break;
		}
	}
	class FoundGridAdapter extends BaseAdapter{

		LayoutInflater inflater;
		
		public FoundGridAdapter(Context context) {
			// The inflater comes from the activity passed in onCreateView.
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mFouList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mFouList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			// Recycled views are reused, so every per-row setting below is applied on each call to
			// overwrite what an earlier row left.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_my_find_gridview, null);
			}
			final TextView tvPushFriend = (TextView) view.findViewById(R.id.tvPushFriend);
			LinearLayout makemoney = (LinearLayout) view.findViewById(R.id.makemoney_01);
			ImageView imageFound = (ImageView) view.findViewById(R.id.imageFound_01);
			// The image is sized to a square one third of the screen width, matching a
			// three-column grid.
			imageFound.getLayoutParams().height = Global.getInstance().screenModel.screenWidth/3;
			imageFound.getLayoutParams().width = Global.getInstance().screenModel.screenWidth/3;
			ImageViewLoader.loadImage(imageFound, mFouList.get(pos).picUrl, getActivity());
			// A recycled view may have been disabled by an empty-title row, so the tile is
			// re-enabled before the title is checked.
			makemoney.setEnabled(true);
			// Three titles get dedicated handlers, each with its own login request code. Any other
			// non-empty title falls through to the generic web-page handler.
			if ("好友圈".equals(mFouList.get(pos).title)) {
				makemoney.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Global.getInstance().isLogin()) {
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(intent, 100);
						}else {
							// The badge is hidden as soon as the tile is tapped by a logged-in
							// user.
							tvPushFriend.setVisibility(View.GONE);
							Intent intent = new Intent(getActivity(),FriendActivity.class);
							startActivity(intent);
						}
					}
				});
		   }else if ("约标".equals(mFouList.get(pos).title)) {
				makemoney.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Global.getInstance().isLogin()) {
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(intent, 200);
						}else {
							isOpenAgreeProduct();
							tvPushFriend.setVisibility(View.GONE);
						}
					} 
				});
			}else if ("一起赚一期活动".equals(mFouList.get(pos).title)) {
				makemoney.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						if (!Global.getInstance().isLogin()) {
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(intent, 3000);
						}else {
							Intent intent = new Intent(getActivity(),MakeMoneyActivity.class);
							startActivity(intent);
						}
					} 
				});
			}else if (!StringUtil.isEmpty(mFouList.get(pos).title)) {
				makemoney.setOnClickListener(new View.OnClickListener() {
				    @Override 
					public void onClick(View v) {
				    	// The tile's page is copied into the shared fields before the login check.
				    	// After a login, onActivityResult(300) then reaches doCircleToH5 with this
				    	// tile's page.
				    	mUrl = mFouList.get(pos).pageUrl;
						mTitle = mFouList.get(pos).title;
						mIsOtherApp = mFouList.get(pos).isOtherApp;
						// Login is required unless isOtherApp is exactly "T".
						if (!Global.getInstance().isLogin() && !"T".equals(mIsOtherApp)) {
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(intent, 300);
						}else {
							if (SharedDao.getPushMakeMoneyFlag().equals("1")) {
								SharedDao.savePushMakeMoney("2");
							}
							Intent intent = new Intent(getActivity(),MakeMoneyActivity2.class);
							intent.putExtra("urls", mFouList.get(pos).pageUrl);
							intent.putExtra("title", mFouList.get(pos).title);
							intent.putExtra("isOtherApp", mFouList.get(pos).isOtherApp);
							startActivity(intent);
						}
				    } 
				});
				// The badge shows only when the discover push flag is "2", and only on generic
				// tiles.
				if ("2".equals(SharedDao.getPushDiscoverFlag())) {
					tvPushFriend.setVisibility(View.VISIBLE);
				}else {
					tvPushFriend.setVisibility(View.GONE);
				}
			}else if (StringUtil.isEmpty(mFouList.get(pos).title)) {
				// A tile with an empty title is disabled. Its old listener may still be attached,
				// but a disabled view does not deliver clicks.
				makemoney.setEnabled(false);
			}
			return view;
		}
	}
	
}
