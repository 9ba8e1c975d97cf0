/*
 * Shows one voucher rule page in a WebView, chosen by the type extra: "0" loads principalRuleUrl,
 * and any other value, including a missing extra, loads couponRuleUrl. The WebViewClient posts
 * messages to the handler so a progress dialog appears when a page starts and is dismissed when it
 * finishes. It also sends every link navigation back to the chosen rule URL. The back button and
 * the back key step back through WebView history before closing the screen.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;

public class VoucherRuleWebActivity extends Activity implements
		View.OnClickListener {
	private WebView mRulesPage;
	private LinearLayout back;
	private TextView tvTitle;
	private ProgressDialog mProgressBar;
	private String type = "0";
	/**
	 * Default until init replaces it from the type extra.
	 */
	private String url = Global.getInstance().principalRuleUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_rule_web);

		init();
	}
	
	/**
	 * Message 0 replaces any open dialog with a new one and message 1 dismisses it, so repeated
	 * page starts leave at most one dialog showing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mProgressBar!=null) {
					mProgressBar.dismiss();
				}
				mProgressBar = new ProgressDialog(VoucherRuleWebActivity.this);
				mProgressBar.show();
				break;
			case 1:
				if (mProgressBar!=null) {
					mProgressBar.dismiss();
				}
				break;
			}
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		type = getIntent().getStringExtra("type");
		// Comparing from the literal handles a null extra, which falls to the coupon branch.
		if("0".equals(type)){
			tvTitle.setText("本金券使用规则");
			url = Global.getInstance().principalRuleUrl;
		}else{
			tvTitle.setText("加息券使用规则");
			url = Global.getInstance().couponRuleUrl;
		}
		mRulesPage = (WebView) findViewById(R.id.rules);
		mRulesPage.getSettings().setJavaScriptEnabled(true);
		mRulesPage.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the activity's chosen rule URL instead of the clicked one; returning true
				// tells the WebView the navigation was handled here.
				view.loadUrl(VoucherRuleWebActivity.this.url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				handler.sendEmptyMessage(0);
			}
		});
		mRulesPage.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Returns true after using the back key to step through history; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mRulesPage.canGoBack()) {
			mRulesPage.goBack();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			if (mRulesPage.canGoBack()) {
				mRulesPage.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

}
