/*
 * Vertical LinearLayout that stacks a header, the content view created by the subclass and a
 * footer, and shows the header or footer by scrolling itself. Once the finger moves past the touch
 * slop while the content is at its start or end, onInterceptTouchEvent chooses the end being
 * pulled. onTouchEvent then calls pullEvent on each move, which scrolls by half the finger's
 * travel and switches between the pull and release states. Releasing in the release state calls
 * onRefreshing, which notifies a listener. The caller ends the refresh with onRefreshComplete,
 * which resets both layouts and scrolls back to 0. mState and mCurrentMode are shared by all these
 * steps.
 */
package com.wellatix.sdk.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wellatix.sdk.R;
import com.wellatix.sdk.pulltorefresh.internal.LoadingLayout;
import com.wellatix.sdk.pulltorefresh.internal.M9fLoadingLayout;

/**
 * 下拉刷新 / 上拉加载的容器：竖排 头部、可刷新的视图、尾部。头部和尾部与控件等高，
 * 用负的上下 padding 藏在可见区外；拉动时滚动本控件把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 手指移动距离与露出距离之比
	static final float FRICTION = 2.0f;

	/**
	 * Length of every smoothScrollTo animation, used both for snapping back and for settling at
	 * the refreshing position.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * While dragging, the state moves from RESET into PULL_TO_REFRESH or RELEASE_TO_REFRESH and
	 * back and forth between them. It becomes REFRESHING on release past the threshold or through
	 * setRefreshing, and returns to RESET in onReset.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * DISABLED and MANUAL_REFRESH_ONLY allow neither direction, so touches pass straight through;
	 * MANUAL_REFRESH_ONLY can still refresh through setRefreshing.
	 */
	public static enum Mode {
		// 顺序与 attrs 中 ptrMode 的取值 0..4 一致
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean canPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Passed to the loading layouts; only VERTICAL is used here.
	 */
	public static enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Tells which end was pulled; it is called only when no OnRefreshListener is set.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;

	private final LoadingLayout mHeaderLayout;

	private final LoadingLayout mFooterLayout;

	private final int mTouchSlop;

	private Mode mMode;

	// 正在拉（或正在刷新）的那一端：PULL_FROM_START 或 PULL_FROM_END
	private Mode mCurrentMode = Mode.PULL_FROM_START;

	private int mState = STATE_RESET;

	/**
	 * Set in onInterceptTouchEvent and cleared on UP, CANCEL or onReset; onTouchEvent ignores
	 * events while it is false.
	 */
	private boolean mIsBeingDragged;

	/**
	 * The finger's Y at DOWN; pullEvent measures the whole pull from here.
	 */
	private float mInitialMotionY;

	private float mLastMotionY;

	/**
	 * Kept so that a new scroll or a new drag can cancel a running animation.
	 */
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;

	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The attribute value indexes Mode.values() directly, so it must be 0 to 4; a larger value
		// throws ArrayIndexOutOfBoundsException.
		mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		// This is called from the superclass constructor, so fields declared in the subclass are
		// not yet initialised when it runs.
		mRefreshableView = createRefreshableView(context, attrs);
		// Both layouts read their settings from the same TypedArray, so they must be built before
		// recycle.
		mHeaderLayout = new M9fLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		mFooterLayout = new M9fLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
		a.recycle();

		// The child order header, content, footer matters: the negative paddings set in
		// onSizeChanged hide the first and last child.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 建出被包裹的视图（列表等），在构造时调用一次 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 被包裹的视图已到顶，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 被包裹的视图已到底，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** 进入刷新状态并立即回调监听器（只拉尾部的模式回调 onPullUpToRefresh，其余从头部刷新） */
	public final void setRefreshing(boolean doScroll) {
		// Does nothing while a refresh is already running, so repeated calls do not notify the
		// listener twice.
		if (!isRefreshing()) {
			// Every mode except PULL_FROM_END refreshes from the header, including BOTH and
			// MANUAL_REFRESH_ONLY.
			mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
			onRefreshing(doScroll);
		}
	}

	public final void onRefreshComplete() {
		// Outside a refresh this does nothing, so calling it mid-drag does not disturb the pull.
		if (isRefreshing()) {
			onReset();
		}
	}

	/** 同时设置头部和尾部 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// Each call returns a new proxy that keeps no state and forwards every setter to both
		// layouts.
		return new ILoadingLayout() {

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}
		};
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With neither direction allowed the container does not intercept, and the content gets
		// every touch.
		if (!mMode.canPullFromStart() && !mMode.canPullFromEnd()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once dragging has started, or while refreshing, the decision is not made again;
			// during a refresh this returns false, so the content keeps the touches.
			if (isRefreshing() || mIsBeingDragged) {
				break;
			}
			float diff = event.getY() - mLastMotionY;
			// diff is measured from mLastMotionY, which stays at the DOWN position until the slop
			// is crossed. With a slop of 24 px, a 30 px move down at the top of the content starts
			// a pull from the start.
			if (Math.abs(diff) > mTouchSlop) {
				if (diff > 0 && mMode.canPullFromStart() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
					mIsBeingDragged = true;
				} else if (diff < 0 && mMode.canPullFromEnd() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
					mIsBeingDragged = true;
				}
				// This is updated even when neither direction was accepted, so the slop is
				// measured again from here on the next move.
				mLastMotionY = event.getY();
				if (mIsBeingDragged && mScrollAnimator != null) {
					// Stops a snap-back that is still running so it does not overwrite the drag's
					// scrollTo.
					mScrollAnimator.cancel();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the content, which receives
		// ACTION_CANCEL.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mLastMotionY = event.getY();
			pullEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Releasing past the threshold starts the refresh and scrolls to the content-size
			// position; any other release snaps back to 0.
			if (mState == STATE_RELEASE_TO_REFRESH) {
				onRefreshing(true);
			} else {
				onReset();
			}
			break;
		}
		return true;
	}

	// 按手指移动的距离露出头部或尾部，并在“下拉刷新”与“松开刷新”之间切换
	private void pullEvent() {
		LoadingLayout layout;
		int newScroll;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			layout = mFooterLayout;
			// For the footer, a finger moving up makes the difference positive: 150 px up gives a
			// scroll of 75.
			newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			layout = mHeaderLayout;
			// For the header, 150 px down gives min(-150, 0) / 2 = -75, which scrolls 75 px of the
			// header into view.
			newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		// The scroll is clamped to the view's height, which onSizeChanged also gives the header
		// and footer.
		newScroll = Math.max(-getHeight(), Math.min(getHeight(), newScroll));
		scrollTo(0, newScroll);

		int pulled = Math.abs(newScroll);
		int contentSize = layout.getContentSize();
		// Without a measured content size there is no threshold, so the state stays as it is.
		if (contentSize == 0) {
			return;
		}
		layout.onPull(pulled / (float) contentSize);
		// With a content size of 120: pulled 75 gives ratio 0.625 and PULL_TO_REFRESH, while
		// pulled 130 gives RELEASE_TO_REFRESH; exactly 120 still counts as pulling.
		int state = pulled > contentSize ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
		// The layout's state callbacks fire only when the state changes, not on every move.
		if (state != mState) {
			mState = state;
			if (state == STATE_PULL_TO_REFRESH) {
				layout.pullToRefresh();
			} else {
				layout.releaseToRefresh();
			}
		}
	}

	private void onRefreshing(boolean doScroll) {
		mState = STATE_REFRESHING;
		boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
		LoadingLayout layout = fromEnd ? mFooterLayout : mHeaderLayout;
		layout.refreshing();
		if (doScroll) {
			// 刷新期间停在刚好露出头部（尾部）内容的位置
			smoothScrollTo(fromEnd ? layout.getContentSize() : -layout.getContentSize());
		}
		// Only one listener is notified, and OnRefreshListener takes precedence over
		// OnRefreshListener2.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void onReset() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		// Scrolling back to 0 hides both the header and the footer again.
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		// Cancelling first keeps two animators from fighting over scrollY.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		// The animation starts from the current scroll, so an interrupted animation continues from
		// where it stopped.
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 头部、尾部与控件等高并藏到可见区之外，被包裹的视图正好占满可见区
		mHeaderLayout.setHeight(h);
		mFooterLayout.setHeight(h);
		// For h = 800, the header sits at y -800..0, the content at 0..800 and the footer at
		// 800..1600, so a scroll of -120 shows the bottom 120 px of the header.
		mRefreshableView.getLayoutParams().height = h;
		setPadding(getPaddingLeft(), -h, getPaddingRight(), -h);
		// 布局过程中不能再请求布局，放到下一轮
		post(new Runnable() {

			@Override
			public void run() {
				requestLayout();
			}
		});
	}
}
