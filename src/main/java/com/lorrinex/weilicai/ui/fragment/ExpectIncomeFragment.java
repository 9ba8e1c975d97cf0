/*
 * On every resume, spins two images in opposite directions and counts the shown expected profit up
 * from 0 to MineFragment.expectedProfit. The Runnable adds one step every DELAY ms and posts a
 * message to the Handler, which writes the formatted tempProfit into the TextView. onPause stops
 * both animations, sets the counter back to 0 and removes the pending Runnable, so the next resume
 * starts over.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.Me_EarningsActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DensityUtil;
import com.lorrinex.weilicai.util.StringUtil;

/**
 * @ClassName: ExpectIncomeFragment 
 * 我的财富详情预期利息Fragment
 */
public class ExpectIncomeFragment extends Fragment {
	public static final String EXTRAS_PROFIT = "extras_profit";

	private ImageView ivBig;
	private ImageView ivSmall;
	/* 预期收益 */
	private TextView tvExpectProfit;
	/* 每隔30毫秒执行一次 */
	public static final int DELAY = 30;
	/* 动画时长 */
	public static final int ANIM_TIMELONG = 1500;
	/* tempProfit的偏移量 */
	private float fOffset;
	/* 定义预期收益的初始值 */
	private float tempProfit = 0;
	/* 预期收益 */
	private float fProfit;
	private String sProfit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expect_income, null);
		ivBig = (ImageView) view.findViewById(R.id.ivBig);
		ivSmall = (ImageView) view.findViewById(R.id.ivSmall);
		tvExpectProfit = (TextView) view.findViewById(R.id.tvExpectProfit);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						Me_EarningsActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		startAnim();
	}

	private void startAnim() {
		sProfit = MineFragment.expectedProfit;

		ivBig.startAnimation(getAnim(0, 720));
		ivSmall.startAnimation(getAnim(720, 0));

		if (!StringUtil.isEmpty(sProfit)) {
			// 定义一个占位用的预期收益
			fProfit = Float.parseFloat(sProfit);
			// Each step is 1/50 of the total because ANIM_TIMELONG / DELAY = 50. That makes the
			// count last about 1.5 s; for example, 3000 gives 3000 / 1500 * 30 = 60 per step.
			fOffset = fProfit / ANIM_TIMELONG * DELAY;
			/* 设置预期收益的文字大小，让收益在圆圈的内。 */
			String str = "￥" + CommonUtil.customFormat("###,##0.00", sProfit);
			// Text of 8 or more characters is shrunk so it fits inside the circle. For example,
			// with a 1080 px screen and 10 characters, 1080 / 2 / 10 = 54 px, which is then
			// converted to dp for setTextSize. The division is done in integers.
			if (str.length() >= 8) {
				float px = Global.getInstance().screenModel.screenWidth / 2
						/ str.length();
				float dp = DensityUtil
						.px2dip(this.getActivity(), px);
				tvExpectProfit.setTextSize(dp);
			}
			/* 开始逐步更新预期收益 */
			handler.post(runnable);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ivBig.clearAnimation();
		ivSmall.clearAnimation();
		// Resetting the counter here, and not in startAnim, is what makes every resume count from
		// zero.
		tempProfit = 0;
		handler.removeCallbacks(runnable);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 产生一个旋转的动画 在(3000ms)内从from转到to
	 */
	private Animation getAnim(float from, float to) {
		// Both pivots are at 0.5 relative to the view itself, so each image rotates about its own
		// centre. Fill-after keeps the final angle once the animation ends.
		RotateAnimation animation = new RotateAnimation(from, to,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000); // 设置持续时间
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		return animation;
	}

	/* 更新预期收益 */
	Handler handler = new Handler() {
		// Only tempProfit is read here, so the message contents do not matter.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvExpectProfit.setText("￥"
					+ CommonUtil.customFormat("###,##0.00", tempProfit));
		}
	};

	/**
	 * 动态的改变预期收益值
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The value is clamped so the last frame shows exactly fProfit. A zero or negative
			// profit is clamped on the first step and shown at once.
			tempProfit = tempProfit + fOffset;
			if (tempProfit >= fProfit) {
				tempProfit = fProfit;
			}
			handler.sendEmptyMessage(0);

			// The Runnable re-posts itself only while the target has not been reached, which ends
			// the chain.
			if (tempProfit < fProfit) {
				handler.postDelayed(runnable, DELAY); // 调用本runnable对象
			}
		}
	};
}
