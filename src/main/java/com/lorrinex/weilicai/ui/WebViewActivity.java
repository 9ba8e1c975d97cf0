/*
 * Generic web page screen. jumpTo packs a title and a URL into extras; onCreate shows the title,
 * enables JavaScript and loads the URL. Links tapped inside the page load in the same WebView
 * rather than being handed to another app.
 */
package com.lorrinex.weilicai.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.widget.ProgressWebView;

/**
 * 网页界面：标题和地址由 extras_title、extras_url 传入（服务协议、借款协议、会员保障、常见问题、活动页等）
 */
public class WebViewActivity extends FatherActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView tvTitle;
	private ProgressWebView mWebView;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mWebView = (ProgressWebView) findViewById(R.id.web_view);

		tvTitle.setText(getIntent().getStringExtra("extras_title"));
		url = getIntent().getStringExtra("extras_url");

		// JavaScript stays enabled for every page this screen loads, including pages reached
		// through links.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接仍在本界面打开
				view.loadUrl(url);
				// Returning true tells the WebView that this client has handled the navigation
				// itself through the loadUrl call above.
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	/** 打开网页界面 */
	public static void jumpTo(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("extras_title", title);
		intent.putExtra("extras_url", url);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
