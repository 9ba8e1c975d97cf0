/*
 * Turns a button into a 60-second resend countdown: a click reports the timer state to the
 * listener and starts a Handler tick that relabels the button every second, then restores it with
 * a re-obtain label when the count hits zero.
 */
package com.lorrinex.weilicai.ui.pay.model;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class BtnGetCodeModel implements View.OnClickListener {
	
	private static final int STATUS_OBTAIN = 10;
	private static final int STATUS_TIMER = 20;
	private static final int STATUS_REOBTAIN = 30;
	
	private int status = STATUS_OBTAIN;
	private boolean enable = true;
	private int timer = 0;
	
	private Button btn;
	private OnStatusChangeListener listener = null;
	
	public interface OnStatusChangeListener {
		
		public void onStatusChange(int status);
	}
	
	Handler handler = new Handler();
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			// Posts itself again before checking the count, so at zero it is removeCallbacks that
			// stops the repeat.
			timer--;
			btn.setText(String.valueOf(timer) + "s后重发");
			handler.postDelayed(this, 1000);
			if(timer <= 0) {
				timer = 0;
				doTimerEnd();
				handler.removeCallbacks(this);
			}
		}
	};
	
	public BtnGetCodeModel(Button btn) {
		this.btn = btn;
		this.btn.setOnClickListener(this);
	}
	
	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The stored flag is the caller's wish; the button is only really enabled when the wish holds
	 * and no countdown is running, and doTimerEnd applies it again later.
	 */
	public void setEnabled(boolean enable) {
		this.enable = enable;
		if(enable && status != STATUS_TIMER) {
			btn.setEnabled(true);
		}else {
			btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		status = STATUS_TIMER;
		if(listener != null) {
			listener.onStatusChange(status);
		}
		
		doTimer();
		
	}
	
	private void doTimer() {
		timer = 60;
		btn.setEnabled(false);
		handler.postDelayed(run, 1000);
	}
	
	private void doTimerEnd() {
		status = STATUS_REOBTAIN;
		btn.setText("重新获取");
		if(enable) {
			btn.setEnabled(true);
		}else {
			btn.setEnabled(false);
		}
	}
}
