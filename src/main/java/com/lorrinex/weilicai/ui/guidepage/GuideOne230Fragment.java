/*
 * Fragment that only inflates the first guide page layout into its container, without attaching
 * it, and sets no listeners.
 */
package com.lorrinex.weilicai.ui.guidepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinex.weilicai.R;

/**
 * 2.3.0 引导页第一页
 */
public class GuideOne230Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_230_one, container, false);
	}
}
