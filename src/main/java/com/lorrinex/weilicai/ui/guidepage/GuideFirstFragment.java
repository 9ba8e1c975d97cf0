/*
 * Plays the first guide page's intro by driving two flip-card views with fake touch drags and then
 * scheduling a drop and a set of pop-in animations. onCreateView inflates the layout, starts the
 * headline animation and registers for the "left" and "right" observer keys. It then calls init,
 * which builds both FlipViewControllers and the reusable MotionEvents, and fires one simulated
 * drag on each controller. Every step goes through handler messages 0 to 14, so the order is set
 * only by delays. update replays drags or starts the final sequence depending on the key and
 * value. onDestroyView unregisters both keys and clears pending messages so no queued step touches
 * the destroyed views.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.ui.guidepage.util.AnimationUtil;
import com.lorrinex.weilicai.ui.guidepage.util.TravelAdapter;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

public class GuideFirstFragment extends Fragment implements IObserver
{
	
	// 动画相关
	private View view;

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private LinearLayout panel;
	private FlipViewController flipView1;
	private FlipViewController flipView2;
	private ImageView img;

	private View vDollerL;
	private View vDollerM;
	private View vDollerH;

	private View vBaoL;
	private View vBaoM;
	private View vBaoH;

	/**
	 * Each view below gets its own loaded scale Animation instance, so starting one view's
	 * animation does not restart another's.
	 */
	private Animation clockDrop;

	private Animation viewScale0;
	private Animation viewScale1;
	private Animation viewScale2;
	private Animation viewScale3;
	private Animation viewScale4;
	private Animation viewScale5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_guide_first0, null);

		img = (ImageView) view.findViewById(R.id.ydy_a_img);
		img.startAnimation(AnimationUtil.getWordAnimation(2f, 0.0f, -0.1f, 0.0f, 700L, 1000));

		ObserverCenter.addObserver(this, "left");
		ObserverCenter.addObserver(this, "right");

		init();
		simulateLeft();
		simulateRight();

		return view;
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		ObserverCenter.removeObserver(this, "left");
		ObserverCenter.removeObserver(this, "right");
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	public void init()
	{
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		panel = (LinearLayout) view.findViewById(R.id.panel);

		vDollerL = view.findViewById(R.id.vDollerL);
		vDollerH = view.findViewById(R.id.vDollerH);
		vDollerM = view.findViewById(R.id.vDollerM);

		vBaoL = view.findViewById(R.id.vBaoL);
		vBaoH = view.findViewById(R.id.vBaoH);
		vBaoM = view.findViewById(R.id.vBaoM);

		clockDrop = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_drap);
		viewScale0 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);
		viewScale1 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);
		viewScale2 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);
		viewScale3 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);
		viewScale4 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);
		viewScale5 = AnimationUtils.loadAnimation(getActivity(), R.anim.clock_dollar_scale);

		flipView1 = new FlipViewController(getActivity());
		flipView2 = new FlipViewController(getActivity());

		flipView1.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		flipView2.setAnimationBitmapFormat(Bitmap.Config.RGB_565);

		// Each controller gets its own TravelAdapter, built with 1 or 2, and each is added to its
		// own container layout.
		flipView1.setAdapter(new TravelAdapter(getActivity(), 1), 10, 1);
		flipView2.setAdapter(new TravelAdapter(getActivity(), 2), 17, 8);

		flipView1.setFlipCardsLocation("left");
		flipView2.setFlipCardsLocation("right");

		flipView1.setFlipCardsRate(4);
		flipView2.setFlipCardsRate(10);

		layout1.addView(flipView1);
		layout2.addView(flipView2);

		// The MotionEvents must exist before simulateLeft and simulateRight post their messages,
		// so this call stays at the end of init.
		simulateEventInit();
	}

	private MotionEvent down;
	private MotionEvent move1;
	private MotionEvent move2;
	private MotionEvent up;

	/**
	 * Builds one fixed drag that every simulated swipe reuses: it goes down at (100, 100), moves
	 * once in place, moves to y 130 and lifts there, 30 px straight down.
	 */
	public void simulateEventInit()
	{
		down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		move1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0);
		move2 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 130, 0);
		up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 130, 0);
	}

	/**
	 * The handler runs every animation step, so anything posted after onDestroyView's clear would
	 * act on detached views.
	 */
	private int flag = 0;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages 0 to 3 drag flipView1, 4 to 7 drag flipView2, 8 drops the panel, and 9 to
			// 14 show a coin or bao view and start its scale animation.
			switch (msg.what)
			{
			case 0:
				flipView1.dispatchTouchEvent(down);
				break;
			case 1:
				flipView1.dispatchTouchEvent(move1);
				break;
			case 2:
				flipView1.dispatchTouchEvent(move2);
				break;
			case 3:
				flipView1.dispatchTouchEvent(up);
				break;
			case 4:
				flipView2.dispatchTouchEvent(down);
				break;
			case 5:
				flipView2.dispatchTouchEvent(move1);
				break;
			case 6:
				flipView2.dispatchTouchEvent(move2);
				break;
			case 7:
				flipView2.dispatchTouchEvent(up);
				break;
			case 8:
				panel.startAnimation(clockDrop);
				break;
			case 9:
				vDollerL.setVisibility(View.VISIBLE);
				vDollerL.startAnimation(viewScale0);
				break;
			case 10:
				vDollerM.setVisibility(View.VISIBLE);
				vDollerM.startAnimation(viewScale1);
				break;
			case 11:
				vDollerH.setVisibility(View.VISIBLE);
				vDollerH.startAnimation(viewScale2);
				break;
			case 12:
				vBaoH.setVisibility(View.VISIBLE);
				vBaoH.startAnimation(viewScale3);
				break;
			case 13:
				vBaoM.setVisibility(View.VISIBLE);
				vBaoM.startAnimation(viewScale4);
				break;
			case 14:
				vBaoL.setVisibility(View.VISIBLE);
				vBaoL.startAnimation(viewScale5);
				break;
			}
		};
	};

	/**
	 * Posts down, move, move and up 10 ms apart, so a full drag finishes 30 ms after the call.
	 */
	public void simulateLeft()
	{
		handler.sendEmptyMessageDelayed(0, 0);
		handler.sendEmptyMessageDelayed(1, 10);
		handler.sendEmptyMessageDelayed(2, 20);
		handler.sendEmptyMessageDelayed(3, 30);
	}

	public void simulateRight()
	{
		handler.sendEmptyMessageDelayed(4, 0);
		handler.sendEmptyMessageDelayed(5, 10);
		handler.sendEmptyMessageDelayed(6, 20);
		handler.sendEmptyMessageDelayed(7, 30);
	}

	@Override
	public void update(String key, Object value)
	{
		// value is read through toString and compared as text, so a null value throws here.
		if (key.equals("left"))
		{
			if (!value.toString().equals("0"))
				simulateLeft();
		}
		else if (key.equals("right"))
		{
			// Any right value other than "0" or "1" replays the drag at the current rate, "1" sets
			// the rate to 1 before the replay, and "0" starts the final sequence.
			if (!value.toString().equals("1") && !value.toString().equals("0"))
				simulateRight();
			else
			{
				if (value.toString().equals("1"))
				{
					flipView2.setFlipCardsRate(1);
					simulateRight();
				}
				else
				{
					// In order of delay this runs drop at 450 ms, then dollar L at 460, dollar M
					// at 1000, bao H at 1100, dollar H at 1300, bao M at 1400 and bao L at 1700,
					// so the two rows interleave.
					handler.sendEmptyMessageDelayed(8, 450);
					handler.sendEmptyMessageDelayed(9, 460);
					handler.sendEmptyMessageDelayed(10, 1000);
					handler.sendEmptyMessageDelayed(11, 1300);

					handler.sendEmptyMessageDelayed(12, 1100);
					handler.sendEmptyMessageDelayed(13, 1400);
					handler.sendEmptyMessageDelayed(14, 1700);

				}
			}
		}
	}
}
