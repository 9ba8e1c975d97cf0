/*
 * Second guide page: it inflates its layout and keeps a text view and a GuideViewB. On each
 * user-visibility change it resets and redraws GuideViewB and posts a message whose handler
 * animates the text. onResume only logs.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.ui.guidepage.util.AnimationUtil;
import com.lorrinex.weilicai.widget.GuideViewB;

public class GuideTwoFragment extends Fragment {
	private TextView tvWord;
	private GuideViewB guidViewB;

	/**
	 * Handles every message the same way, whatever its what. Each one restarts the text animation,
	 * using 1000 as its last argument.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvWord.startAnimation(AnimationUtil.getWordAnimation(2.0f, 0.0f,
					-0.1f, 0.0f, 700L, 1000L));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_two, null);
		tvWord = (TextView) view.findViewById(R.id.tvWord);
		guidViewB = (GuideViewB) view.findViewById(R.id.guidViewB);

		return view;
	}

	/**
	 * View is Visible when First Come in & Scroll Around the (view)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// guidViewB is null until onCreateView has run, so an early call from the pager skips the
		// reset. The message is posted whether the page is being shown or hidden.
		super.setUserVisibleHint(isVisibleToUser);
		if (guidViewB != null) {
			guidViewB.init();
			guidViewB.postInvalidate();
		}
		handler.sendEmptyMessage(0);
	}

	public void onResume() {
		super.onResume();
		// Logs at error level under the tag "onResume" on every resume.
		Log.e("onResume", "hello");
	};

}
