/*
 * ImageView that passes each size change to one optional listener, so its owner can rebuild
 * size-dependent state such as the animation pivots in M9fLoadingLayout.
 */
package com.wellatix.sdk.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImage extends ImageView {

	public ProgressImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressImage(Context context) {
		super(context);
	}

	// 定义接口
	public interface SizeChangedListener {
		// 定义需要实现的具体功能
		public void sizeChanged(int w, int h, int oldW, int oldH);
	}

	/**
	 * Single listener slot. Setting a new listener replaces the old one, and null turns the
	 * callback off.
	 */
	SizeChangedListener size;

	public void setSizeChangedListener(SizeChangedListener size) {
		this.size = size;
	}

	// 添加获取宽度和高度的功能
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener runs before super.onSizeChanged and gets the new width and height first.
		if (size != null) {
			size.sizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
