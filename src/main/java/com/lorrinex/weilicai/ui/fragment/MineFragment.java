/*
 * Runs the account tab: it binds the layout, shows either a login prompt or an earnings pager with
 * avatar and nickname, and sends each menu tap to its screen. When nobody is logged in, it sends
 * the tap to a login (or intro) screen instead, and onActivityResult picks the action back up by
 * request code. Earnings from findMemberProfit are stored in public static fields, and then the
 * pager is told to refresh. Menu badges come from SharedDao flags ("1" shows, "2" means seen) and
 * from a push receiver, while the local broadcast fired by sendBroadcast re-syncs every
 * login-dependent view. Network results toggle a no-network hint through DataLackViewProxy and the
 * guide overlay's view.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.AccountNumberActivity;
import com.lorrinex.weilicai.ui.CardVoucherActivity;
import com.lorrinex.weilicai.ui.HeadPortraitActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.HowAllActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.MyFindActivity;
import com.lorrinex.weilicai.ui.MyMoneyActivity;
import com.lorrinex.weilicai.ui.MyTouziActivity;
import com.lorrinex.weilicai.ui.RegisterActivityFive;
import com.lorrinex.weilicai.ui.ShezhiActivity;
import com.lorrinex.weilicai.ui.WebViewActivity;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener{

	/**
	 * Shared by sendBroadcast and the filter in registerBroadcast, so both sides must use this
	 * exact value for mReceiver to fire.
	 */
	private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.fragment.MineFragment.mReceiver";
	/**
	 * Used when a logged-out tap on the message row opens login; onActivityResult calls startMyMsg
	 * only if that login returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_MYMSG = 102;//我的消息

	/**
	 * Static, so the values outlive this instance and are shared by everything that reads them;
	 * initData overwrites all three on a full successful response, and until then the defaults
	 * stay (empty rate, "0.00" amounts).
	 */
	public static String avgProfitRate = "";      // 平均收益率
	public static String expectedProfit = "0.00"; // 预计收益
	public static String totalProfit = "0.00";    // 累计收益
	/**
	 * Updated by the pager's onPageSelected listener with the index of the page just selected.
	 */
	public static int animPos = 0;

	private RelativeLayout makeMoney;
	private RelativeLayout myBank;
	private RelativeLayout shezhi;
	private RelativeLayout myInvest;
	private RelativeLayout keepsalf;
	private RelativeLayout faq;
	private RelativeLayout accountNumber;
	private RelativeLayout myMoney;
	private ViewPager vpGuide;
	private LinearLayout myFind;
	private LinearLayout login;
	private LinearLayout llMsg;
	private ImageView image_head;
	private TextView not_login;
	private TextView kaShow;
	private TextView tvMsg;
	
	/**
	 * Red-dot badges for discover, make-money and settings; shown from persisted flags or push
	 * broadcasts, hidden by the matching doChange method when the item is opened.
	 */
	private TextView tvPushDiscover;
	private TextView tvPushMakeMoney;
	private TextView tvPushSet;

	/**
	 * The mine_view inside the guide overlay; it stays null until showFrame runs, which is why
	 * every network callback null-checks it.
	 */
	private View views;
	/**
	 * Latest announcement timeFlag, passed to the message center as the "extras_msg_timeflag"
	 * extra by startMyMsg.
	 */
	private String timeFlag = "";

	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	MyPagerAdapter adapter;
	/**
	 * Only averageRateFragment is created by initFragment, and it is the sole page in
	 * fragmentList.
	 */
	Fragment	expectedEarningFragment;
	Fragment	totalEarningFragment;
	Fragment	averageRateFragment;
		/**
		 * Registered on the application context by initPushReceiver; each of the three actions
		 * reveals one badge, and the action strings here must match the filter strings character
		 * for character or the branch never runs.
		 */
		BroadcastReceiver pushReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				
				if (intent.getAction().equals("com.lorrinex.weilicai.push.discover ")) {
					tvPushDiscover.setVisibility(View.VISIBLE);
				}else if (intent.getAction().equals("com.lorrinex.weilicai.push.makemoney")) {
					tvPushMakeMoney.setVisibility(View.VISIBLE);
				}else if (intent.getAction().equals("com.lorrinex.weilicai.push.set")) {
					tvPushSet.setVisibility(View.VISIBLE);
				}
			}
		};
	private LocalBroadcastManager broadcastManager;
	BroadcastReceiver mReceiver;

	/**
	 * Finds the views, restores the badges, wires this fragment as the single click listener and
	 * registers both receivers. It then builds the pager, which must come after vpGuide is found,
	 * and fills in the avatar and greeting for the current login state.
	 */
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View view = inflater.inflate(R.layout.fragment_mine, null);
		// The proxy has to exist before any network request starts, because the success and
		// failure callbacks call dlvProxy directly.
		llNonetHint = view.findViewById(R.id.llNonetHint);
		dlvProxy = new DataLackViewProxy();
		dlvProxy.setNonetmsgView(llNonetHint);
		shezhi = ((RelativeLayout) view
				.findViewById(R.id.shezhi));
		accountNumber = ((RelativeLayout) view
				.findViewById(R.id.accountNumber));
		makeMoney = ((RelativeLayout) view
				.findViewById(R.id.makeMoney));
		keepsalf = ((RelativeLayout) view
				.findViewById(R.id.keepsalf));
		faq = ((RelativeLayout) view
				.findViewById(R.id.faq));
		llMsg = ((LinearLayout) view
				.findViewById(R.id.llMsg));
		tvMsg = ((TextView) view
				.findViewById(R.id.tvMsg));
		myMoney = ((RelativeLayout) view
				.findViewById(R.id.myMoney));
		myInvest = ((RelativeLayout) view
				.findViewById(R.id.myInvest));
		myBank = ((RelativeLayout) view
				.findViewById(R.id.myBank));
		myFind = ((LinearLayout) view
				.findViewById(R.id.myFind));
		login = ((LinearLayout) view
				.findViewById(R.id.login));
		vpGuide = ((ViewPager) view
				.findViewById(R.id.vpGuide));
		
		image_head = ((ImageView) view.findViewById(R.id.image_head));
		 not_login = ((TextView) view.findViewById(R.id.not_login));
		
		kaShow = (TextView) view.findViewById(R.id.kaShow);
		
		
		tvPushSet = (TextView) view.findViewById(R.id.tvPushSet);
		tvPushDiscover = (TextView) view.findViewById(R.id.tvPushDiscover);
		tvPushMakeMoney = (TextView) view.findViewById(R.id.tvPushMakeMoney);
		// "1".equals tolerates a null flag, so a missing or any other stored value leaves the
		// badge at its layout default.
		if ("1".equals(SharedDao.getPushDiscoverFlag())) {
			tvPushDiscover.setVisibility(View.VISIBLE);
		}
		if ("1".equals(SharedDao.getPushSet())) {
			tvPushSet.setVisibility(View.VISIBLE);
		}
		if ("1".equals(SharedDao.getPushMakeMoneyFlag())) {
			tvPushMakeMoney.setVisibility(View.VISIBLE);
		}
		
		
		llMsg.setOnClickListener(this);
		shezhi.setOnClickListener(this);
		accountNumber.setOnClickListener(this);
		makeMoney.setOnClickListener(this);
		myMoney.setOnClickListener(this);
		myInvest.setOnClickListener(this);
		myBank.setOnClickListener(this);
		myFind.setOnClickListener(this);
		login.setOnClickListener(this);
		keepsalf.setOnClickListener(this);
		faq.setOnClickListener(this);

		image_head.setOnClickListener(this);
		initPushReceiver();
		registerBroadcast();
		 LoginUserInfo.isSignPwdStatus = "MineFragment";
		initFragment();
		// When logged in, the avatar comes from img, indexed by the numeric headPortraitCode: "3"
		// picks flashsale3 and "31" picks head100, so the code must parse to 0 through 42.
		if(!Global.getInstance().isLogin()){	
			image_head.setBackgroundResource(R.drawable.icon_nologin_mine);
			not_login.setText("您尚未登录");
		}else{		
			if(StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)){
				image_head.setBackgroundResource(R.drawable.icon_nologin_mine);
			}else{
			image_head.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
			}
			not_login.setText(getNick());
		}	
		return view;
	}

	/**
	 * Builds "Hi," plus the nickname; with no nickname it masks the mobile number, so 13812345678
	 * becomes "Hi,138****5678" (chars 0–2, four stars, chars 7–10). A mobile number shorter than
	 * 11 characters yields just "Hi,".
	 */
	private String getNick() {

		StringBuffer nick = new StringBuffer();

		nick.append("Hi,");

		if (!StringUtil.isEmpty(Global.getInstance().userInfo.nickName))
			nick.append(Global.getInstance().userInfo.nickName);
		else if (!StringUtil.isEmpty(Global.instance.userInfo.mobile)
				&& Global.instance.userInfo.mobile.length() >= 11) {

			nick.append(Global.instance.userInfo.mobile.substring(0, 3) + "****"
					+ Global.instance.userInfo.mobile.substring(7, 11));
		}

		return nick.toString();
	}
	
	/**
	 * Asks the server whether to show the coupon reminder; the overlay appears only when both
	 * RegisterActivityFive.show and the response's showCouponReminder are "T". Clearing show
	 * afterwards makes it appear once per registration.
	 */
	private void initGuideFrame(){
		new XUtils().newFoundTime(getActivity(),  new XUtils.ResultCallback<String>() {
			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				try {
					JSONObject json = new JSONObject(entity);
					json.optString("newFoundTime");
					// optString returns "" for a missing key, so the equals check below cannot see
					// null from here; RegisterActivityFive.show must be non-null though.
					showCouponReminder = json.optString("showCouponReminder");
					if(RegisterActivityFive.show.equals("T") && showCouponReminder.equals("T")){
						showFrame();
						RegisterActivityFive.show = "";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onResultInfo(String code, String msg) {
			}
		});
	}
	
	private void showFrame() {
		final View vFrame =  LayoutInflater.from(getActivity()).inflate(R.layout.frame_guide_mine_bank, null);

		FrameLayout rootView = (FrameLayout)getActivity().getWindow().getDecorView();
		rootView.addView(vFrame);
		vFrame.findViewById(R.id.btnIKnow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vFrame.setVisibility(View.GONE);
			}
		});
		// INVISIBLE keeps mine_view's space while the no-network hint is up; GONE removes it. The
		// network callbacks later flip it the same way.
		views = vFrame.findViewById(R.id.mine_view);
    	if (dlvProxy.isNoNetVisible()) {
    		views.setVisibility(View.INVISIBLE);
    	}else {
    		views.setVisibility(View.GONE);
    	}
		// Consuming every touch keeps taps from reaching the views beneath the overlay while it is
		// visible.
		vFrame.setVisibility(View.VISIBLE);
		//拦截引导层下方的触摸事件
		vFrame.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Re-syncs on every return to this tab. For a logged-in user, updateAnimUi also starts a fresh
	 * profit query each time. The cast requires the host activity to be HomeActivity.
	 */
	public void onResume() {
		super.onResume();
		updateAnimUi();
		HomeActivity act = (HomeActivity) getActivity();
		act.updateNickView(Global.getInstance().isLogin());
		// The announcement is fetched only while Global.isMine is set; startMyMsg clears it, so
		// opening messages stops these queries until something sets it again.
		if(Global.getInstance().isMine){
			queryAnnouncement();
		}
		
		//我的卡包气泡变化
		Log.e("111", "Mine:" + HomeActivity.mineCount + "....." + SharedDao.getMineShow());
		// Card-wallet badge: logged in and mineCount above the count saved when myBank was last
		// tapped shows it, e.g. saved "3" with mineCount 5 shows it and 3 hides it. With nothing
		// saved, any count above 0 shows it. The saved value must be numeric for Integer.valueOf.
		if (!Global.getInstance().isLogin()) {
			kaShow.setVisibility(View.GONE);
		}else if (!StringUtil.isEmpty(SharedDao.getMineShow())) {
			if (HomeActivity.mineCount > Integer.valueOf(SharedDao.getMineShow())) {
				kaShow.setVisibility(View.VISIBLE);
			}else {
				kaShow.setVisibility(View.GONE);
			}
			
		}else if (HomeActivity.mineCount > 0) {
			Log.e("111", "Mine:" + HomeActivity.mineCount + "....." + SharedDao.getMineShow());
			kaShow.setVisibility(View.VISIBLE);
		}else {
			kaShow.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Logged-out users send empty memberId and token, with type "4". A title and timeFlag that are
	 * both non-empty show the message row; if either is empty, llMsg keeps whatever visibility it
	 * had.
	 */
	private void queryAnnouncement() {
		String memberId = "";
		String token = "";
		if(Global.getInstance().isLogin()){
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		new XUtils().queryAnnouncement(getActivity(), memberId, token, "4", new XUtils.ResultCallback<String>() {

			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				// Any successful response means the network is reachable, so the hint is cleared
				// before the body is parsed.
				dlvProxy.setNonetmsgVisible(View.GONE);
				if (views != null) {
					views.setVisibility(View.GONE);
				}
				
				try {
					JSONObject json = new JSONObject(entity);
					String title = json.optString("title");
					timeFlag = json.optString("timeFlag");
					if(StringUtil.isEmpty(title) || StringUtil.isEmpty(timeFlag)){
						if (views != null) {
							views.setVisibility(View.GONE);
						}
					}else{
						llMsg.setVisibility(View.VISIBLE);
						tvMsg.setText(title);
						if (views != null) {
							views.setVisibility(View.VISIBLE);
						}
					}
				   
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}

			@Override
			public void onResultInfo(String code, String msg) {

			}
			
			@Override
			public void onException(HttpException error, String msg) {
				// Failure shows the no-network hint and hides mine_view while keeping its layout
				// space.
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				if (views != null) {
					views.setVisibility(View.INVISIBLE);
				}
				
			}

		});
		
	}

	/**
	 * Swaps between the login prompt and the earnings pager, and for a logged-in user also fires
	 * initData, whose result can swap them back on code "1014".
	 */
	private void updateAnimUi() {

		if (!Global.getInstance().isLogin()) {
			vpGuide.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		} else {
			vpGuide.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			initData();
		}
	}

	/**
	 * Registration is on the application context, so it is not tied to the view; onDestroy is
	 * where it is removed.
	 */
	private void initPushReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrinex.weilicai.push.discover ");
		filter.addAction("com.lorrinex.weilicai.push.makemoney");
		filter.addAction("com.lorrinex.weilicai.push.set");
		getActivity().getApplicationContext().registerReceiver(pushReceiver, filter);
	}

	private void initFragment() {
		// A negative margin of 5/11 of the screen width makes pages overlap: on a 1080 px screen,
		// 1080*5/11 = 490 by integer division, giving a margin of -490.
		vpGuide.setPageMargin(0 - (Global.getInstance().screenModel.screenWidth*5/11));
		// A fresh list for each view, so this adapter never shares its backing list with one from
		// an earlier view.
		fragmentList = new ArrayList<Fragment>();

		averageRateFragment = new ExpectIncomeFragment();
		fragmentList.add(averageRateFragment);

		// The child fragment manager ties the page fragments to this fragment's lifecycle, not the
		// activity's.
		adapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
		vpGuide.setAdapter(adapter);
		
		vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int pos) {}

			@Override
			public void onPageSelected(int pos) {
				MineFragment.animPos = pos;
			}
			
		});
		
	}



	/**
	 * Holds the list reference it is given and reads it live, so getCount and getItem reflect the
	 * list at call time.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> list;
		public MyPagerAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Fragment getItem(int pos) {
			return list.get(pos);
		}
		/**
		 * POSITION_NONE makes each notifyDataSetChanged destroy and re-instantiate every page; for
		 * this adapter that reattaches each fragment and rebuilds its view with the new static
		 * values.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
	}

	/**
	 * Each guarded item starts login with its own request code when logged out, and
	 * onActivityResult resumes the intended action for that code on RESULT_OK. Web pages for
	 * keepsalf and faq skip the login check.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.login:
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.llMsg://我的消息
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_MYMSG);
			} else {
				startMyMsg();
			}
			break;
		case R.id.image_head:
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 100);
			} else {
				// 头像
			
				Intent intent = new Intent(getActivity(),
						HeadPortraitActivity.class);
				startActivityForResult(intent,1000);
			}
			break;
			
		case R.id.accountNumber: // 账户设置
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 400);
			} else {
				Intent intent = new Intent(getActivity(),
						AccountNumberActivity.class);
				// Shares request code 100 with login, so returning RESULT_OK refreshes the pager
				// and result code 30 switches to the login prompt.
				startActivityForResult(intent, 100);
			}
			break;

		case R.id.myFind: // 精彩发现
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 900);
			} else { 
				doChangeFind();
			}
			break;

		case R.id.makeMoney: // 玩转微理财
			if (!Global.getInstance().isLogin()) {
				// Logged-out users go to HowAllActivity, not login; request 500 then opens the
				// make-money screen only if it returns RESULT_OK.
				Intent intent = new Intent(getActivity(),
						HowAllActivity.class);
				startActivityForResult(intent,500);
			} else { 
				doChangeMakeMoney();
			}
			break;

		case R.id.myMoney: // 我的理财
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 600);
			} else {
				Intent intent = new Intent(getActivity(),
						MyMoneyActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.myInvest: // 我投资的
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 700);
			} else {
				Intent intent = new Intent(getActivity(),
						MyTouziActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.myBank: // 我的卡包
			// Saved before the login check, so the badge baseline resets to the current count even
			// when the user is sent to log in.
			SharedDao.saveMineShow(String.valueOf(HomeActivity.mineCount));
			if (!Global.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 800);
			}else{
			
			Intent intent = new Intent(getActivity(),
					CardVoucherActivity.class);
			startActivity(intent);
			}
			break;

		case R.id.keepsalf: // 会员保障
			// The URL is serverUrl with a fixed path appended; no login is needed.
			WebViewActivity.jumpTo(getActivity(), "会员保障", Global.getInstance().serverUrl + "/page/keepsafe");
			break;

		case R.id.faq: // 常见问题
			WebViewActivity.jumpTo(getActivity(), "常见问题", Global.getInstance().serverUrl + "/page/faq");

			break;

		case R.id.shezhi: // 设置
			if (!Global.getInstance().isLogin()) {
				Intent intent1 = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent1, 300);
			} else { 
				doChangeSet();	
			}
			break;
		default:
			break;

		}
	}

	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}

	/**
	 * Hides the message row and clears Global.isMine before opening the message center with the
	 * last timeFlag.
	 */
	private void startMyMsg() {
		llMsg.setVisibility(View.GONE);
		Global.getInstance().isMine = false;
		Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
		intent.putExtra("extras_msg_timeflag", timeFlag);
		startActivity(intent);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Fetches the member's profit figures. Result code "1014" switches to the login prompt; any
	 * other code is toasted only while attached, since getActivity is null after detach.
	 */
	private void initData() {

		new XUtils().findMemberProfit(getActivity(), false,Global.instance.userInfo.memberId, "0",Global.instance.userInfo.token, new XUtils.ResultCallback<String>() {

			@Override
			public void onResultInfo(String code, String msg) {
				if(code.equals("1014")){
					login.setVisibility(View.VISIBLE);
					vpGuide.setVisibility(View.GONE);
				}else{
					if (getActivity() != null) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onCallSuccessed(String entity, boolean isCache) {
				dlvProxy.setNonetmsgVisible(View.GONE);
				if (views != null) {
					views.setVisibility(View.GONE);
				}
					
				try {
					JSONObject json = new JSONObject(entity);
					// getString throws on a missing key, so if totalProfit is absent the first two
					// fields are already updated but the pager is not notified.
					avgProfitRate = json.getString("avgProfitRate");
					expectedProfit = json.getString("expectedProfit");
					totalProfit = json.getString("totalProfit");
					// The pager is refreshed on every success while attached, so its pages show the
					// new values.
					if (getActivity() != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					if (Global.getInstance().debug) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onException(HttpException error, String msg) {
				// Failure shows the no-network hint and hides mine_view while keeping its layout
				// space; the static values keep their previous contents.
				dlvProxy.setNonetmsgVisible(View.VISIBLE);
				if (views != null) {
					views.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});

	}
	/**
	 * Marks the settings badge as seen ("1" to "2") before opening settings; the stored flag must
	 * be non-null for equals.
	 */
	private void doChangeSet() {
		if (SharedDao.getPushSet().equals("1")) {
			SharedDao.savePushSet("2");
			tvPushSet.setVisibility(View.GONE);
		}
		Intent intent1 = new Intent(getActivity(),
				ShezhiActivity.class);
		startActivity(intent1);
		
	}
	/**
	 * Same seen-marking as doChangeSet, for the make-money badge and screen.
	 */
	private void doChangeMakeMoney() {
		if (SharedDao.getPushMakeMoneyFlag().equals("1")) {
			SharedDao.savePushMakeMoney("2");
			tvPushMakeMoney.setVisibility(View.GONE);
		}
		Intent intent1 = new Intent(getActivity(),
				MakeMoneyActivity.class);
		startActivity(intent1);
		
	}

	/**
	 * Same seen-marking as doChangeSet, for the discover badge and screen.
	 */
	private void doChangeFind() {
		if (SharedDao.getPushDiscoverFlag().equals("1")) {
			SharedDao.savePushDiscover("2");
			tvPushDiscover.setVisibility(View.GONE);
		}
		Intent intent1 = new Intent(getActivity(),
				MyFindActivity.class);
		startActivity(intent1);
		
	}

	/**
	 * Each request code is tested in its own if, so only the matching branch acts; super runs last
	 * for every code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (100 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {

				updateAnimUi();
			}
			if (30 == resultCode) {
				vpGuide.setVisibility(View.GONE);
				login.setVisibility(View.VISIBLE);
			}
		}
		if (300 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				doChangeSet();
			}
		}
		// Refreshes the avatar whatever the result code. An empty code falls back to head_img
		// here, unlike the icon_nologin_mine used elsewhere.
		if(1000 == requestCode){
			if(StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)){
				image_head.setBackgroundResource(R.drawable.head_img);
			}else{
			image_head.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
			}
			not_login.setText(getNick());
		}
		
		if (400 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				Intent intent1 = new Intent(getActivity(),
						AccountNumberActivity.class);
				startActivity(intent1);
			}
		}
		if (500 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				doChangeMakeMoney();
			}
		}
		if (600 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				Intent intent1 = new Intent(getActivity(),
						MyMoneyActivity.class);
				startActivity(intent1);
			}
		}
		if (700 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				Intent intent1 = new Intent(getActivity(),
						MyTouziActivity.class);
				startActivity(intent1);
			}
		}
		if (800 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				Intent intent1 = new Intent(getActivity(),
						CardVoucherActivity.class);
				startActivity(intent1);
			}
		}
		if (900 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				updateAnimUi();
				doChangeFind();
			}
		}
		// Request 1100 is not started by this fragment's onClick; only result code 20 opens the
		// money screen.
		if (1100 == requestCode) {
			if (20 == resultCode) {
				updateAnimUi();
				Intent intent1 = new Intent(getActivity(),
						MyMoneyActivity.class);
				startActivity(intent1);
			}
		}
		if (REQUEST_CODE_MYMSG == requestCode && resultCode == Activity.RESULT_OK) {
			startMyMsg();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Avatar table indexed by headPortraitCode: indices 0–30 are flashsale0 to flashsale30 and
	 * 31–42 are head100 to head1200, 43 entries in all.
	 */
	public static int[] img = { R.drawable.flashsale0,
		R.drawable.flashsale1,
		R.drawable.flashsale2,
		R.drawable.flashsale3,
		R.drawable.flashsale4,
		R.drawable.flashsale5,
		R.drawable.flashsale6,
		R.drawable.flashsale7,
		R.drawable.flashsale8,
		R.drawable.flashsale9,
		R.drawable.flashsale10,
		R.drawable.flashsale11,
		R.drawable.flashsale12,
		R.drawable.flashsale13,
		R.drawable.flashsale14,
		R.drawable.flashsale15,
		R.drawable.flashsale16,
		R.drawable.flashsale17,
		R.drawable.flashsale18,
		R.drawable.flashsale19,
		R.drawable.flashsale20,
		R.drawable.flashsale21,
		R.drawable.flashsale22,
		R.drawable.flashsale23,
		R.drawable.flashsale24,
		R.drawable.flashsale25,
		R.drawable.flashsale26,
		R.drawable.flashsale27,
		R.drawable.flashsale28,
		R.drawable.flashsale29,
		R.drawable.flashsale30,
		R.drawable.head100,
		R.drawable.head200,
		R.drawable.head300,
		R.drawable.head400,
		R.drawable.head500,
		R.drawable.head600,
		R.drawable.head700,
		R.drawable.head800,
		R.drawable.head900,
		R.drawable.head1000,
		R.drawable.head1100,
		R.drawable.head1200,
		};

		
	private View llNonetHint;
	private DataLackViewProxy dlvProxy;
	/**
	 * Static copy of the last showCouponReminder value from initGuideFrame.
	 */
	public static String showCouponReminder = "";   //首页体验金弹框

	/**
	 * Any component can call this to make live instances re-sync their login views; it goes
	 * through LocalBroadcastManager, so it stays inside the app process.
	 */
	public static void sendBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(RECEIVER_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * mReceiver repeats the onCreateView login setup and also refreshes profits and checks the
	 * guide overlay. Unlike onResume, it leaves the card badge alone when no count has been saved.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION);
		mReceiver = new BroadcastReceiver() {

			@Override public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(RECEIVER_ACTION)) {
					if(Global.getInstance().isLogin()){
						vpGuide.setVisibility(View.VISIBLE);
						login.setVisibility(View.GONE);
						initData();
						if(StringUtil.isEmpty(Global.getInstance().userInfo.headPortraitCode)){
							image_head.setBackgroundResource(R.drawable.icon_nologin_mine);
						}else{
							image_head.setBackgroundResource(img[Integer.parseInt(Global.getInstance().userInfo.headPortraitCode)]);
						}
						not_login.setText(getNick());
						initGuideFrame();
						
						if (!StringUtil.isEmpty(SharedDao.getMineShow())) {
							if (HomeActivity.mineCount > Integer.valueOf(SharedDao.getMineShow())) {
								kaShow.setVisibility(View.VISIBLE);
							}else {
								kaShow.setVisibility(View.GONE);
							}
						}
					}else{
						vpGuide.setVisibility(View.GONE);
						login.setVisibility(View.VISIBLE);
						image_head.setBackgroundResource(R.drawable.icon_nologin_mine);
						not_login.setText("您尚未登录");
					}
				}
			}
		};

		// Uses the application context's manager, so the same instance is found again when
		// unregistering.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		broadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * mReceiver is registered again each time the view is created, so it is removed with the view.
	 */
	@Override
	public void onDestroyView() {
		// Nulling mReceiver makes the matching step in onDestroy a no-op once the view has already
		// released it.
		if (mReceiver != null && broadcastManager != null) {
			broadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Both receivers were registered on the application context, so they must be removed by here or
	 * they would outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		// Covers the case where onDestroyView did not already unregister mReceiver.
		if (mReceiver != null && broadcastManager != null) {
			broadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Nulling pushReceiver keeps a second pass from unregistering it twice.
		if (pushReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		super.onDestroy();
	}

}
