/*
 * Loads the page from the "urls" extra in a WebView with JavaScript on, shows the "title" extra,
 * and shares the share* extras through Shareable_s. The page can open other screens through two
 * JavaScript objects, appGotoAct and appGotoYqz. Each call is posted to mHandler, starts the
 * target (if any) and then finishes this activity. Downloads with http or https URLs are handed to
 * an ACTION_VIEW intent. The custom WebViewClient returns true for every URL load, so links inside
 * the page are consumed rather than loaded.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.share.Shareable_s;
import com.lorrinex.weilicai.widget.ProgressWebView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class ActivityWarn_h extends FatherActivity {
	private String pageUrl;// webview请求的页面地址
	private LinearLayout mShare;
	private LinearLayout back;
	private ProgressWebView mWebView;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private TextView tvTitle;
	private String title;
	private String mShortUrl;
	private String mUrl;
	private String mShareContent;
	private String mTitle;
	/**
	 * Created on the main thread, so the runnables posted from the JavaScript callbacks, which
	 * WebView calls off the main thread, run where starting activities is allowed.
	 */
	private Handler mHandler = new Handler();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn_all);
		back = (LinearLayout) findViewById(R.id.back);
		mShare = (LinearLayout) findViewById(R.id.exit);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mWebView = (ProgressWebView) findViewById(R.id.list_webView);
		Intent it = getIntent();
		pageUrl = it.getStringExtra("urls");
		title = it.getStringExtra("title");
		tvTitle.setText(title);
		mShortUrl = it.getStringExtra("shareUrl");
		mUrl = it.getStringExtra("shareIcon");
		mTitle = it.getStringExtra("shareTitle");
		mShareContent = it.getStringExtra("shareContent");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Other URL schemes are ignored, and nothing is downloaded inside the app.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
		mWebView.loadUrl(pageUrl);
		mWebView.addJavascriptInterface(new AppGotoActive(), "appGotoAct");
		mWebView.addJavascriptInterface(new AppGotoYqz(), "appGotoYqz");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Shareable_s(ActivityWarn_h.this).share(mShortUrl, mTitle, mShareContent, mUrl);
			}
		});
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	public class AppGotoActive {
		@JavascriptInterface
		public void startActive(final String type, final String url, final String name) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if ("home".equals(type)) {
					}else if ("H5Active".equals(type)) {
						Intent intent = new Intent(ActivityWarn_h.this, MakeMoneyActivity2.class);
						intent.putExtra("urls",url);
						intent.putExtra("title", name);
						intent.putExtra("isOtherApp", "F");
						startActivity(intent);
					} else if ("snapOff".equals(type)) {
						Intent intent3 = new Intent(ActivityWarn_h.this, LllimitedsaleActivity.class);
						startActivity(intent3);
					}
					finish();
				}
			});
		}
	}

	public class AppGotoYqz {
		@JavascriptInterface
		public void startYqz(final String type, final String url, final String loginUrl, final String name) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ActivityWarn_h.this, MakeMoneyActivity2.class);
					intent.putExtra("title", name);
					intent.putExtra("isOtherApp", "F");
					if (Global.getInstance().isLogin()) {
						intent.putExtra("urls", loginUrl);
					} else {
						intent.putExtra("urls", url);
					}
					startActivity(intent);
					finish();
				}
			});
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells WebView the host handled the load; since nothing is done here,
			// link navigations are dropped.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Load errors only show a toast; the page is not retried.
			Toast.makeText(getApplicationContext(), "您的网络不好,请重新加载!", Toast.LENGTH_SHORT).show();
		}

	}

}
