/*
 * Shows the user's total profit inside three rotating ring images and counts the amount up from
 * zero. onCreateView calls initView, which sizes the images, starts the endless staggered
 * rotations, reads MineFragment.totalProfit, picks a font size and then calls init. init either
 * shows a placeholder or starts a Handler loop in which runnable calls updateValue every 100 ms
 * until the target is reached. setUserVisibleHint reruns init when MineFragment.animPos is 2, and
 * tapping the view opens TotalProfitActivity.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.TotalProfitActivity;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.umeng.socialize.utils.Log;

public class TotalEarningFragment extends Fragment
{
	private TextView text;
	private ImageView yuan1;
	private ImageView yuan2;
	private ImageView yuan3;
	private ImageView yuan;

	/**
	 * Value currently shown; updateValue raises it by fOffset each tick and pins it to fProfit at
	 * the end.
	 */
	private float fCurrentProfit = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_total_earning, null);

		initView(view);

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), TotalProfitActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * OFFSET staggers the ring starts and CENTER_OFFSET doubles it for the third ring, so the
	 * rings start at 0, 1000 and 2000 ms.
	 */
	private static final long DURATION = 2900L;
	private static final long OFFSET = 1000L;
	/**
	 * Divided by HZ in long division (800 / 100 = 8), this gives the number of count-up steps.
	 */
	private static final long PROFIT_DURATION = 800L;
	private static final long CENTER_OFFSET = 2L;
	private static final long HZ = 100L;
	private static final int REPEAT_COUNT = Integer.MAX_VALUE;
	/**
	 * NaN marks an empty totalProfit, which init turns into the placeholder text.
	 */
	private float fProfit;
	private float fOffset = 0;

	private void initView(View view)
	{
		yuan = (ImageView) view.findViewById(R.id.ivYuan);
		yuan1 = (ImageView) view.findViewById(R.id.yuan1);
		yuan2 = (ImageView) view.findViewById(R.id.yuan2);
		yuan3 = (ImageView) view.findViewById(R.id.yuan3);
		text = (TextView) view.findViewById(R.id.text);

		int width = Global.getInstance().screenModel.screenWidth;
		int height = Global.getInstance().screenModel.screenWidth;

		Log.e("mLog", height + "");

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The division runs first: a 1080 px wide screen gives 1080 / 11 = 98, times 5 = 490 px
		// per side.
		llp.height = width / 11 * 5;
		llp.width = width / 11 * 5;
		yuan1.setLayoutParams(llp);
		yuan2.setLayoutParams(llp);
		yuan3.setLayoutParams(llp);
		yuan.setLayoutParams(llp);

		yuan1.startAnimation(getAnimation(0, 360F, 0.5F, 0.524F, DURATION, 0L));
		yuan2.startAnimation(getAnimation(0, 360F, 0.478F, 0.484F, DURATION, OFFSET));
		yuan3.startAnimation(getAnimation(0, 360F, 0.518F, 0.484F, DURATION, OFFSET * CENTER_OFFSET));

		float fSize = text.getTextSize();

		if (!StringUtil.isEmpty(MineFragment.totalProfit))
		{
			fProfit = Float.parseFloat(MineFragment.totalProfit);

			// A 490 px image and a 7-character amount give 490 / 8 = 61 px in integer division.
			if (MineFragment.totalProfit.length() > 6)
				fSize = llp.width / (MineFragment.totalProfit.length() + 1);

			// A profit of 1000 gives 125 per step, reached after 8 steps of 100 ms.
			fOffset = fProfit / (PROFIT_DURATION / HZ);
		}
		else
			fProfit = Float.NaN;

		if (Global.getInstance().debug)
		{
			Log.e("TotalEarningFragment*fSize*", fSize + "-" + llp.width + "-" + MineFragment.totalProfit);
		}

		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);

		init();
	}

	private void init()
	{
		if (Float.isNaN(fProfit))
		{
			text.setText("￥--");
		}
		else
		{
			fCurrentProfit = 0.0f;
			// Dropping any pending tick first keeps a repeated init from running two count loops
			// at once.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, HZ);
		}
	}

	Handler handler = new Handler();

	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			updateValue();
		}
	};

	private void updateValue()
	{
		// With 1000 and 125, the ninth tick finds 1000 not below 1000, pins the value and stops
		// posting; a zero or negative target stops on the first tick.
		if (fCurrentProfit < fProfit)
		{
			fCurrentProfit += fOffset;
			handler.postDelayed(runnable, HZ);
		}
		else
		{
			fCurrentProfit = fProfit;
			handler.removeCallbacks(runnable);
		}

		text.setText("￥" + CommonUtil.customFormat("###,##0.00", fCurrentProfit));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// text is null until onCreateView has run, so hints that arrive earlier are ignored.
		if (MineFragment.animPos == 2 && text != null)
		{
			init();
		}
	}

	private AnimationSet getAnimation(float fromDegree, float toDegree, float privotX, float privotY,
			long duration, long offset)
	{
		AnimationSet as = new AnimationSet(true);
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF,
				privotX, RotateAnimation.RELATIVE_TO_SELF, privotY);
		animation.setDuration(duration);
		animation.setStartOffset(offset);

		animation.setRepeatCount(REPEAT_COUNT);

		as.addAnimation(animation);

		return as;
	}
}
