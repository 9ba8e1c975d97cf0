/*
 * Loads a web page whose address comes from the "urls" intent extra into a ProgressWebView, adding
 * memberId and token as a query when the user is logged in. Three JavaScript bridges, appShare,
 * appGoto and dingDang, post their work to the main thread through mHandler. When a login is
 * needed they start LoginActivity for a result. onActivityResult then picks up the flow on
 * RESULT_OK, either reloading the page with credentials or calling startH5App, which fetches a
 * dingdangUrl and loads it. Back navigation walks the web history before the activity finishes.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.MyApplication;
import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.ui.share.Shareable_Wu;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.ProgressWebView;

import org.json.JSONObject;

public class MakeMoneyActivity2 extends Activity {

	/**
	 * Request codes that tell onActivityResult which bridge started the login: sharing or the
	 * dingDang page.
	 */
	private static final int SHARECODE = 100;
	private static final int REQUEST_CODE_STARTH5 = 105;
	private LinearLayout back,exit;
	private ProgressWebView mWebView;
	private String pageUrl, title ,isOtherApp;
	private TextView tvTitle;
	/**
	 * Created on the main thread. JavascriptInterface methods are called on another thread, so
	 * they post here before touching views or starting activities.
	 */
	private Handler mHandler = new Handler();//主线程
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_money2);
		MyApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.back);
		exit=(LinearLayout)findViewById(R.id.exit);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mWebView = (ProgressWebView) findViewById(R.id.list_webViews);

		Intent it = getIntent();
		pageUrl = it.getStringExtra("urls");
		isOtherApp=it.getStringExtra("isOtherApp");
		// Unless isOtherApp is "T", the exit button is hidden.
		if(!"T".equals(isOtherApp)){
			exit.setVisibility(View.INVISIBLE);
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MakeMoneyActivity2.this.finish();

				}
			});
		}
		
		Log.e("log", "----" + pageUrl);
		if (Global.getInstance().isLogin()) {
			// The query starts with "?", so a page "p" becomes "p?memberId=M&token=T".
			pageUrl += "?memberId=" + Global.getInstance().userInfo.memberId
					+ "&token=" + Global.getInstance().userInfo.token;
		}
		title = it.getStringExtra("title");
		tvTitle.setText(title);
		
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(pageUrl);
		mWebView.addJavascriptInterface(new AppShare(), "appShare");
		mWebView.addJavascriptInterface(new AppGoto(), "appGoto");
		mWebView.addJavascriptInterface(new DingDang(), "dingDang");
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				doBack();
				
			}
		});
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		mWebView.setWebViewClient(new MyWebViewClient());

	}

	
	/**
	 * Steps back one page in the WebView history, and finishes only when there is none.
	 */
	private void doBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else{
			finish();
		}
	}
	
	/**
	 * On success, "dingdangUrl" is read from the JSON. An unparsable body or a missing key leaves
	 * url empty, and then nothing is loaded.
	 */
	private void startH5App() {
		XUtils utils = new XUtils();
		utils.openDingdangStatus(this, Global.getInstance().getMemberId(), Global.getInstance().getToken(),
				new ResultCallback<String>() {
					@Override
					public void onResultInfo(String code, String msg) {
						// As in LoginActivity, code "1014" produces no toast.
						if (!code.equals("1014")) {
							Toast.makeText(MakeMoneyActivity2.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onCallSuccessed(String entity, boolean isCache) {

						String url = "";
						try {
							JSONObject data = new JSONObject(entity);
							url = data.optString("dingdangUrl");
						} catch (Exception e) {}

						if (!StringUtil.isEmpty(url)) {
							mWebView.loadUrl(url);
						}
					}
				});
	}

	public class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true after loadUrl keeps every link inside this WebView instead of handing it
		 * to an external browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(getApplicationContext(), "您的网络不好,请重新加载!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("NewApi")
	private void showDialog(String msg) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.activity_deng, null);
		TextView tvExitInfo = (TextView) view.findViewById(R.id.tvExitInfo);
		tvExitInfo.setText(msg);
		final Dialog dialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mWebView.goBack();
				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login started by the share bridge, credentials are appended to pageUrl and the
		// page reloads. An empty pageUrl shows a link-error toast instead.
		if (requestCode == SHARECODE) {
			if (resultCode == RESULT_OK) { // 如果登录成功，重新拼接页面地址
				if (StringUtil.isEmpty(pageUrl)) {
					Toast.makeText(getApplicationContext(), "链接错误", Toast.LENGTH_SHORT).show();
				} else {
					pageUrl += "?memberId="
							+ Global.getInstance().userInfo.memberId
							+ "&token=" + Global.getInstance().userInfo.token;
					mWebView.loadUrl(pageUrl);
				}
			}
		} else if (requestCode == REQUEST_CODE_STARTH5) {
			if (resultCode == RESULT_OK) {
				startH5App();
			}
		}
	}

	/**
	 * Exposed to page scripts as "appShare"; sharing goes ahead only for a logged-in user,
	 * otherwise login is requested with SHARECODE.
	 */
	public class AppShare {

		@JavascriptInterface
		public void share(final String url, final String imageUrl,
				final String title, final String content) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (Global.getInstance().isLogin()) {
						Shareable_Wu shareObj = new Shareable_Wu(
								MakeMoneyActivity2.this);
						shareObj.share(url, title, content, imageUrl);
					} else {
						Intent intent = new Intent(MakeMoneyActivity2.this,
								LoginActivity.class);
						startActivityForResult(intent, SHARECODE);
					}
				}
			});
		}
	}
	
	public class DingDang {
		
		/**
		 * Exposed as "dingDang"; when no user is logged in, login is requested with
		 * REQUEST_CODE_STARTH5, and onActivityResult then runs startH5App.
		 */
		@JavascriptInterface
		public void openDingDang() {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (Global.getInstance().isLogin()) {
						startH5App();
					} else {
						Intent intent = new Intent(MakeMoneyActivity2.this,
								LoginActivity.class);
						startActivityForResult(intent, REQUEST_CODE_STARTH5);
					}
				}
			});
		}
	}

	public class AppGoto {

		/**
		 * Exposed as "appGoto"; a logged-in user sees the page's message in a dialog, while anyone
		 * else is sent to registration.
		 */
		@JavascriptInterface
		public void register(final String msg) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (Global.getInstance().isLogin()) {
						showDialog(msg);
					} else {
						Intent intent = new Intent(MakeMoneyActivity2.this,
								RegisterActivityOne.class);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * The back key is consumed, returning true, only when the WebView has history to go back to;
	 * otherwise the default key handling decides.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			doBack();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
