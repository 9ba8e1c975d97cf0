/*
 * Shows the signed-in user's referral earnings screen and lets them share an invitation link.
 * onCreate binds the views and list adapter, then initData asks the server for a summary through
 * XUtils. Its success callback fills the header, renders the returned qrCode string as a QR
 * bitmap, stores the share link, image and texts, and swaps in the invitation list before
 * refreshing the adapter. The share button opens a full-screen popup whose entries each build
 * platform content from those stored fields and post it through the single mController. initData
 * runs again on every onRestart, so returning to this screen reloads everything.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.MakeMoney;
import com.lorrinex.weilicai.net.model.MakeMoneyList;
import com.lorrinex.weilicai.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MakeMoneyActivity extends Activity implements OnClickListener
{

	private String TAG = MakeMoneyActivity.class.getCanonicalName();

	private MoneyAdapter adapter;
	private LinearLayout back;
	private TextView tvTitle;
	private Button pull_share_btn;
	private ListView mPullListView;
	private TextView tvAllMoney;
	private RelativeLayout mEamings;
	private LinearLayout codeLine;

	private ImageView qrCodeImg;
	private TextView tvRealName;
	private TextView tvMoney;
	private TextView tvProfit;

	/**
	 * Scratch fields written by getView while masking a mobile number: tells holds the raw number,
	 * s its first three characters, s2 everything from index 7, and mobiles the joined result.
	 * They live on the activity, not per row, so each bound row overwrites what the previous row
	 * left.
	 */
	String tells,s,s2,mobiles;
	/**
	 * These four share fields are set only by initData's success callback and read by the share
	 * popup entries, so a share tapped before the first response passes null for link, image and
	 * texts.
	 */
	private String url;
	private String mShortUrl;
	private String mTitle;
	private String mShareContent;

	/**
	 * Replaced as a whole by the success callback rather than filled in place; MoneyAdapter reads
	 * this field on every call, so the swap takes effect at the next notifyDataSetChanged.
	 */
	private List<MakeMoneyList> mMakeMoneyList;

	/**
	 * One social service for the whole activity: each share entry installs its content here with
	 * setShareMedia, onShare posts through it, and onActivityResult looks up SSO handlers in its
	 * config.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_money);
		MyApplication.getInstance().addActivity(MakeMoneyActivity.this);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("一起赚");
		pull_share_btn = (Button) findViewById(R.id.pull_share_btn);
		pull_share_btn.setOnClickListener(new Listener());
		
		mPullListView = (ListView) findViewById(R.id.makeMoneyList);
		tvAllMoney = (TextView) findViewById(R.id.all_money);
		mEamings = (RelativeLayout) findViewById(R.id.make_rela);
		codeLine = (LinearLayout) findViewById(R.id.codeLine);
		qrCodeImg = (ImageView) findViewById(R.id.two_code);
		tvRealName = (TextView) findViewById(R.id.realName);
		tvMoney = (TextView) findViewById(R.id.money);
		tvProfit = (TextView) findViewById(R.id.profit);
		tvAllMoney.setOnClickListener(this);
		codeLine.setOnClickListener(this);
		mEamings.setOnClickListener(this);

		
		initData();
		// Gives the adapter an empty list when nothing has been assigned yet, so getCount returns
		// 0 instead of dereferencing null.
		if (mMakeMoneyList == null)
		{
			mMakeMoneyList = new ArrayList<MakeMoneyList>();
		}
		adapter = new MoneyAdapter(this);
		mPullListView.setAdapter(adapter);

		back.setOnClickListener(this);

		initPush();
	}

	private void initPush()
	{

		// A missing extra yields -1, so only an explicit flag of 1 forwards straight to
		// UseEarningsActivity. This activity is not finished, so it stays underneath and shows
		// when that screen closes.
		int flag = getIntent().getIntExtra("flag", -1);

		if (flag == 1)// 从推送
		{
			// 使用收益
			Intent it2 = new Intent(MakeMoneyActivity.this, UseEarningsActivity.class);
			startActivity(it2);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.make_rela: // 点击使用收益
			Intent it2 = new Intent(MakeMoneyActivity.this, UseEarningsActivity.class);
			startActivity(it2);
			break;
		case R.id.all_money: // 如何赚钱
			Intent it = new Intent(MakeMoneyActivity.this, HowAllActivity.class);
			startActivity(it);
			break;

		case R.id.codeLine: // 点击邀请码
			Intent it3 = new Intent(MakeMoneyActivity.this, MyInvitationCodeActivity.class);
			// The bundle carries a freshly constructed MakeMoney, not the entity loaded by
			// initData; the receiver finds it under key "MakeMoney" inside the extra "b".
			MakeMoney mMakeMoney = new MakeMoney();
			Bundle b = new Bundle();
			b.putSerializable("MakeMoney", mMakeMoney);
			it3.putExtra("b", b);
			startActivity(it3);
			break;
		}
	}

	private void initData()
	{
		// No request is made unless logged in with user info present; the screen then keeps its
		// layout defaults and the empty list.
		if (Global.instance.isLogin() && Global.instance.userInfo != null)
		{
			new XUtils().togetherMake(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new ResultCallback<MakeMoney>()
			{

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{

				}

				@Override
				public void onException(HttpException error, String msg)
				{
					Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResultInfo(String code, String msg)
				{
					// Result code "1014" is silently ignored; any other code shows the server's
					// message as a toast.
					if (!code.equals("1014"))
					{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCallSuccessed(MakeMoney entity, boolean isCache)
				{

					// An empty realName only makes tvRealName visible with whatever text the
					// layout gave it; otherwise the name replaces that text.
					if (StringUtil.isEmpty(entity.realName))
					{
						tvRealName.setVisibility(View.VISIBLE);
					}
					else
					{
						tvRealName.setText(entity.realName);
					}
					String contents = entity.qrCode;
					try
					{
						Bitmap bm = qr_code(contents, BarcodeFormat.QR_CODE);
						qrCodeImg.setImageBitmap(bm);
					}
					catch (WriterException e)
					{
						// An encoding failure is only printed, so qrCodeImg keeps its previous
						// image.
						e.printStackTrace();
					}
					tvMoney.setText(entity.money);
					tvProfit.setText(entity.profit);
					mShortUrl = entity.shortUrl;
					url = entity.imagetUrl;
					mTitle = entity.togetherMakeTitle;
					mShareContent = entity.togetherMakeContent;
					// The list reference is replaced before notifying, so the adapter rebinds rows
					// from the new data.
					mMakeMoneyList = entity.invitationList;

					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Encodes with the highest error correction level, a one-module quiet zone and UTF-8 text, at
	 * a requested 300 by 300. Unset pixels stay 0, which in ARGB_8888 is fully transparent, so
	 * only dark modules are drawn, in opaque black, and light areas show the ImageView background.
	 */
	public Bitmap qr_code(String string, BarcodeFormat barcodeFormat) throws WriterException
	{
		// 生成二维矩阵,编码时指定大小
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 设置白色区域宽度
		hst.put(EncodeHintType.MARGIN, 1);
		// 设置文字编码方式
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = writer.encode(string, barcodeFormat, 300, 300, hst);
		// 二维矩阵转变为一维数组也就是一直横着排了
		int width = matrix.getWidth();
		// Width and height are read back from the matrix rather than assumed to be 300, so the
		// pixel array always matches the encoder's output size.
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (matrix.get(x, y))
				{
					// Row-major indexing: with width 300, the module at x 2, y 1 lands at index 1
					// * 300 + 2 = 302.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	protected void onRestart()
	{
		// Reloads on every return from the stopped state, for example after UseEarningsActivity or
		// the invitation screen closes, so changed balances show without recreating the activity.
		initData();
		super.onRestart();
	}


	/**
	 * Posts whatever content was last installed with setShareMedia; both listener callbacks are
	 * empty, so the user gets no result feedback from this screen.
	 */
	private void onShare(SHARE_MEDIA platform)
	{
		mController.postShare(MakeMoneyActivity.this, platform, new SnsPostListener()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
			{

			}
		});
	}

	/** 将SSO授权结果交给对应的授权处理器 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// getSsoHandler maps the request code to a handler from the service config; results from
		// other requests give null and are ignored here.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * A new popup and new views are inflated on every share-button click; the fields always refer
	 * to the most recent popup.
	 */
	class Listener implements OnClickListener
	{
		private PopupWindow popupWindow;
		private LinearLayout weixin;
		private LinearLayout qq;
		private LinearLayout qqzone;
		private LinearLayout sina;
		private LinearLayout friend;
		private Button cancel_share_btn;
		private RelativeLayout share_fri;
		IUiListener listener;
		Tencent mTencent;
		private LinearLayout saveImg;

		@Override
		public void onClick(View v)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_share_friend, null);
			weixin = (LinearLayout) view.findViewById(R.id.weixin);
			sina = (LinearLayout) view.findViewById(R.id.sina);
			qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
			qq = (LinearLayout) view.findViewById(R.id.qq);
			friend = (LinearLayout) view.findViewById(R.id.friend);
			cancel_share_btn = (Button) view.findViewById(R.id.cancel_share_btn);
			share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
			// An alpha of 102 out of 255 makes the backdrop about 40 percent opaque.
			share_fri.getBackground().setAlpha(102);
			// Full-size and focusable, so the popup covers the screen and takes key and touch
			// input until dismissed.
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			// Touches that no clickable child consumes reach this listener and close the popup.
			// Setting the field to null makes later isShowing checks skip a second dismiss.
			// Returning false leaves the event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (popupWindow != null && popupWindow.isShowing())
					{
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			cancel_share_btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (popupWindow != null && popupWindow.isShowing())
					{
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			sina.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each platform entry fills its own content type from the fields stored by
					// initData's callback and installs it with setShareMedia before calling
					// onShare, which posts through the same mController.
					SinaShareContent s = new SinaShareContent();
					s.setTargetUrl(mShortUrl);// 跳转链接
					s.setTitle(mTitle);
					try
					{
						s.setShareImage(new UMImage(MakeMoneyActivity.this, url));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					s.setShareContent(mShareContent);
					mController.setShareMedia(s);
					onShare(SHARE_MEDIA.SINA);
				}
			});

			qqzone.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The handler is added to the SDK after the content is installed and before
					// posting, the same order the QQ and WeChat entries use.
					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(MakeMoneyActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
					// QQ空间的分享内容
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setTargetUrl(mShortUrl);
					qzone.setTitle(mTitle);
					qzone.setShareImage(new UMImage(getApplicationContext(), url));
					qzone.setShareContent(mShareContent);
					mController.setShareMedia(qzone);
					qZoneSsoHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.QZONE);
				}
			});
			qq.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(MakeMoneyActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
					QQShareContent qq = new QQShareContent();
					qq.setTargetUrl(mShortUrl);
					qq.setTitle(mTitle);
					qq.setShareImage(new UMImage(MakeMoneyActivity.this, url));
					qq.setShareContent(mShareContent);
					mController.setShareMedia(qq);
					qqSsoHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.QQ);
				}
			});
			friend.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UMWXHandler wxCircleHandler = new UMWXHandler(MakeMoneyActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					// setToCircle(true) points this handler at the timeline target, matching the
					// WEIXIN_CIRCLE platform passed to onShare below.
					wxCircleHandler.setToCircle(true);
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setTargetUrl(mShortUrl);
					circleMedia.setTitle(mTitle);
					circleMedia.setShareImage(new UMImage(getApplicationContext(), url));
					circleMedia.setShareContent(mShareContent);
					mController.setShareMedia(circleMedia);
					wxCircleHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				}

			});
			weixin.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UMWXHandler wxHandler = new UMWXHandler(MakeMoneyActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					WeiXinShareContent wx = new WeiXinShareContent();
					wx.setTargetUrl(mShortUrl);
					wx.setTitle(mTitle);
					wx.setShareImage(new UMImage(getApplicationContext(), url));
					wx.setShareContent(mShareContent);
					mController.setShareMedia(wx);
					wxHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.WEIXIN);
				}

			});
		}
	}

	/**
	 * Binds one row per invitation record, read live from mMakeMoneyList. getItemId is just the
	 * position, so ids are not stable across data swaps.
	 */
	class MoneyAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		public MoneyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return mMakeMoneyList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mMakeMoneyList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// Row views are recycled, so each branch below has to set every visibility, colour and
			// background it may change, or values from another row's bind remain.
			if (view == null)
			{
				view = inflater.inflate(R.layout.listitem_make_money, null);
			}
			TextView tvMobiles = (TextView) view.findViewById(R.id.make_mobile);
			TextView tvTypes = (TextView) view.findViewById(R.id.make_type);
			TextView tvMoneys = (TextView) view.findViewById(R.id.make_money);
			TextView tvJins = (TextView) view.findViewById(R.id.make_jin);
			TextView tvStartTimes = (TextView) view.findViewById(R.id.make_startTime);

			TextView tvEndTimes = (TextView) view.findViewById(R.id.make_endTime);
			TextView tvOut=(TextView) view.findViewById(R.id.make_out);
			TextView tvUnused = (TextView) view.findViewById(R.id.make_unused);// 已过期

			String desc = mMakeMoneyList.get(position).startTime;
			// Both times are cut to their first 10 characters, so each must have at least 10
			// characters in yyyy-MM-dd form for display and for the parse below; a shorter value
			// throws StringIndexOutOfBoundsException.
			String sStartTime = desc.substring(0, 10);
			tvStartTimes.setText(sStartTime);
			String desc2 = mMakeMoneyList.get(position).endTime;
			String sEndTime = desc2.substring(0, 10);
			tvEndTimes.setText(sEndTime + "到期");
			// type 1为获得本金,其他为获得收益
			if (mMakeMoneyList.get(position).type.equals("1"))
			{
			
				tvTypes.setText("获得本金");
				tvTypes.setBackgroundResource(R.drawable.make_money_lans);
				tvJins.setVisibility(View.VISIBLE);
				// tvOut is hidden here too. A recycled view from a profit row would otherwise
				// still show it.
				tvOut.setVisibility(View.GONE);
				tvMoneys.setText(mMakeMoneyList.get(position).money);
				// inType "1" and any other value choose between two message wordings; in each case
				// an empty mobile gives a fixed sentence and a present one is masked.
				if (mMakeMoneyList.get(position).inType.equals("1"))
				{
					if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
					{
						tvMobiles.setText("小玖送你一起赚本金 为你拿到一起赚本金");
					}
					else
					{
						// Keeps the first three characters and everything from index 7 on. An
						// 11-digit number shows characters 0 to 2, then ****, then characters 7 to
						// 10. A number under 7 characters throws at substring(7).
						tells = mMakeMoneyList.get(position).mobile;
						 s = tells.substring(0, 3);
						 s2 = tells.substring(7);
						 mobiles = s + "****" + s2;
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + mobiles + "</font> " + "为你拿到一起赚本金"));
					}

				}
				else
				{
					if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
					{
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + "</font>" + "赠送你一起赚本金"));
					}
					else
					{
						tells = mMakeMoneyList.get(position).mobile;
						s = tells.substring(0, 3);
						s2 = tells.substring(7);
						mobiles = s + "****" + s2;
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + mobiles + "</font>" + "赠送你一起赚本金"));
					}
				}
				// Expiry is decided by whole days: the end date and today's date are both parsed
				// as local midnight and divided down from milliseconds. An end date one day before
				// today gives -1 and the row is marked expired; an end date of today gives 0 and
				// it stays active.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String sSystemTime = sdf.format(curDate);
				try
				{

					Date d1 = sdf.parse(sEndTime); // 到期时间
					Date d2 = sdf.parse(sSystemTime);// 系统时间
					int dEndTime = (int) (d1.getTime() / 1000 / 60 / 60 / 24); // 到期时间
					int dSystemTime = (int) (d2.getTime() / 1000 / 60 / 60 / 24);
					if (dEndTime - dSystemTime < 0) // 已过期
					{
						
						// Expired rows get the grey background and c33 text colours. The active
						// branch below restores black and c9, so a recycled row never keeps the
						// wrong state when parsing succeeds.
						tvUnused.setVisibility(View.VISIBLE);
						tvUnused.setText("已过期");
						tvTypes.setBackgroundResource(R.drawable.make_money_grays_s);
						tvUnused.setTextColor(getResources().getColor(R.color.c33));
						tvMoneys.setTextColor(getResources().getColor(R.color.c33));
						tvJins.setTextColor(getResources().getColor(R.color.c33));
						tvEndTimes.setTextColor(getResources().getColor(R.color.c33));
						tvStartTimes.setTextColor(getResources().getColor(R.color.c33));
						if (mMakeMoneyList.get(position).type.equals("1")) // 本金
						{
							if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
							{
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb'>" + "小玖送你一起赚本金 ,自动存入一起赚计划" + "</font>"));
							}
							else
							{
								tells = mMakeMoneyList.get(position).mobile;
								s = tells.substring(0, 3);
								s2 = tells.substring(7);
								mobiles = s + "****" + s2;
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb' >" + "好友" + " " + mobiles + " " + "为你拿到一起赚本金" + "</font>"));
							}
						}
						else
						{
							if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
							{
								tvMobiles.setText(Html.fromHtml(" <font color='#cbcbcb'>" + "好友" + mobiles + "赠送你一起赚本金" + "</font>"));
							}
							else
							{
								tells = mMakeMoneyList.get(position).mobile;
								s = tells.substring(0, 3);
								s2 = tells.substring(7);
								mobiles = s + "****" + s2;
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb'>" + "好友" + " " + mobiles + "赠送你一起赚本金" + "</font>"));
							}
						}
					}
					else
					{
						tvUnused.setVisibility(View.GONE);
						tvUnused.setTextColor(getResources().getColor(R.color.black));
						tvJins.setTextColor(getResources().getColor(R.color.black));
						tvMoneys.setTextColor(getResources().getColor(R.color.black));
						tvEndTimes.setTextColor(getResources().getColor(R.color.c9));
						tvStartTimes.setTextColor(getResources().getColor(R.color.c9));
					}
				}
				catch (ParseException e)
				{
					// Both the platform's unchecked ParseException and the java.text one thrown by
					// SimpleDateFormat.parse are only printed; the row then keeps whatever colours
					// and visibility it already had.
					e.printStackTrace();
				}
				catch (java.text.ParseException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				
				tvTypes.setText("获得收益");
				tvTypes.setBackgroundResource(R.drawable.make_money_lvs);
				tvJins.setVisibility(View.GONE);
				tvOut.setVisibility(View.GONE);
				// Profit rows show the profit value with a percent sign instead of a money amount,
				// and hide tvJins.
				tvMoneys.setText(mMakeMoneyList.get(position).profit + "%");
				if (mMakeMoneyList.get(position).inType.equals("1"))
				{
					if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
					{
						tvMobiles.setText("小玖送你一起赚收益 为你拿到一起赚");
					}
					else
					{
						tells = mMakeMoneyList.get(position).mobile;
						s = tells.substring(0, 3);
						s2 = tells.substring(7);
						mobiles = s + "****" + s2;
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + mobiles + "</font> " + "为你拿到一起赚收益"));
					}

				}
				else
				{
					if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
					{
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + "</font>" + "赠送你一起赚收益"));
					}
					else
					{
						tells = mMakeMoneyList.get(position).mobile;
						s = tells.substring(0, 3);
						s2 = tells.substring(7);
						mobiles = s + "****" + s2;
						tvMobiles.setText(Html.fromHtml("好友" + " <font color='#FF4626'>" + mobiles + "</font>" + "赠送你一起赚收益"));
					}

				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String sSystemTime = sdf.format(curDate);
				try
				{

					Date d1 = sdf.parse(sEndTime); // 到期时间
					Date d2 = sdf.parse(sSystemTime);// 系统时间
					int dEndTime = (int) (d1.getTime() / 1000 / 60 / 60 / 24); // 到期时间
					int dSystemTime = (int) (d2.getTime() / 1000 / 60 / 60 / 24);
					if (dEndTime - dSystemTime < 0) // 已过期
					{
						
						tvUnused.setVisibility(View.VISIBLE);
						tvUnused.setText("已过期");
						tvTypes.setBackgroundResource(R.drawable.make_money_grays_s);
						tvUnused.setTextColor(getResources().getColor(R.color.c33));
						tvMoneys.setTextColor(getResources().getColor(R.color.c33));
						tvStartTimes.setTextColor(getResources().getColor(R.color.c33));
						tvEndTimes.setTextColor(getResources().getColor(R.color.c33));
						if (mMakeMoneyList.get(position).type.equals("1")) // 本金
						{
							if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
							{
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb'>" + "小玖送你一起赚收益 ,为你拿到一起赚收益" + "</font>"));
							}
							else
							{
								tells = mMakeMoneyList.get(position).mobile;
								s = tells.substring(0, 3);
								s2 = tells.substring(7);
								mobiles = s + "****" + s2;
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb' >" + "好友" + " " + mobiles + " " + "为你拿到一起赚收益" + "</font>"));
								tvUnused.setTextColor(getResources().getColor(R.color.c33));
								tvMoneys.setTextColor(getResources().getColor(R.color.c33));
								tvJins.setTextColor(getResources().getColor(R.color.c33));
								tvEndTimes.setTextColor(getResources().getColor(R.color.c33));
								tvStartTimes.setTextColor(getResources().getColor(R.color.c33));
							}
						}
						else
						{
							if (StringUtil.isEmpty(mMakeMoneyList.get(position).mobile))
							{
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb'>" + "好友" + " " + "赠送你一起赚收益" + "</font>"));
							}
							else
							{
								tells = mMakeMoneyList.get(position).mobile;
								s = tells.substring(0, 3);
								s2 = tells.substring(7);
								mobiles = s + "****" + s2;
								tvMobiles.setText(Html.fromHtml("<font color='#cbcbcb'>" + "好友" + " " + mobiles + "赠送你一起赚收益" + "</font>"));
							}
						}
					}
					else
					{
						// Exactly five days remaining shows tvOut. An end date five days after
						// today gives 5 and makes it visible, while 4 or 6 leave it hidden from
						// the GONE set earlier in this bind.
						if(dEndTime - dSystemTime==5)
						{
							tvOut.setVisibility(View.VISIBLE);
						}
						tvUnused.setVisibility(View.GONE);
						tvUnused.setTextColor(getResources().getColor(R.color.black));
						tvJins.setTextColor(getResources().getColor(R.color.black));
						tvMoneys.setTextColor(getResources().getColor(R.color.black));
						tvEndTimes.setTextColor(getResources().getColor(R.color.c9));
						tvStartTimes.setTextColor(getResources().getColor(R.color.c9));
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (java.text.ParseException e)
				{
					e.printStackTrace();
				}

			}

			// The same view, possibly recycled, is returned after every field has been rebound for
			// this position.
			return view;
		}

	}

}
