/*
 * Shows a full-screen share popup over an activity and posts a link, title, text and image to one
 * of four social targets through the Umeng social service. share inflates and shows the popup,
 * then wires one click handler per target. Each handler checks the network, puts that target's
 * content object on the shared controller, registers the target's SSO handler and calls onShare,
 * which posts it. Because the controller is reused, the content set by the latest click is what
 * gets posted. Touching the popup's root view dismisses it.
 */
package com.lorrinex.weilicai.ui.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.receiver.ConnectionChangeReceiver;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class Shareable {

	private Activity act;
	private PopupWindow popupWindow;
	/**
	 * Obtained once per instance; every click handler writes its content into this same controller
	 * before posting.
	 */
	final UMSocialService mController;
	private LinearLayout weixin, qqzone, qq, friend;
	private RelativeLayout share_fri;
	

	public Shareable(Activity act) {
		this.act = act;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * Each call inflates a fresh layout and PopupWindow, overwriting the fields that held the
	 * previous ones.
	 */
	public void share(String mUrl, String mTitle, String mShareContent,
			final String imageUrl) {

		View view = act.getLayoutInflater().inflate(
				R.layout.activity_share_ticket, null);

		weixin = (LinearLayout) view.findViewById(R.id.weixin);
		qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
		qq = (LinearLayout) view.findViewById(R.id.qq);
		friend = (LinearLayout) view.findViewById(R.id.friend);
		share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
		
		// setAlpha takes 0 to 255, so 102 makes the backdrop about 40% opaque.
		share_fri.getBackground().setAlpha(102);

		// Match-parent in both directions with focusable set to true, so the window covers the
		// screen and takes input while shown.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 点击弹窗任意位置即关闭
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The null check guards later touches after dismissal, since the field is cleared;
				// returning false leaves the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		qqzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// With no network the share is skipped and only a short toast is shown.
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act,
							"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
					QZoneShareContent qzone = new QZoneShareContent();
					// 设置分享内容
					qzone.setTargetUrl(mUrl);
					qzone.setTitle(mTitle);
					qzone.setShareImage(new UMImage(act, imageUrl));
					qzone.setShareContent(mShareContent);
					mController.setShareMedia(qzone);
					// Content goes onto the controller and the handler is registered before
					// onShare posts; a new handler is built on each click.
					qZoneSsoHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.QZONE);
				} else {
					Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act,
							"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
					QQShareContent qq = new QQShareContent();
					qq.setTargetUrl(mUrl);
					qq.setTitle(mTitle);
					qq.setShareImage(new UMImage(act, imageUrl));
					qq.setShareContent(mShareContent);
					mController.setShareMedia(qq);
					qqSsoHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.QQ);
				} else {
					Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
					UMWXHandler wxCircleHandler = new UMWXHandler(act,
							"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					// Unlike the handler in the next listener, this one is flagged for the circle
					// target, matching SHARE_MEDIA.WEIXIN_CIRCLE passed to onShare below.
					wxCircleHandler.setToCircle(true);
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setTargetUrl(mUrl);
					circleMedia.setTitle(mTitle);
					circleMedia.setShareImage(new UMImage(act, imageUrl));
					circleMedia.setShareContent(mShareContent);
					mController.setShareMedia(circleMedia);
					wxCircleHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				} else {
					Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
					UMWXHandler wxHandler = new UMWXHandler(act,
							"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					WeiXinShareContent wx = new WeiXinShareContent();
					wx.setTargetUrl(mUrl);
					wx.setTitle(mTitle);
					wx.setShareImage(new UMImage(act, imageUrl));
					wx.setShareContent(mShareContent);
					mController.setShareMedia(wx);
					wxHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.WEIXIN);
				} else {
					Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Posts whatever content is currently set on the controller to the given target; both
	 * callbacks are empty, so neither success nor failure reaches the user or caller.
	 */
	private void onShare(SHARE_MEDIA share) {
		mController.postShare(act, share, new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});
	}

}
