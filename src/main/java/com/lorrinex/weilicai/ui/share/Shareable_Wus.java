/*
 * Shows the same full-screen share panel as Shareable_Wu, but takes the share image as an int that
 * goes unchanged into every UMImage. share inflates the panel, binds the platform buttons and
 * shows the popup. Each button checks connectivity, fills the shared mController with that
 * platform's content, registers the matching handler and calls onShare, which posts the stored
 * content for the chosen platform. Content must be on mController before onShare runs, since
 * onShare receives only the platform.
 */
package com.lorrinex.weilicai.ui.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class Shareable_Wus {
    /**
     * Reassigned from the freshly inflated panel on each share call.
     */
    private LinearLayout sina, weixin, qqzone, qq, friend;
    /**
     * Cleared after dismissal, so a repeated touch finds null and does nothing.
     */
    private PopupWindow popupWindow;
    private RelativeLayout share_fri;
    private Activity act;
    IUiListener listener;
    Tencent mTencent;
    /**
     * Shared by the five click handlers; whichever handler ran last decides the media postShare
     * sends.
     */
    final UMSocialService mController;

    public Shareable_Wus(Activity act) {
        this.act = act;
        this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    /**
     * Unlike the string version, no time query is added to the image, and all five platforms
     * receive the same int in their UMImage.
     */
    public void share(final String mUrl, final String mTitle, final String mShareContent, final int imageUrl) {
        View view = act.getLayoutInflater().inflate(
                R.layout.activity_share_friend, null);

        sina = (LinearLayout) view.findViewById(R.id.sina);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
        qq = (LinearLayout) view.findViewById(R.id.qq);
        friend = (LinearLayout) view.findViewById(R.id.friend);
        share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
        // Alpha runs 0 to 255; 102 gives the panel background about 40 percent opacity.
        share_fri.getBackground().setAlpha(102);
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Any touch on the popup content dismisses it
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Skips the dismiss when the popup was already dismissed and the field cleared.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each tap; without it a short toast appears and no
                // share is posted.
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {

                    // Sina carries the link inside its text: content and URL are joined with
                    // nothing between them, so Go and u give Gou.
                    mController.setShareContent(mShareContent + mUrl);
                    mController.setShareMedia(new UMImage(act, imageUrl));
                    onShare(SHARE_MEDIA.SINA);
                } else {
                    Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act, "YOUR_QQ_APP_ID",
                            "YOUR_QQ_APP_KEY");
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setTargetUrl(mUrl);
                    qzone.setTitle(mTitle);
                    qzone.setShareImage(new UMImage(act, imageUrl));
                    qzone.setShareContent(mShareContent);
                    // Content goes on mController first, the handler is registered next, and
                    // onShare posts last; posting before setShareMedia would send the media from
                    // the previous tap.
                    mController.setShareMedia(qzone);
                    qZoneSsoHandler.addToSocialSDK();
                    onShare(SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act, "YOUR_QQ_APP_ID",
                            "YOUR_QQ_APP_KEY");
                    QQShareContent qq = new QQShareContent();
                    qq.setTargetUrl(mUrl);
                    qq.setTitle(mTitle);
                    qq.setShareImage(new UMImage(act, imageUrl));
                    qq.setShareContent(mShareContent);
                    mController.setShareMedia(qq);
                    qqSsoHandler.addToSocialSDK();
                    onShare(SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
                    UMWXHandler wxCircleHandler = new UMWXHandler(act,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
                    // Apart from CircleShareContent and WEIXIN_CIRCLE, this flag is the only setup
                    // difference from the weixin handler below.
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
                    Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
                    UMWXHandler wxHandler = new UMWXHandler(act,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
                    WeiXinShareContent wx = new WeiXinShareContent();
                    wx.setTargetUrl(mUrl);
                    wx.setTitle(mTitle);
                    wx.setShareImage(new UMImage(act, imageUrl));
                    wx.setShareContent(mShareContent);
                    mController.setShareMedia(wx);
                    wxHandler.addToSocialSDK();
                    onShare(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(act, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Forwards only the platform to postShare; the listener's callbacks do nothing, so the result
     * of the post never reaches the panel.
     */
    private void onShare(SHARE_MEDIA share){

        mController.postShare(act, share, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {}
        });
    }
}
