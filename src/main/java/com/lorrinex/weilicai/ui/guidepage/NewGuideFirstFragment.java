/*
 * First guide page: it plays a clock as a frame sequence and then brings in six hidden views one
 * by one. A Timer thread posts what=1 messages every 35 ms, and the handler swaps the clock's
 * background to the next resource in ClockImgUtil.idList. Delayed messages 2 to 8 then drop the
 * clock and scale in the six views, while message 9 replays the image animation. onCreateView
 * starts both the timer and that schedule. setUserVisibleHint rewinds the state and reposts the
 * schedule when the page is shown again, and onDestroyView cancels the timer and clears every
 * pending message. All view work happens in the handler, which shares the frame index flag with
 * the other methods.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.ui.guidepage.util.AnimationUtil;
import com.lorrinex.weilicai.ui.guidepage.util.ClockImgUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NewGuideFirstFragment extends Fragment {
	private TextView clock;
	private View vDollerL, vDollerM, vDollerH;
	private View vBaoL, vBaoM, vBaoH;
	private ImageView img;
	private View  view;
	private Animation clockDrop, viewScale0, viewScale1, viewScale2, viewScale3,viewScale4,viewScale5;
	/**
	 * Index into ClockImgUtil.idList. It starts at 1, stops advancing after 164 and is reset to 1
	 * when the page is shown again.
	 */
	public int flag = 1;
	
	/**
	 *	上下一张张的更换图片
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// Frames 1 to 164 at one per 35 ms take 164 × 35 = 5740 ms, the same delay as
				// message 2, so the clock drops as its last frame is set. Later what=1 messages
				// change nothing, and idList must hold index 164.
				if (flag <= 164) {
					clock.setBackgroundResource(ClockImgUtil.idList.get(flag));
					flag++;
				}
				break;
				
			case 2:
				clock.startAnimation(clockDrop);
				break;
			
			case 3:
				vDollerL.setVisibility(View.VISIBLE);
				vDollerL.startAnimation(viewScale0);
				break;
				
			case 4:
				vDollerM.setVisibility(View.VISIBLE);
				vDollerM.startAnimation(viewScale1);
				break;
				
			case 5:
				vDollerH.setVisibility(View.VISIBLE);
				vDollerH.startAnimation(viewScale2);
				break;
				
			case 6:
				vBaoH.setVisibility(View.VISIBLE);
				vBaoH.startAnimation(viewScale3);
				break;
				
			case 7:
				vBaoM.setVisibility(View.VISIBLE);
				vBaoM.startAnimation(viewScale4);
				break;
				
			case 8:
				vBaoL.setVisibility(View.VISIBLE);
				vBaoL.startAnimation(viewScale5);
				break;
				
			case 9:
				img.startAnimation(AnimationUtil.getWordAnimation(2.0f, 0.0f, -0.1f, 0.0f, 700L, 1000L));
				break;

			default:
				break;
			}

			// Called after the switch. Handler's base handleMessage does nothing, so this order
			// has no effect.
			super.handleMessage(msg);
		}
	};

	Timer timer;

	/**
	 * Runs on the Timer's background thread and only posts a what=1 message, so the background
	 * swap itself happens on the handler's thread.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_guide_first1, null);
		
		// Runs before the timer is scheduled, so it comes ahead of any handler read of
		// ClockImgUtil.idList.
		ClockImgUtil.init();
		img = (ImageView) view.findViewById(R.id.ydy_a_img);
		img.startAnimation(AnimationUtil.getWordAnimation(2.0f, 0.0f, -0.1f,
				0.0f, 700L, 1000L));
		vDollerL = view.findViewById(R.id.vDollerL);
		vDollerH = view.findViewById(R.id.vDollerH);
		vDollerM = view.findViewById(R.id.vDollerM);
		vBaoL = view.findViewById(R.id.vBaoL);
		vBaoH = view.findViewById(R.id.vBaoH);
		vBaoM = view.findViewById(R.id.vBaoM);
		clockDrop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_drap);
		// Each view gets its own Animation instance loaded from the same resource, so the six
		// animations do not share timing state.
		viewScale0 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		viewScale1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		viewScale2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		viewScale3 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		viewScale4 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		viewScale5 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clock_dollar_scale);
		
		clock = (TextView) view.findViewById(R.id.clock);
		timer = new Timer();
		// First fires after 35 ms and then every 35 ms until onDestroyView cancels the timer; it
		// does not stop at the last frame.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, 35, 35);
		/**
		 * 钟表动画  生钱动画
		 */
		handler.sendEmptyMessageDelayed(2, 5740);
		// Resulting order: clock drop at 5740 ms, vDollerL at 5750, vDollerM at 6290, vBaoH
		// (message 6) at 6390, vDollerH (message 5) at 6590, vBaoM at 6690 and vBaoL at 6990.
		handler.sendEmptyMessageDelayed(3, 5750);
		handler.sendEmptyMessageDelayed(4, 6290);
		handler.sendEmptyMessageDelayed(5, 6590);
		handler.sendEmptyMessageDelayed(6, 6390);
		handler.sendEmptyMessageDelayed(7, 6690);
		handler.sendEmptyMessageDelayed(8, 6990);		
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the frame timer, then removes every pending message of any what value, so no
		// queued step touches the views after they are destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// clock is non-null only after onCreateView, so a visibility call that arrives before the
		// view exists does nothing.
		if (isVisibleToUser && clock != null) {
			/**
			 * 清理工作
			 */
			clock.clearAnimation();
			vDollerL.clearAnimation();
			vDollerL.setVisibility(View.INVISIBLE);
			vDollerM.clearAnimation();
			vDollerM.setVisibility(View.INVISIBLE);
			vDollerH.clearAnimation();
			vDollerH.setVisibility(View.INVISIBLE);
			vBaoL.clearAnimation();
			vBaoL.setVisibility(View.INVISIBLE);
			vBaoH.clearAnimation();
			vBaoH.setVisibility(View.INVISIBLE);
			vBaoM.clearAnimation();
			vBaoM.setVisibility(View.INVISIBLE);
			// The timer keeps running, so resetting flag restarts the frames at once. They again
			// reach 164 after 5740 ms, in step with the reposted message 2.
			flag = 1;
			/**
			 * 清除里面的message
			 */
			for (int i=2; i<=9; i++) {
				// Drops any steps still queued from the earlier schedule, so a quick re-show does
				// not run two schedules at once. Frame messages (what=1) are left alone.
				handler.removeMessages(i);
			}
			/**
			 * 钟表自己的动画  生钱动画
			 */
			handler.sendEmptyMessageDelayed(2, 5740);
			handler.sendEmptyMessageDelayed(3, 5750);
			handler.sendEmptyMessageDelayed(4, 6290);
			handler.sendEmptyMessageDelayed(5, 6590);
			handler.sendEmptyMessageDelayed(6, 6390);
			handler.sendEmptyMessageDelayed(7, 6690);
			handler.sendEmptyMessageDelayed(8, 6990);
			// Sent without delay, so the image animation that onCreateView started directly
			// replays each time the page is shown.
			handler.sendEmptyMessage(9);
		}
	}
	
	/**
	 * Recycles the bitmap behind a TextView background only when that background is a
	 * BitmapDrawable whose bitmap is not yet recycled. Null views and other drawable types are
	 * ignored.
	 */
	public static void releaseImageViewResouce(TextView imageView) {   
	    if (imageView == null) return;   
	    Drawable drawable = imageView.getBackground();   
	    if (drawable != null && drawable instanceof BitmapDrawable) {   
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;   
	        Bitmap bitmap = bitmapDrawable.getBitmap();   
	        if (bitmap != null && !bitmap.isRecycled()) {   
	            bitmap.recycle();   
	        }   
	    }   
	}   
}
