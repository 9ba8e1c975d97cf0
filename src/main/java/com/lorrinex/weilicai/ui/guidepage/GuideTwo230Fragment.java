/*
 * Second guide page: its start button opens the home screen, records that the launch page has been
 * seen, and finishes the hosting activity.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.ui.HomeActivity;

/**
 * 2.3.0 引导页第二页：“立即体验”进入首页
 */
public class GuideTwo230Fragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_230_two, container, false);
		view.findViewById(R.id.btnStart).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// 进入首页，并记录引导页已看过
		HomeActivity.jumpTo(getActivity(), false);
		SharedDao.saveShowLaunchPage();
		// Finishing the host takes the guide out of the back stack, so pressing back on the home
		// screen does not return to it.
		getActivity().finish();
	}
}
