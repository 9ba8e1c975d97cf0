/*
 * WebView that adds a horizontal ProgressBar as a child at its top and drives it from its own
 * WebChromeClient. The bar shows the current value below 100 and is hidden at 100. onScrollChanged
 * moves the bar by the scroll offset so that it stays at the visible top and does not scroll away
 * with the page.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带细进度条的 WebView，进度由自带的 WebChromeClient 更新，加载完成后隐藏。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp rounded to the nearest pixel: at density 2.75, 3 × 2.75 + 0.5 = 8.75, which
		// truncates to 8 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);
		// Setting another WebChromeClient on this view replaces this one, and the bar stops
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 进度条随页面滚动保持在可见区域顶部
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		// Moving the bar to the scroll offset keeps it at the top-left of the visible area.
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
