/*
 * Builds the fly-in animation for guide page text: a self-relative move and a fade-in from
 * transparent, sharing one decelerate interpolator.
 */
package com.lorrinex.weilicai.ui.guidepage.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 引导页文字动画
 */
public class AnimationUtil {

	/**
	 * 文字飞入：从 (fromX, fromY) 平移到 (toX, toY)（均以自身宽高为单位），同时由透明渐显。
	 * 延迟 startOffset 毫秒开始，期间停在起点且不可见。
	 */
	public static Animation getWordAnimation(float fromX, float toX, float fromY,
			float toY, long duration, long startOffset) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		set.setStartOffset(startOffset);
		// Fill-before applies the first frame during startOffset, so the text waits at its start
		// point, fully transparent, e.g. fromX 1 is one own width to the right.
		set.setFillBefore(true);
		return set;
	}
}
