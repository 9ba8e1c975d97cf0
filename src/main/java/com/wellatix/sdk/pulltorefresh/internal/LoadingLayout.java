/*
 * One inflated layout serves as either the pull-down header or the pull-up footer. The Mode passed
 * to the constructor picks the inner content's gravity, which arrow image stays visible and which
 * label set is used. Each state method sets the main text first and then calls its abstract hook.
 * refreshing also starts mCoinRotate on the header image when mFlag is set. The constructor runs
 * setLoadingDrawable and reset, so subclass hooks execute before the subclass constructor body.
 */
package com.wellatix.sdk.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatix.sdk.R;
import com.wellatix.sdk.pulltorefresh.ILoadingLayout;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.Rotate3DAnimation;

/**
 * 下拉刷新的头部/上拉加载的尾部。状态方法 (pullToRefresh/releaseToRefresh/refreshing/reset/onPull)
 * 由 PullToRefreshBase 调用，具体的图片动画交给子类的 *Impl 钩子。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Static, so every LoadingLayout and subclass shares one linear interpolator.
	 */
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private final FrameLayout mInnerLayout;

	protected final ProgressImage mHeaderImage;

	protected final ImageView ivHeadDown;

	protected final ImageView ivHeadUp;

	private final TextView mHeaderText;

	private final TextView mSubHeaderText;

	/**
	 * PULL_FROM_END makes this a footer; every other mode builds a header.
	 */
	protected final PullToRefreshBase.Mode mMode;

	// 由子类在头部图片尺寸确定后建好，刷新时转动头部图片
	protected Rotate3DAnimation mCoinRotate;

	/**
	 * This class never assigns it; while it is false, refreshing() leaves the header image still.
	 */
	protected boolean mFlag;

	/**
	 * The three labels start from mode-specific string resources. The setters only store a new
	 * value, so the shown text changes at the next state call.
	 */
	private CharSequence mPullLabel;

	private CharSequence mRefreshingLabel;

	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		// Inflates into this view, so the lookups below find children of this FrameLayout; each
		// cast depends on the view types in that layout.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_m9f, this);

		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderImage = (ProgressImage) findViewById(R.id.pull_to_refresh_image);
		ivHeadDown = (ImageView) findViewById(R.id.ivHeadDown);
		ivHeadUp = (ImageView) findViewById(R.id.ivHeadUp);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		// 头部内容贴着底边（紧挨列表顶部），尾部内容贴着顶边
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
		// Footer: content pinned to the top, down arrow hidden, bottom labels. In any other mode
		// it is a header with the up arrow hidden.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			lp.gravity = Gravity.TOP;
			ivHeadDown.setVisibility(View.GONE);
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			lp.gravity = Gravity.BOTTOM;
			ivHeadUp.setVisibility(View.GONE);
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		}

		// 子类的 final 字段此时尚未赋值，这里只能调用不依赖它们的钩子
		setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
		reset();
	}

	/**
	 * Needs LayoutParams to exist already, for example once the layout has a parent. Nothing here
	 * requests a layout, so the new height applies at the next layout pass.
	 */
	public final void setHeight(int height) {
		getLayoutParams().height = height;
	}

	/** 头部内容（文字和图片）的高度，拉过它即可松手刷新 */
	public final int getContentSize() {
		// Zero until the inner layout has been laid out, because this is its measured height.
		return mInnerLayout.getHeight();
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// The label changes first, then the rotation starts only if mFlag is set, and the subclass
		// hook runs last.
		if (mFlag) {
			mHeaderImage.startAnimation(mCoinRotate);
		}
		refreshingImpl();
	}

	public final void reset() {
		// Restores the pull label and stops the frame animations of both arrows, the hidden one
		// included, before the subclass resets its own image. The casts require both arrows to
		// hold AnimationDrawables.
		mHeaderText.setText(mPullLabel);
		((AnimationDrawable) ivHeadDown.getDrawable()).stop();
		((AnimationDrawable) ivHeadUp.getDrawable()).stop();
		resetImpl();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// A null or empty label hides the sub-text entirely instead of leaving a blank line.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		// The subclass hook runs after the drawable is already on the header image.
		onLoadingDrawableSet(imageDrawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}

	/**
	 * Read once in the constructor for the header image's first drawable, before any subclass
	 * field is assigned.
	 */
	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	/**
	 * Receives scaleOfLayout from onPull unchanged.
	 */
	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();

}
