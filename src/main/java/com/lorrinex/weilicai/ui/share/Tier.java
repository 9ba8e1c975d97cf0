/*
 * Lays a guide overlay over the whole activity window and lets callers move its content down.
 * showFrame inflates the overlay, adds it to the window's decor view and keeps its inner
 * frameHeight view; reLayoutFrame only has an effect once showFrame has set that view.
 */
package com.lorrinex.weilicai.ui.share;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.util.DensityUtil;

public class Tier {
	
	private Activity act;
	private View frameHeight;
	
	public Tier(Activity act) {
		this.act = act;
	}
	
	/**
	 * isVisible is a View visibility constant. The overlay swallows every touch, so the screen
	 * beneath cannot be used until the button hides it and records through SharedDao that the
	 * guide was seen. Each call adds another overlay.
	 */
	public void showFrame(int isVisible) {
		final View vFrame = LayoutInflater.from(act).inflate(R.layout.frame_homepage, null);
		FrameLayout fl = (FrameLayout) act.getWindow().getDecorView();
		fl.addView(vFrame);
		// iKnow
		vFrame.findViewById(R.id.btnIKnow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vFrame.setVisibility(View.GONE);
				SharedDao.saveGuideFrame(true);
			}
		});
		frameHeight = vFrame.findViewById(R.id.frameHeight);
		vFrame.setVisibility(isVisible);
		vFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	public void reLayoutFrame() {
		Log.e("mLog","reLayoutFrame");
		if (frameHeight != null) {
			// Uses a fixed 180 dp top padding, converted to pixels for this screen's density.
			frameHeight.setPadding(0, DensityUtil.dip2px(act, 180), 0, 0);
		} 

	}
	
	public void reLayoutFrame(int padingTop) {
		if (frameHeight != null) {
			frameHeight.setPadding(0, DensityUtil.dip2px(act, padingTop), 0, 0);
		} 
	}

}
