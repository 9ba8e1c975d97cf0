/*
 * A card view that shows one adapter item at a time and moves the index one step toward endIndex
 * on each vertical swipe. A flip first draws the current card into a bitmap, then swaps the card
 * underneath at once. It then lays an ImageView holding the snapshot on top and shrinks it
 * vertically about its centre until it disappears. The flipping flag blocks new flips until
 * flipEnd runs, which reports the remaining distance |endIndex - index| through ObserverCenter
 * under the location name. Touches do nothing while no adapter is set.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvetia.framework.observer.ObserverCenter;

/**
 * 翻牌控件：显示 adapter 的当前一项，每次竖直拖动翻到下一项（从 start 向 end 逐项前进）。
 * 翻牌时把旧牌面截成位图盖在上面，绕水平中线翻下，露出新牌面。
 * 每翻完一张，在主线程以 {@link #setFlipCardsLocation(String)} 设置的名称
 * 通过 ObserverCenter 通知剩余张数：0 表示已翻到 end，1 表示还剩最后一张。
 */
public class FlipViewController extends FrameLayout {

	/** 速率为 1 时一次翻牌的时长（毫秒） */
	private static final long BASE_DURATION = 600;
	/** 竖直拖动超过该距离（dp）才算翻牌 */
	private static final float DRAG_DP = 5;

	private Adapter adapter;
	/**
	 * index is the position shown now; endIndex is where stepping stops and may lie on either side
	 * of the start.
	 */
	private int index;
	private int endIndex;
	private View cardView;

	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private String location = "";
	private int rate = 1;

	private float downX, downY;
	private boolean flipping;

	public FlipViewController(Context context) {
		super(context);
	}

	/**
	 * 翻牌动画所用截图的位图格式
	 */
	public void setAnimationBitmapFormat(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/**
	 * @param start 开始显示的位置
	 * @param end   翻到此位置为止
	 */
	public void setAdapter(Adapter adapter, int start, int end) {
		this.adapter = adapter;
		this.index = start;
		this.endIndex = end;
		showCard(null);
	}

	/**
	 * 通知进度时用的名称，如 "left"、"right"
	 */
	public void setFlipCardsLocation(String location) {
		this.location = location;
	}

	/**
	 * 翻牌速率，越大越快
	 */
	public void setFlipCardsRate(int rate) {
		this.rate = rate;
	}

	/**
	 * Offers the current card to the adapter for reuse; a different view replaces it at child
	 * index 0, so the cover added later sits above it.
	 */
	private void showCard(View convertView) {
		View view = adapter.getView(index, convertView, this);
		if (view != cardView) {
			if (cardView != null) {
				removeView(cardView);
			}
			cardView = view;
			addView(cardView, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 牌面本身不处理触摸
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// The threshold is converted to pixels, e.g. 5 dp at density 2 is 10 px. The move must
			// also be more vertical than horizontal, and up and down swipes both flip.
			float min = DRAG_DP * getResources().getDisplayMetrics().density;
			if (Math.abs(dy) > min && Math.abs(dy) > Math.abs(dx)) {
				flip();
			}
			break;
		}
		return true;
	}

	/**
	 * 翻到下一张；已在 end 或正在翻时忽略
	 */
	private void flip() {
		if (adapter == null || flipping || index == endIndex) {
			return;
		}
		flipping = true;
		Bitmap snapshot = null;
		// No snapshot is taken if the card has no size yet; the flip then finishes on the next
		// message without animation.
		if (cardView != null && cardView.getWidth() > 0 && cardView.getHeight() > 0) {
			snapshot = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), bitmapConfig);
			cardView.draw(new Canvas(snapshot));
		}
		// Steps one item toward endIndex, e.g. start 10 and end 0 count down.
		index += index < endIndex ? 1 : -1;
		showCard(cardView);

		if (snapshot == null) {
			post(new Runnable() {
				@Override
				public void run() {
					flipEnd();
				}
			});
			return;
		}
		final Bitmap oldFace = snapshot;
		final ImageView cover = new ImageView(getContext());
		cover.setImageBitmap(oldFace);
		addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The duration shrinks as rate grows, e.g. rate 3 gives 200 ms; a rate below 1 is treated
		// as 1.
		anim.setDuration(BASE_DURATION / Math.max(rate, 1));
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画回调中不能直接移除 View，放到下一帧
				post(new Runnable() {
					@Override
					public void run() {
						cover.clearAnimation();
						removeView(cover);
						// The bitmap is recycled only after the cover is removed, so nothing draws
						// it afterwards.
						oldFace.recycle();
						flipEnd();
					}
				});
			}
		});
		cover.startAnimation(anim);
	}

	private void flipEnd() {
		flipping = false;
		// The remaining count is 0 once index has reached endIndex.
		ObserverCenter.notify(Math.abs(endIndex - index), location, true);
	}
}
