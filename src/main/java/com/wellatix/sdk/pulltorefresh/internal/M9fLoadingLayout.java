/*
 * Loading indicator for pull-to-refresh that chooses its animations by mode: pulling from the
 * start plays the frame animation on ivHeadDown, and pulling from the end hides the header image
 * and plays the one on ivHeadUp. The base LoadingLayout calls the Impl hooks as the pull changes
 * state. The header image reports size changes back here, and each report rebuilds the coin flip
 * around the new center and then runs refreshingImpl.
 */
package com.wellatix.sdk.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.wellatix.sdk.R;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.Rotate3DAnimation;

public class M9fLoadingLayout extends LoadingLayout {

	/**
	 * Length in milliseconds of one 0 to 720 degree cycle of mRotateAnimation.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;

	private final Animation mRotateAnimation;

	private float mRotationPivotX, mRotationPivotY;

	private final Matrix mHeaderImageMatrix;

	private final boolean mRotateDrawableWhilePulling;

	public M9fLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		// Defaults to true when the attribute is not set, and chooses which formula onPullImpl
		// uses for its angle.
		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// The pivot must be the image's center, which is only known once the view is laid out, so
		// the flip is rebuilt on each size change.
		mHeaderImage.setSizeChangedListener(new ProgressImage.SizeChangedListener() {

			@Override
			public void sizeChanged(int w, int h, int oldw, int oldh) {

				// Rebuild the coin flip around the new center of the image
				mCoinRotate = new Rotate3DAnimation(360f, 0f, w * 0.5f, h * 0.5f, 0f, true);
				mCoinRotate.setDuration(700);
				mCoinRotate.setInterpolator(new LinearInterpolator());
				mCoinRotate.setFillAfter(true);
				// A finite but large repeat count, so the 700 ms flip keeps turning for a long
				// refresh.
				mCoinRotate.setRepeatCount(1000);
				mFlag = true;
				// Each size change also restarts the refreshing animations.
				refreshingImpl();
			}
		});
		// MATRIX scale type makes the image draw through mHeaderImageMatrix, which starts as the
		// identity matrix.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		// Two full turns around the view's own center per 1200 ms cycle, restarting without end.
		mRotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		
	}

	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {

			// Pivot at the drawable's rounded center; for example, an intrinsic size of 45 by 30
			// gives 23 and 15.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	protected void onPullImpl(float scaleOfLayout) {
		Log.e("mLog", "M9fLoadingLayout - onPullImpl");
		final float angle;
		if (mRotateDrawableWhilePulling) {
			angle = scaleOfLayout * 90f;
		} else {
			// The angle stays at 0 until half a pull, then rises to 180. For example, 0.75 gives
			// 0.75 * 360 - 180 = 90.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		
		if(mMode == PullToRefreshBase.Mode.PULL_FROM_START){
			// ivHeadDown must hold an AnimationDrawable, or the cast throws ClassCastException.
			ivHeadDown.clearAnimation();
			((AnimationDrawable) ivHeadDown.getDrawable()).start();
		} else if(mMode == PullToRefreshBase.Mode.PULL_FROM_END){
			mHeaderImage.setVisibility(View.INVISIBLE);
	    	((AnimationDrawable) ivHeadUp.getDrawable()).start();

		}

		
	}

	@Override
	protected void refreshingImpl() {
		Log.e("mLog", "M9fLoadingLayout - refreshingImpl");
		if(mMode == PullToRefreshBase.Mode.PULL_FROM_START){
			((AnimationDrawable) ivHeadDown.getDrawable()).start();
		} else if(mMode == PullToRefreshBase.Mode.PULL_FROM_END){
			mHeaderImage.setVisibility(View.INVISIBLE);
		}
    	((AnimationDrawable) ivHeadUp.getDrawable()).start();
		
	}

	@Override
	protected void resetImpl() {
		Log.e("mLog", "M9fLoadingLayout - resetImpl");
		// This clears only the header image's view animation. The frame animations on ivHeadDown
		// and ivHeadUp are not stopped here.
		mHeaderImage.clearAnimation();
	}
	
	@Override
	protected void pullToRefreshImpl() {
		Log.e("mLog", "M9fLoadingLayout - pullToRefreshImpl");
		// Clears any header animation before the mode's frame animation starts. Modes other than
		// the two pull directions only get this reset.
		resetImpl();
		
		if(mMode == PullToRefreshBase.Mode.PULL_FROM_START){
			((AnimationDrawable) ivHeadDown.getDrawable()).start();
		} else if(mMode == PullToRefreshBase.Mode.PULL_FROM_END){
			mHeaderImage.setVisibility(View.INVISIBLE);
	    	((AnimationDrawable) ivHeadUp.getDrawable()).start();
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		Log.e("mLog", "M9fLoadingLayout - releaseToRefreshImpl");
		resetImpl();
		
		if(mMode == PullToRefreshBase.Mode.PULL_FROM_START){
			((AnimationDrawable) ivHeadDown.getDrawable()).start();
		} else if(mMode == PullToRefreshBase.Mode.PULL_FROM_END){
			mHeaderImage.setVisibility(View.INVISIBLE);
	    	((AnimationDrawable) ivHeadUp.getDrawable()).start();
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		// PULL_FROM_START uses the pulldown_anim resource, PULL_FROM_END uses the rotate drawable,
		// and every other mode uses coin_2.
		return mMode == PullToRefreshBase.Mode.PULL_FROM_START ? R.anim.pulldown_anim
				: (mMode == PullToRefreshBase.Mode.PULL_FROM_END ? R.drawable.default_ptr_rotate
				: R.drawable.coin_2);
	}
}
