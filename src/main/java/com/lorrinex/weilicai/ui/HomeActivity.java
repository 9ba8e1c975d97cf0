/*
 * Hosts the main screen, where a radio-button tab bar swaps the home, finance, discover and mine
 * fragments through the base class's switchPrimaryFragment. Startup routing happens in onCreate:
 * intent extras, a launch-page URI, local broadcasts and push broadcasts all select a tab by
 * checking its radio button, and may open a detail activity. Red dots and the message badge are
 * refreshed in onResume from server calls. The static isHaveNewMsg and mineCount hold server
 * results shared with the UI update paths. The back key runs a two-press exit that either leaves
 * the login state in place or clears it before killing the process.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Constants;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.IsHave;
import com.lorrinex.weilicai.ui.fragment.FinancFragment;
import com.lorrinex.weilicai.ui.fragment.HomePageFragment;
import com.lorrinex.weilicai.ui.fragment.MineFragment;
import com.lorrinex.weilicai.ui.fragment.MyFindFragment;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements OnCheckedChangeListener, OnClickListener
{
	private RadioGroup rgTab;// 选择卡
	private RadioButton rbHomepage;// 主页
	private RadioButton rbScatter;// 理财卡
	private RadioButton rbCombination;// 发现
	private RadioButton rbMine;// 我的

	private static final int TAB_HOME_PAGE = R.id.rbHomepage;
	private static final int TAB_SCATTER = R.id.rbScatter;
	private static final int TAB_COMBINATION = R.id.rbCombination;
	private static final int TAB_MINE = R.id.rbMine;
	private TextView tvFinancRedCircle;// 理财红点
	private TextView tvFindRedCircle;// 发现红点
	private TextView tvHome;
	private TextView tvMine;// 我的,顶菜单上
	private TextView tvMyMsg;// 顶右边的,消息
	private ImageView ivMyMsg;
	private TextView tvTitle;
	private ImageView ivScatterAnim;// 应用启动画面一
	private ImageView ivScatterAnimLoading;// 启动画面二

	public boolean isShowLoading = true;
	/**
	 * Any message refreshes the message badge from the static isHaveNewMsg; what 1 also hides the
	 * second launch image. isHaveNewMessages sends what 0, so it only updates the badge.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				ivScatterAnimLoading.setVisibility(View.GONE);
			}
			if (isHaveNewMsg == true)
			{
				tvMyMsg.setVisibility(View.VISIBLE);
			}
			else
			{
				tvMyMsg.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every view lookup below must finish before the first setChecked call, because a checked
		// change runs getPrimaryFragmentClass, which touches tvTitle and messagePanel.
		setContentView(R.layout.activity_home_stub);

		tvHome = (TextView) findViewById(R.id.tvHome);

		tvFinancRedCircle = (TextView) findViewById(R.id.tvScatter);
		tvFindRedCircle = (TextView) findViewById(R.id.tvCombination);
		tvMine = (TextView) findViewById(R.id.tvMine);
		ivMyMsg = (ImageView) findViewById(R.id.ivMyMsg);

		ivScatterAnim = (ImageView) findViewById(R.id.ivScatterAnim);
		ivScatterAnimLoading = (ImageView) findViewById(R.id.ivScatterAnimLoading);
		// 消息显示
		ivMyMsg.setOnClickListener(this);
		tvMyMsg = (TextView) findViewById(R.id.tvMyMsg);
		messagePanel = (RelativeLayout) findViewById(R.id.messagepanel);

		// 检测更新
		update();
		if (Global.getInstance().debug)
		{
			Log.e("IP**",CommonUtil.getIpAdress(this)+"-"+ CommonUtil.getIMEI(this));
		}
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		rbHomepage = (RadioButton) findViewById(R.id.rbHomepage);
		rbScatter = (RadioButton) findViewById(R.id.rbScatter);
		rbCombination = (RadioButton) findViewById(R.id.rbCombination);
		rbMine = (RadioButton) findViewById(R.id.rbMine);

		// The listener is attached before initPush and the URI routing, so their setChecked calls
		// actually switch fragments.
		rgTab.setOnCheckedChangeListener(this);

		initPush();
		registerBroadcast();// 注册
		initPushReceiver();

		String jumpFrom = getIntent().getStringExtra(EXTRAS_JUMPFROM);

		// 从启动页进来时才判断
		Uri uri = getIntent().getParcelableExtra(EXTRAS_URI);

		// The login-state and URI branches run only when the launch page started this activity
		// through jumpTo(context, JUMPFROM_LOADING).
		if (!StringUtil.isEmpty(jumpFrom) && jumpFrom.equals(JUMPFROM_LOADING))
		{
			// 设置选中的是"我的"
			if (SharedDao.getLoginState())
			{

				Global.getInstance().userInfo = SharedDao.getUserInfo();
				rbMine.setChecked(true);
			}

			// 如果是从外部app进来了
			if (uri != null)
			{
				// Reads the query parameters of the external link. type picks the target, url and
				// loginInUrl are the pages for logged-out and logged-in users, and name becomes
				// the page title.
				String type = uri.getQueryParameter("type");
				String url = uri.getQueryParameter("url");
				String loginInUrl = uri.getQueryParameter("loginInUrl");
				String name = uri.getQueryParameter("name");
				Log.e("mLog", "" + type);
				// type:首页,秒杀,一起赚,新人有礼,理财详情,我的,卡券
				if(StringUtil.isEmpty(type)){
					
				}else{
					if (type.equals("home"))
					{
						rbHomepage.setChecked(true);
					}
					else if (type.equals("snapOff"))
					{
						rbHomepage.setChecked(true);
						Intent snapOffIntent = new Intent(this, LllimitedsaleActivity.class);
						startActivity(snapOffIntent);
					}
					else if (type.equals("earnTogether"))
					{
						rbHomepage.setChecked(true);
						Intent earnIntent = new Intent(this, MakeMoneyActivity2.class);
						earnIntent.putExtra("title", name);
						earnIntent.putExtra("isOtherApp", "F");
						// Logged-out users get url and logged-in users get loginInUrl, so the earn
						// page matches the session.
						if (!Global.getInstance().isLogin())
						{
							earnIntent.putExtra("urls", url);
						}
						else
						{
							earnIntent.putExtra("urls", loginInUrl);
						}
						startActivity(earnIntent);
					}
					else if ("newGifts".equals(type))
					{
						rbHomepage.setChecked(true);
						Intent giftsIntent = new Intent(this, MakeMoneyActivity2.class);
						giftsIntent.putExtra("urls", url);
						giftsIntent.putExtra("title", name);
						giftsIntent.putExtra("isOtherApp", "F");
						startActivity(giftsIntent);
					}
					else if (type.equals("groupDetail"))
					{
						rbScatter.setChecked(true);
						String productId = uri.getQueryParameter("productId");
						// The finance tab is checked even when productId is missing; only the
						// detail page is skipped.
						if (!StringUtil.isEmpty(productId))
						{
							Intent it = new Intent(this, ZuHeDetailActivity.class);
							it.putExtra("productId", productId);
							startActivity(it);
						}
					}
					else if (type.equals("mine"))
					{
						rbMine.setChecked(true);
					}
					else if (type.equals("coupon"))
					{
						rbMine.setChecked(true);
						// A logged-out user logs in first, and onActivityResult opens the vouchers
						// only if the login returns RESULT_OK.
						if (!Global.getInstance().isLogin())
						{
							Intent loginIntent = new Intent(this, LoginActivity.class);
							startActivityForResult(loginIntent, REQUEST_CODE_COUPON_LOGIN);
						}
						else
						{
							Intent voucherIntent = new Intent(this, CardVoucherActivity.class);
							startActivity(voucherIntent);
						}
					}
				}
				
				
			}
			// Runs the base class's touch-or-password verification only when a stored login exists
			// and its touch password is still valid.
			if (SharedDao.getLoginState())
			{
				if (SharedDao.isTouchPasswordValid())
				{
					doVerifyTouchOrLoginPw(false, null);
				}
			}
		}
		// Refreshes the launch image at most once a day: 24*60*60*1000 = 86,400,000 ms. If the
		// last save was at T, a start at T+90,000,000 downloads again. The timestamp is saved only
		// on success, so a failed download is retried on the next start.
		if (System.currentTimeMillis() - SharedDao.getLoadingTimeMills() >= 24 * 60 * 60 * 1000)
		{
			downloadImage();
		}
	}

	/**
	 * Clears the old launch-image location, then downloads a picture sized to the screen. The
	 * height and width query values come from Global's screenModel.
	 */
	private void downloadImage()
	{
		File file = new File(Constants.SD_LOADING_DIR);
		deleteFile(file);
		String url = Global.getInstance().serverUrl + "/login/downloading?height=" + Global.getInstance().screenModel.screenHeight + "&&width=" + Global.getInstance().screenModel.screenWidth;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, Constants.SD_LOADING_DIR, new RequestCallBack<File>()
		{
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				SharedDao.saveLoadingTimeMills(System.currentTimeMillis());
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{

			}
		});
	}

	/**
	 * Deletes recursively: a directory's children go first so the directory is empty when its own
	 * delete runs. A missing path does nothing.
	 */
	public void deleteFile(File file)
	{
		if (file.exists())
		{
			if (file.isFile())
			{
				file.delete();
			}
			else if (file.isDirectory())
			{
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					deleteFile(files[i]);
				}
			}
			// Reached for plain files too, after their first delete; the directory case depends on
			// this line to remove the emptied folder.
			file.delete();
		}
	}

	/**
	 * Asks the server which tabs need a red dot. It sends empty memberId and token when logged
	 * out, although onResume calls it only when logged in.
	 */
	private void initRedCircle()
	{
		String memberId = "";
		String token = "";
		if (Global.getInstance().isLogin())
		{
			memberId = Global.getInstance().userInfo.memberId;
			token = Global.getInstance().userInfo.token;
		}
		new XUtils().isClickProduct(this, memberId, token, new XUtils.ResultCallback<String>()
		{
			@Override
			public void onResultInfo(String code, String msg)
			{
			}

			@Override
			public void onCallSuccessed(String entity, boolean isCache)
			{
				Log.e("mLog", "isClickProduct" + entity);
				if (!StringUtil.isEmpty(entity))
				{
					String find = "";
					String financ = "";
					int benCount = 0;
					try
					{
						JSONObject json = new JSONObject(entity);
						// A value of exactly "T" for licai or faxian turns on the finance or
						// discover dot; any other value or a missing key hides it.
						financ = json.optString("licai");
						find = json.optString("faxian");
						if(StringUtil.isEmpty(SharedDao.getMineShow())){
							 benCount = 0;
						}else{
							// benCount is the locally stored count the mine dot is compared
							// against, and 0 when nothing is stored.
							benCount = Integer.valueOf(SharedDao.getMineShow());
						}
						
						if(StringUtil.isEmpty(json.optString("couponCount"))){
							mineCount = 0;
						}else{
							mineCount = Integer.valueOf(json.optString("couponCount"));
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (!StringUtil.isEmpty(financ) && financ.equals("T"))
					{
						showPushInfo(true, tvFinancRedCircle);
					}
					else
					{
						showPushInfo(false, tvFinancRedCircle);
					}
					if (!StringUtil.isEmpty(find) && find.equals("T"))
					{
						showPushInfo(true, tvFindRedCircle);
					}
					else
					{
						showPushInfo(false, tvFindRedCircle);
					}
					Log.e("111", "Home:" + mineCount + "....." + benCount);
					// The mine dot appears only when the server's coupon count exceeds the stored
					// count. For example, couponCount 5 against a stored 3 shows it, while 3
					// against 3 hides it.
					if(mineCount > benCount){
						showPushInfo(true, tvMine);
					}
					else{
						showPushInfo(false, tvMine);
					}
				}
			}
		});
	}

	// 双击退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is routed to exit() and returns false; every other key gets the default
		// handling.
		boolean ret = true;
		// 返回键走退出流程
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ret = false;
			exit();
		}
		else
		{

			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Runs 2000 ms after a first back press and clears isExit, which ends the window for a second
	 * press.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isExit = false;
		}
	};
	private boolean isExit = false;

	/**
	 * The first press either shows the exit dialog or sets isExit and shows a toast. A second
	 * press within 2 s calls onExit and finish. The dialog path never sets isExit, so while it
	 * applies, each press shows the dialog again.
	 */
	private void exit()
	{
		if (!isExit)
		{
			// 未登录显示弹窗，并标志当退出弹窗展示后执行退出操作
			if (!Global.instance.isLogin() && !StringUtil.isEmpty(Global.getInstance().isShowBackFrame) && Global.getInstance().isShowBackFrame.equals("T"))
			{

				showDialog();
			}
			else
			{
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			// 2秒后还原isExit状态
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else
		{
			onExit();
			finish();
		}
	}

	/**
	 * Builds the exit prompt from activity_tuichu with the server-supplied exitConfirmInfo text.
	 * Confirm opens registration and cancel exits the app.
	 */
	@SuppressLint("NewApi")
	private void showDialog()
	{
		final LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.activity_tuichu, null);
		TextView tvExitInfo = (TextView) view.findViewById(R.id.tvExitInfo);
		tvExitInfo.setText(Global.getInstance().exitConfirmInfo);
		final Dialog dialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
		dialog.show();
		// The content view is set on the window after show(), so the custom layout replaces the
		// dialog's own layout once that layout is installed.
		dialog.getWindow().setContentView(view);

		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		confirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent it = new Intent(HomeActivity.this, RegisterActivityOne.class);
				// Sets the static LoginUserInfo.isSignPwdStatus before the registration screen
				// starts, so that screen can see where it was opened from.
				LoginUserInfo.isSignPwdStatus = "MineFragment";
				startActivity(it);
			}
		});
		cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				onExit();
			}
		});

	}

	/**
	 * With a valid touch password, the saved session is left untouched so the next start can use
	 * the quick login. Otherwise userInfo is saved with islogin false and the stored login state
	 * is cleared. Both paths then bring up the launcher and end the process with System.exit(0).
	 */
	private void onExit()
	{
		// 退出
		if (SharedDao.isTouchPasswordValid())
		{
			// 触屏密码有效状态, 不要修改globa,sDao等的状态,只要退到桌面就可以了，方便下次轻松登录
		}
		else
		{
			// 触屏密码无效时清除登录状态
			if (Global.getInstance().userInfo != null)
			{
				Global.getInstance().userInfo.islogin = false;
				SharedDao.saveUserInfo(Global.getInstance().userInfo);
			}
			SharedDao.saveLoginState(false);
		}

		// 退触到系统桌面上
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		System.exit(0);
	}

	/**
	 * Asks the server whether unread messages exist and stores the answer in the static
	 * isHaveNewMsg. It needs Global.instance.userInfo to be non-null, which the callers ensure by
	 * checking isLogin first.
	 */
	public void isHaveNewMessages()
	{

		Thread thread = new Thread()
		{

			@Override
			public void run()
			{
				super.run();
				new XUtils().queryNewMsgs(HomeActivity.this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<IsHave>()
				{
					@Override
					public void onException(HttpException error, String msg)
					{
						Toast.makeText(HomeActivity.this, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg)
					{
						// Result code "1014" produces no toast; every other non-success code shows
						// the server message.
						if (!code.equals("1014"))
						{
							Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(IsHave entity, boolean isCache)
					{
						// Only an explicit "F" means no new messages; any other isHave value,
						// including null, turns the badge on.
						if ("F".equals(entity.isHave))
						{
							isHaveNewMsg = false;
						}
						else
						{
							isHaveNewMsg = true;
						}
						handler.sendEmptyMessage(0);
					}
				});
			}
		};
		thread.run();
	}

	/**
	 * Static state reachable by other code: isForeground follows onResume/onPause, and
	 * isHaveNewMsg feeds the badge handler.
	 */
	public static boolean isForeground = false;
	private RelativeLayout messagePanel;
	public static final String MESSAGE_RECEIVED_ACTION = "com.home.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isHaveNewMsg = false;
	/**
	 * The action used by the local broadcasts that sendBroadcast posts and registerBroadcast
	 * listens for.
	 */
	private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.HomeActivity";

	/**
	 * Routes the intent's jumpto extra. 12 checks the discover tab and 11 the finance tab. 10
	 * checks home and opens the limited sale. 13 checks finance and opens the product detail with
	 * extras_product_id. 14 and 15 open HowAllActivity for result 100 when logged out, or
	 * MakeMoneyActivity when logged in, with flag 1 for 15. The default -1 does nothing.
	 */
	private void initPush()
	{
		int jumpTo = getIntent().getIntExtra("jumpto", -1);
		if (jumpTo == 12)
		{
			rbCombination.setChecked(true);
		}
		else if (jumpTo == 11)
		{
			rbScatter.setChecked(true);
		}
		else if (jumpTo == 10)
		{
			rbHomepage.setChecked(true);
			Intent limitedIntent = new Intent(this, LllimitedsaleActivity.class);
			startActivity(limitedIntent);
		}
		else if (jumpTo == 14)
		{
			if (!Global.getInstance().isLogin())
			{
				Intent howAllIntent = new Intent(this, HowAllActivity.class);
				startActivityForResult(howAllIntent, 100);
			}
			else
			{
				Intent makeMoneyIntent = new Intent(this, MakeMoneyActivity.class);
				startActivity(makeMoneyIntent);
			}
		}
		else if (jumpTo == 13)
		{
			rbScatter.setChecked(true);
			Intent it = new Intent(this, BulkStandardDetailActivity.class);
			String productId = getIntent().getStringExtra("extras_product_id");
			it.putExtra("productId", productId);
			startActivity(it);
		}
		else if (jumpTo == 15)
		{
			if (!Global.getInstance().isLogin())
			{
				Intent howAllIntent = new Intent(this, HowAllActivity.class);
				startActivityForResult(howAllIntent, 100);
			}
			else
			{
				Intent makeMoneyIntent = new Intent(this, MakeMoneyActivity.class);
				makeMoneyIntent.putExtra("flag", 1);
				startActivity(makeMoneyIntent);
			}
		}
	}

	/**
	 * These are system-wide broadcasts rather than local ones; each received action stores a "1"
	 * flag in SharedDao.
	 */
	private void initPushReceiver()
	{
		IntentFilter filter = new IntentFilter();
		// This action string, with its trailing space, must match the string compared in onReceive
		// character for character.
		filter.addAction("com.lorrinex.weilicai.push.discover ");
		filter.addAction("com.lorrinex.weilicai.push.makemoney");
		filter.addAction("com.lorrinex.weilicai.push.set");
		registerReceiver(pushReceiver, filter);
	}

	BroadcastReceiver pushReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.lorrinex.weilicai.push.discover "))
			{
				SharedDao.savePushDiscover("1");
			}
			else if (action.equals("com.lorrinex.weilicai.push.makemoney"))
			{
				SharedDao.savePushMakeMoney("1");
			}
			else if (action.equals("com.lorrinex.weilicai.push.set"))
			{
				SharedDao.savePushSet("1");
			}
		}
	};

	/**
	 * Applies one visibility to every given view: VISIBLE, or GONE so the dot takes no layout
	 * space.
	 */
	private void showPushInfo(boolean show, TextView... tvs)
	{
		for (TextView tv : tvs)
		{
			if (show)
			{
				tv.setVisibility(View.VISIBLE);

			}
			else
			{
				tv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initPrimaryFragment()
	{
		// The home tab is the first fragment shown, whatever tab is checked later.
		switchPrimaryFragment(R.id.rbHomepage);
	}

	/**
	 * 与RadioGroup选择卡对应的fragment类型
	 */
	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId)
	{
		// TAB_* equal the radio button ids, so the checked id maps straight to a fragment. Any
		// other id returns null. Only the mine tab shows messagePanel, and opening finance or
		// discover hides that tab's red dot.
		Class<? extends Fragment> cls = null;
		tvTitle.setVisibility(View.VISIBLE);
		if (fragmentId == TAB_HOME_PAGE)
		{
			cls = HomePageFragment.class;
			tvTitle.setText(R.string.tabbar_homepage);
			messagePanel.setVisibility(View.GONE);
		}
		else if (fragmentId == TAB_SCATTER)
		{
			cls = FinancFragment.class;
			showPushInfo(false, tvFinancRedCircle);
			tvTitle.setText(R.string.tabbar_financ);
			messagePanel.setVisibility(View.GONE);
		}
		else if (fragmentId == TAB_COMBINATION)
		{
			cls = MyFindFragment.class;
			showPushInfo(false, tvFindRedCircle);
			tvTitle.setText(R.string.tabbar_find);
			messagePanel.setVisibility(View.GONE);
		}
		else if (fragmentId == TAB_MINE)
		{

			if (Global.getInstance().isLogin())
			{
				// Entering the mine tab rechecks unread messages so the badge is current when the
				// panel becomes visible.
				isHaveNewMessages();
			}

			updateNickView(Global.getInstance().isLogin());
			cls = MineFragment.class;
			tvTitle.setText(R.string.tabbar_mine);
			messagePanel.setVisibility(View.VISIBLE);
		}
		return cls;
	}

	/**
	 * 更新标题栏布局
	 * 
	 * @param isLogin
	 */
	public void updateNickView(boolean isLogin)
	{
		// Both branches make the title visible with the mine tab text.
		if (isLogin)
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.tabbar_mine);
		}
		else
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.tabbar_mine);
		}
	}

	/**
	 * 与RadioGroup选择卡对应的fragment参数
	 */
	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId)
	{
		return null;
	}

	/**
	 * fragment容器的id
	 */
	@Override
	protected int getPrimaryFragmentStubId()
	{
		return R.id.flContent;
	}

	/**
	 * RadioGroup选择卡的选择事件"选择了哪张卡，就切换到那个fragmetn"
	 */
	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId)
	{
		// Reads the group's current checked id instead of the checkedId argument, then lets the
		// base class swap fragments.
		switchPrimaryFragment(rg.getCheckedRadioButtonId());
	}

	/**
	 * Only the String overload sets EXTRAS_JUMPFROM, so only it can trigger the launch-page branch
	 * in onCreate.
	 */
	public static void jumpTo(Context context, boolean isLaunch)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra(EXTRAS_IS_SHOWLOADING, isLaunch);
		context.startActivity(intent);
	}

	public static void jumpTo(Context context)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("token", "");
		context.startActivity(intent);
	}

	public static void jumpTo(Context context, String jumpFrom)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("token", "");
		intent.putExtra(EXTRAS_JUMPFROM, jumpFrom);
		context.startActivity(intent);
	}

	@Override
	public void onResume()
	{
		// A logged-out user gets no message badge, a finance dot, and no discover or mine dot. A
		// logged-in user gets both server checks.
		if (Global.instance.isLogin())
		{
			isHaveNewMessages();
		}
		else
		{
			tvMyMsg.setVisibility(View.GONE);
		}
		if (!Global.getInstance().isLogin())
		{
			showPushInfo(true, tvFinancRedCircle);
			showPushInfo(false, tvFindRedCircle);
			showPushInfo(false, tvMine);
		}
		else
		{
			initRedCircle();
		}
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onPause()
	{
		isForeground = false;
		if (Global.instance.isLogin())
		{
			Global.instance.isLogin();
		}
		super.onPause();
	}

	public static final String EXTRAS_TYPE = "extras_type";

	/**
	 * Posts within this app's process through LocalBroadcastManager; registerBroadcast's receiver
	 * acts on type 4 (mine tab) and type 2 (finance tab).
	 */
	public static void sendBroadcast(Context context, int type)
	{
		Intent intent = new Intent();
		intent.setAction(RECEIVER_ACTION);
		intent.putExtra(EXTRAS_TYPE, type);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Adds a product type, which the receiver copies into the static productType when type is 2.
	 */
	public static void sendBroadcast(Context context, int type, int productType)
	{
		Intent intent = new Intent();
		intent.setAction(RECEIVER_ACTION);
		intent.putExtra(EXTRAS_TYPE, type);
		intent.putExtra("extras_productType", productType);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
	}

	public static Boolean bCount = true;
	public static int productType = 0;
	/**
	 * Coupon count from the last red-dot response, compared with the stored mine count; being
	 * static, it is shared beyond this instance.
	 */
	public static int mineCount = 0;
	BroadcastReceiver mReceiver;
	private LocalBroadcastManager broadcastManager;

	private void registerBroadcast()
	{
		final IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION);
		mReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(RECEIVER_ACTION))
				{
					int type = intent.getIntExtra(EXTRAS_TYPE, -1);
					// Any type other than 4 or 2, including the -1 default, is ignored.
					if (type == 4)
					{
						rbMine.setChecked(true);
					}
					else if (type == 2)
					{
						rbScatter.setChecked(true);
						productType = intent.getIntExtra("extras_productType", 0);
					}
				}
			}
		};
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(mReceiver, filter);
	}

	// 检测更新
	public void update()
	{
		// Auto popup is off, so the listener below decides when to show the update dialog; checks
		// also run off Wi-Fi.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		/** 非wifi下也检测更新 **/
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		/** 设置更新监听器 **/
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo)
			{
				switch (updateStatus)
				{
				// Status 0 means an update exists; other statuses show nothing.
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener()
					{
						@Override
						public void onClick(int status)
						{
							switch (status)
							{
							// Button status 5 continues with the update; any other button goes
							// through forceUpdate, which may close the activity.
							case 5: // 选择了立即更新
								break;
							default:
								forceUpdate(updateInfo.version);
								break;
							}
						}
					});
					break;
				}
			}
		});

		/** 手动检测 **/
		UmengUpdateAgent.update(this);
	}

	/**
	 * Judges only the last character of the version string, so it must not be empty. For example,
	 * "2.1.6" ends in "6", so the toast shows and the activity finishes, while "2.1.5" passes.
	 */
	private void forceUpdate(String version)
	{
		String sTemp = version.substring(version.length() - 1);
		if (sTemp.equals("3") || sTemp.equals("6") || sTemp.equals("9"))
		{
			Toast.makeText(MyApplication.context, "嗷唔~版本有些老，小玖跑不动了，快来升级我吧", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each receiver is nulled after unregistering, so a second destroy call does not
		// unregister it again.
		if (mReceiver != null && broadcastManager != null)
		{
			broadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (pushReceiver != null)
		{
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1200: 未登录点消息入口后的登录返回
		if (1200 == requestCode)
		{
			if (RESULT_OK == resultCode)
			{
				Intent intent = new Intent(this, MsgCenterActivity.class);
				startActivity(intent);
			}
		}
		else if (REQUEST_CODE_COUPON_LOGIN == requestCode)
		{
			if (RESULT_OK == resultCode)
			{
				Intent intent = new Intent(this, CardVoucherActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Intent extra keys and the launch-page marker used by jumpTo and onCreate. 800 is the request
	 * code for the coupon link's login.
	 */
	public static final String EXTRAS_IS_SHOWLOADING = "extras_is_showloading";
	public static final String EXTRAS_JUMPFROM = "extras";
	public static final String EXTRAS_URI = "extras_uri";
	public static final String JUMPFROM_LOADING = "jumpfrom_loading";
	private static final int REQUEST_CODE_COUPON_LOGIN = 800;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// A logged-out tap goes through login first, and onActivityResult continues to the message
		// center on RESULT_OK.
		case R.id.ivMyMsg:
			if (!Global.getInstance().isLogin())
			{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1200);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(this, MsgCenterActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

}
