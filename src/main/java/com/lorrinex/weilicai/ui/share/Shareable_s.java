/*
 * Shows a full-screen share popup and sends a link with title, text and image to one of four
 * social targets through the Umeng social service. share() inflates the popup and keeps references
 * to its four target rows. Each row's click handler builds that platform's content object, puts it
 * on the shared mController, registers the platform handler and then calls onShare, which posts
 * the share. Every target first checks network availability and only shows a toast when offline.
 * Touches that reach the popup's root view dismiss it.
 */
package com.lorrinex.weilicai.ui.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.receiver.ConnectionChangeReceiver;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class Shareable_s {

	private PopupWindow popupWindow;
	private LinearLayout weixin;
	private LinearLayout qqzone;
	private LinearLayout qq;
	private LinearLayout friend;
	private TextView mZhuYi;

	Tencent mTencent;
	IUiListener listener;
	/**
	 * One service instance per object, fetched under a fixed descriptor. Every click handler
	 * stores its content here, so the last setShareMedia before postShare decides what is sent.
	 */
	final UMSocialService mController;
	private Activity act;
	private RelativeLayout share_fri;

	public Shareable_s(Activity act) {
		this.act = act;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * Each call inflates a new popup and replaces the view fields, so the fields always point at
	 * the latest popup. The four string arguments are captured by the click handlers and used
	 * unchanged for every target.
	 */
	public void share(final String mUrl, final String mTitle, final String mShareContent,
			final String imageUrl) {
		View view = act.getLayoutInflater().inflate(
				R.layout.activity_share_ticket, null);
		mZhuYi = (TextView) view.findViewById(R.id.zhuyi);
		weixin = (LinearLayout) view.findViewById(R.id.weixin);
		qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
		qq = (LinearLayout) view.findViewById(R.id.qq);
		friend = (LinearLayout) view.findViewById(R.id.friend);
		mZhuYi.setVisibility(View.GONE);
		share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
		// Drawable alpha runs from 0 to 255, so 102 leaves only the backdrop drawable partly
		// see-through, not the child views.
		share_fri.getBackground().setAlpha(102);

		// Full-screen in both directions and focusable (last argument true), so the popup takes
		// focus while shown.
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Returning false leaves the event unconsumed. Nulling the field makes later touches skip
		// the dismiss.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		qqzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content is set on mController before addToSocialSDK and onShare, so postShare
				// sends this QZone content rather than whatever an earlier click left there.
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act,
							"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setTargetUrl(mUrl);
					qzone.setTitle(mTitle);
					qzone.setShareImage(new UMImage(act, imageUrl));
					qzone.setShareContent(mShareContent);
					mController.setShareMedia(qzone);

					qZoneSsoHandler.addToSocialSDK();
					onShare(SHARE_MEDIA.QZONE);
				} else {
					Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {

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

		friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionChangeReceiver.isNetworkAvailable(act)) {

					UMWXHandler wxCircleHandler = new UMWXHandler(act,
							"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					// setToCircle(true) is what makes this handler serve
					// SHARE_MEDIA.WEIXIN_CIRCLE, while the weixin row below uses the same
					// credentials without it.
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

		weixin.setOnClickListener(new View.OnClickListener() {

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
	 * Posts whatever content mController currently holds to the given platform. Both callbacks are
	 * empty, so neither success nor failure is reported, and the popup is not dismissed here.
	 */
	private void onShare(SHARE_MEDIA share) {

		mController.postShare(act, share, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}

		});

	}

}
