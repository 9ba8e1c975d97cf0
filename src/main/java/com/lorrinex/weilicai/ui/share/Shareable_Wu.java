/*
 * Shows a full-screen share panel and, when the user taps a platform, posts a link, title, text
 * and image through the Umeng social controller. share inflates the panel, binds its five platform
 * buttons and shows the popup. Each button's handler checks connectivity, loads platform content
 * into the shared mController, registers that platform's SSO or WeChat handler and then calls
 * onShare. onShare passes only the platform, so the content must already be set on mController
 * when it runs.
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

public class Shareable_Wu {
    /**
     * Rebound to the newly inflated panel on every share call, so after a second call they point
     * at the newest popup's buttons.
     */
    private LinearLayout sina, weixin, qqzone, qq, friend;
    /**
     * Set to null once the touch listener dismisses it, so a later touch skips the dismiss.
     */
    private PopupWindow popupWindow;
    private RelativeLayout share_fri;
    private Activity act;
    IUiListener listener;
    Tencent mTencent;
    /**
     * One controller shared by all five click handlers; each handler overwrites its share media,
     * so only the most recent setting reaches postShare.
     */
    final UMSocialService mController;

    public Shareable_Wu(Activity act) {
        this.act = act;
        this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    /**
     * All four arguments are captured by the click handlers, so nothing is posted until a button
     * is tapped, and the same values are reused if the user taps several platforms.
     */
    public void share(final String mUrl, final String mTitle, final String mShareContent, final String imageUrl) {
        View view = act.getLayoutInflater().inflate(
                R.layout.activity_share_friend, null);
        // Appends a time query, using & when the URL already has a query: a.png becomes
        // a.png?time=<millis>, and a.png?v=2 becomes a.png?v=2&time=<millis>. A null imageUrl
        // concatenates as the text null followed by ?time=.
        final String timeImageUrl=imageUrl+((imageUrl != null && imageUrl.contains("?")) ? "&" : "?")+"time="+System.currentTimeMillis();
        sina = (LinearLayout) view.findViewById(R.id.sina);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
        qq = (LinearLayout) view.findViewById(R.id.qq);
        friend = (LinearLayout) view.findViewById(R.id.friend);
        share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
        // setAlpha takes 0 to 255, so 102 leaves the panel background about 40 percent opaque.
        share_fri.getBackground().setAlpha(102);
        // The true flag makes the popup focusable while it is shown.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AppPageInsertTheme);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Any touch on the popup content dismisses it
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Clearing the field makes the null check above skip any later touch.
                    popupWindow = null;
                }
                return false;
            }
        });

        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks connectivity at tap time; offline, it shows a short toast
                // and posts nothing.
                if (ConnectionChangeReceiver.isNetworkAvailable(act)) {
                    // Sina gets no separate target URL: the link is appended straight after the
                    // text with no separator, so text Hi and url u become Hiu.
                    mController.setShareContent(mShareContent + mUrl);
                    mController.setShareMedia(new UMImage(act,  timeImageUrl));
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
                    // A new handler is built on every tap and registered only after the content is
                    // set on mController, just before onShare posts to QZone.
                    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act, "YOUR_QQ_APP_ID",
                            "YOUR_QQ_APP_KEY");
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setTargetUrl(mUrl);
                    qzone.setTitle(mTitle);
                    qzone.setShareImage(new UMImage(act, timeImageUrl));
                    qzone.setShareContent(mShareContent);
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

                    qq.setShareImage(new UMImage(act, timeImageUrl));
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
                    // Differs from the weixin button's handler only by setToCircle(true), the
                    // CircleShareContent type and the WEIXIN_CIRCLE platform passed to onShare.
                    UMWXHandler wxCircleHandler = new UMWXHandler(act,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
                    wxCircleHandler.setToCircle(true);
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTargetUrl(mUrl);
                    circleMedia.setTitle(mTitle);

                    circleMedia.setShareImage(new UMImage(act, timeImageUrl));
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
                    wx.setShareImage(new UMImage(act, timeImageUrl));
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
     * Posts the content already stored in mController to the given platform; both listener
     * callbacks are empty, so the outcome is not reported back to share or its caller.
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
