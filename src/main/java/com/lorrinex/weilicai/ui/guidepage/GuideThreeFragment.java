/*
 * Third guide page: it inflates its layout, keeps the entrance button, the GuideViewC and a text
 * view, and replays an entrance animation each time the pager changes its visibility.
 * setUserVisibleHint resets and redraws GuideViewC once the view exists, then posts a message
 * whose handler animates the text and then the button. Tapping the button opens HomeActivity,
 * calls SharedDao.saveShowLaunchPage() and finishes the hosting activity.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.guidepage.util.AnimationUtil;
import com.lorrinex.weilicai.widget.GuideViewC;

public class GuideThreeFragment extends Fragment implements View.OnClickListener {
	private Button btnEntrance;
	private GuideViewC guideViewC;
	private TextView tvCword;

	/**
	 * Ignores msg.what, so any message starts both animations. The text and the button get the
	 * same arguments except the last one, 2000 versus 2500.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvCword.startAnimation(AnimationUtil.getWordAnimation(2.0f, 0.0f,
					-0.1f, 0.0f, 700L, 2000L));
			btnEntrance.startAnimation(AnimationUtil.getWordAnimation(2.0f,
					0.0f, -0.1f, 0.0f, 700L, 2500L));

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing a null parent means the layout's root layout_* attributes are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_guide_three, null);
		btnEntrance = (Button) view.findViewById(R.id.btnEntrance);
		guideViewC = (GuideViewC) view.findViewById(R.id.guideViewC);
		tvCword = (TextView) view.findViewById(R.id.tvCword);

		btnEntrance.setOnClickListener(this);

		return view;
	}
	
	/**
	 * Runs on every visibility change in either direction. guideViewC stays null until
	 * onCreateView has run, so an early call skips the reset, but the handler message is still
	 * sent.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);		
		if (guideViewC != null) {
			guideViewC.init();
		}
		if (guideViewC != null) {
			guideViewC.postInvalidate();
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEntrance:
			// Order matters: the home screen is started and the SharedDao flag saved before
			// finish() takes this guide activity off the back stack.
			HomeActivity.jumpTo(getActivity(), false);
			SharedDao.saveShowLaunchPage();
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
