/*
 * Shows the signed-in user's name, invitation code and a QR code loaded from the server, and lets
 * the user share the invitation through several social platforms. initData asks
 * XUtils.togetherMake for the data. Its success callback draws the QR bitmap with qr_code and
 * stores the short link, image URL, title and text in fields. The share button's Listener then
 * builds a full-screen popup, and each platform entry reads those fields into share content before
 * calling onShare through the shared mController. Sharing before a load succeeds therefore sends
 * an empty link and null title, text and image URL. onActivityResult hands login results back to
 * the SSO handler that asked for them.
 */
package com.lorrinex.weilicai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.MakeMoney;
import com.lorrinex.weilicai.receiver.ConnectionChangeReceiver;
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
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.util.Hashtable;

/**
 * 我的邀请码
 *
 */
public class MyInvitationCodeActivity extends Activity{
	private LinearLayout back;
	private TextView tvTitle;
	private Button pull_share_btn;
	private TextView inviName,inviCode;//邀请码人姓名,邀请码
	private ImageView inviQrCode;//二维码
	View views;
	
	/************************************友盟分享**************************************************/
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Target link for every share; stays "" until a load succeeds and the QR code encodes.
	 */
	private String mShortUrl="";
	/**
	 * Share image address with a cache-busting timestamp; null until the first successful load.
	 */
	private String url;
	private String mTitle;
	private String mShareContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invitation_code);
		back=(LinearLayout)findViewById(R.id.back);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		pull_share_btn = (Button)findViewById(R.id.pull_share_btn);
		tvTitle.setText("我的邀请码");
		
		inviName=(TextView) findViewById(R.id.inviName);
		inviQrCode=(ImageView) findViewById(R.id.inviQrCode);
		inviCode=(TextView) findViewById(R.id.inviCode);
		pull_share_btn.setOnClickListener(new Listener());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs once per onCreate, so recreating the activity fetches the data again.
		initData();
	}
	
	private void initData(){
		// The request is keyed by the member id and token of the globally stored user, and its
		// callbacks update this activity's views.
		new XUtils().togetherMake(this, Global.instance.userInfo.memberId, Global.instance.userInfo.token, new XUtils.ResultCallback<MakeMoney>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onException(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResultInfo(String code, String msg) {
				// Result code "1014" is the only one kept silent; the server's message is toasted
				// for every other code.
				if(!code.equals("1014"))
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCallSuccessed(MakeMoney entity, boolean isCache) {
				//姓名
				if(StringUtil.isEmpty(entity.realName)){
					inviName.setVisibility(View.GONE);
				}else{
					inviName.setText(entity.realName);
				}
				
				//邀请码
				if(StringUtil.isEmpty(entity.invitationCode)){
					inviCode.setVisibility(View.GONE);
				}else{
					inviCode.setText("邀请码："+entity.invitationCode);
				}
			
				//二维码
				String contents= entity.qrCode;
				Bitmap bm;
				// The share fields are assigned inside the try after encoding. If qr_code throws
				// WriterException, neither the image nor any share field changes, and the earlier
				// values stay.
				try {
					bm = qr_code(contents,BarcodeFormat.QR_CODE);
					mShortUrl= entity.shortUrl;
					// The appended millisecond timestamp makes the image URL different on every
					// successful load; "&" joins it when imagetUrl carries a query string of its own.
					url = entity.imagetUrl+((entity.imagetUrl != null && entity.imagetUrl.contains("?")) ? "&" : "?")+"time="+System.currentTimeMillis();
					mTitle = entity.togetherMakeTitle;
					mShareContent=entity.togetherMakeContent;
					inviQrCode.setImageBitmap(bm);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 
	 * 生成二维码 要转换的地址或字符串,可以是中文 
	 *  返回二维图片 
	 * */
	public Bitmap qr_code(String string,BarcodeFormat format) throws WriterException{
        // Encodes the text into a square QR symbol of at most 300×300 modules' worth of pixels and
        // converts the black/white matrix into an opaque ARGB_8888 bitmap.
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        //M:Medium (15%), L:Low (7%), Q:Quartile (25%), H:High (30%)
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Quiet zone of 2 modules around the code, narrower than the usual 4, so more of the 300
        // pixels go to the code itself.
        hst.put(EncodeHintType.MARGIN,2);
        // UTF-8 lets non-ASCII text, such as Chinese, round-trip when scanned.
        hst.put(EncodeHintType.CHARACTER_SET,"UTF-8");

        BitMatrix bitMatrix = writer.encode(string, format, 300, 300,hst); 
        // Size is read back from the matrix rather than assumed to be 300, so the pixel array
        // always matches what encode produced.
        int width = bitMatrix.getWidth();  
        int height = bitMatrix.getHeight();  
        //二维矩阵转为一维像素数组（一直横着排） 
        int[] pixels = new int[width * height];  
 
        // Row-major packing: pixel (x, y) lands at y*width+x, e.g. with width 300 the point (5, 2)
        // goes to index 605.
        for (int y = 0; y < height; y++){
            for (int x = 0; x < width; x++){  
                if(bitMatrix.get(x, y)){  
                    pixels[y * width + x] = 0xff000000; //黑
                }else{
                	pixels[y * width + x] = 0xffffffff; //白
                }
            }  
        } 
      //利用像素数组生成位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        // Stride equals width because the array holds rows back to back with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
       return bitmap;
	}

	/**
	 * Posts whatever content was last passed to mController.setShareMedia, so callers must set the
	 * media before calling this; the start and completion callbacks do nothing.
	 */
	private void onShare(final SHARE_MEDIA share){
		mController.postShare(this, share, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}
		});
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes registered by an SSO handler find one; any other activity result is
        // ignored here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	/******************************************************分享**************************************************************/
	class Listener implements View.OnClickListener {
		private LinearLayout saveImg;
		private LinearLayout weixin, sina, qqzone, qq, friend, cancel_share;
		private PopupWindow popupWindow;
		private Button cancel_share_btn;
		private RelativeLayout share_fri;
		Tencent mTencent;
		IUiListener listener;
		@Override
		public void onClick(View v) {
			View view = getLayoutInflater().inflate(R.layout.activity_share_friend,
					null);
			saveImg = (LinearLayout) view.findViewById(R.id.saveImg);//生成图片
			saveImg.setVisibility(View.VISIBLE);
			weixin = (LinearLayout) view.findViewById(R.id.weixin);
			sina = (LinearLayout) view.findViewById(R.id.sina);
			qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
			qq = (LinearLayout) view.findViewById(R.id.qq);
			friend = (LinearLayout) view.findViewById(R.id.friend);
			cancel_share = (LinearLayout) view.findViewById(R.id.cancel_share);
			cancel_share.setVisibility(View.VISIBLE);
			cancel_share_btn = (Button) view.findViewById(R.id.cancel_share_btn);// 取消
			share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
			// 102 of 255 gives the backdrop about 40% opacity, so the page behind shows through.
			share_fri.getBackground().setAlpha(102);

			// Fills the screen and is focusable, so it takes input until dismissed.
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			// Touches that no child control consumes reach this listener and close the panel.
			// Setting the field to null lets the isShowing check skip a second dismiss. Returning
			// false leaves the event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			cancel_share_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			sina.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every platform entry first checks connectivity and only shows a toast when
					// offline, so no content is built without a network.
					if(ConnectionChangeReceiver.isNetworkAvailable(MyInvitationCodeActivity.this)){
						SinaShareContent s = new SinaShareContent();
						s.setTargetUrl(mShortUrl);//短链接
						s.setTitle(mTitle);//标题
						s.setShareImage(new UMImage(getApplicationContext(),
								url));//邀请图片
						s.setShareContent(mShareContent);//分享内容

						// Content must be registered before onShare, which posts the current
						// media.
						mController.setShareMedia(s);
						onShare(SHARE_MEDIA.SINA);
					}else{
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			qqzone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectionChangeReceiver.isNetworkAvailable(MyInvitationCodeActivity.this)){
						// A new QQ Zone handler is made on each tap and added to the SDK just
						// before posting, so the platform is registered when postShare runs.
						QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(MyInvitationCodeActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
						QZoneShareContent qzone = new QZoneShareContent();
						qzone.setTargetUrl(mShortUrl);//短链接
						qzone.setTitle(mTitle);//标题
						qzone.setShareImage(new UMImage(getApplicationContext(),
								url));//邀请图片
						qzone.setShareContent(mShareContent);//分享内容
						mController.setShareMedia(qzone);
						qZoneSsoHandler.addToSocialSDK();
						onShare(SHARE_MEDIA.QZONE);
					}else{
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectionChangeReceiver.isNetworkAvailable(MyInvitationCodeActivity.this)){
						// Same order as QQ Zone: build the handler, set the media, register the
						// handler, then post.
						UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
								MyInvitationCodeActivity.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
						QQShareContent qq = new QQShareContent();
						qq.setTargetUrl(mShortUrl);//短链接
						qq.setTitle(mTitle);//标题
						qq.setShareImage(new UMImage(getApplicationContext(),
								url));//邀请图片
						qq.setShareContent(mShareContent);//分享内容
						mController.setShareMedia(qq);
						qqSsoHandler.addToSocialSDK();
						onShare(SHARE_MEDIA.QQ);
					}else{
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectionChangeReceiver.isNetworkAvailable(MyInvitationCodeActivity.this)){
						UMWXHandler wxCircleHandler = new UMWXHandler(MyInvitationCodeActivity.this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
						// Makes this WeChat handler target Moments, which matches the
						// WEIXIN_CIRCLE platform posted below.
						wxCircleHandler.setToCircle(true);
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setTargetUrl(mShortUrl);//短链接
						circleMedia.setTitle(mTitle);//标题
						circleMedia.setShareImage(new UMImage(getApplicationContext(),
								url));//邀请图片
						circleMedia.setShareContent(mShareContent);//分享内容
						mController.setShareMedia(circleMedia);
						wxCircleHandler.addToSocialSDK();
						onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					}else{
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ConnectionChangeReceiver.isNetworkAvailable(MyInvitationCodeActivity.this)){
						// 添加微信平台
						UMWXHandler wxHandler = new UMWXHandler(MyInvitationCodeActivity.this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
						WeiXinShareContent wx = new WeiXinShareContent();
						wx.setTargetUrl(mShortUrl);//短链接
						wx.setTitle(mTitle);//标题
						wx.setShareImage(new UMImage(getApplicationContext(),
								url));//邀请图片
						wx.setShareContent(mShareContent);//分享内容
						mController.setShareMedia(wx);
						wxHandler.addToSocialSDK();
						onShare(SHARE_MEDIA.WEIXIN);
					}else{
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			saveImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the image page with no extras and leaves the popup showing behind it.
					Intent it=new Intent(MyInvitationCodeActivity.this,ProduceImageActivity.class);
					startActivity(it);
				}
			});
				
		}
	}
}
