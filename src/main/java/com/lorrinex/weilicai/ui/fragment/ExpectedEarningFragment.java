/*
 * Shows MineFragment.expectedProfit in a WaveView labelled "预期收益", sized from the screen width,
 * and opens the expected-profit screen on tap. The wave is reset whenever the visibility hint
 * changes while MineFragment.animPos is 1.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.ExpectedProfitActivity;
import com.lorrinex.weilicai.widget.WaveView;

/**
 * @ClassName: ExpectedEarningFragment 
 * 我的财富 预期收益 Fragment
 */
public class ExpectedEarningFragment extends Fragment {
	
	private WaveView wvExpectedEarning;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expected_earning, null);
		wvExpectedEarning = (WaveView) view.findViewById(R.id.wvExpectedEarning);
		
				// 设置大小        
				LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Sized the same way as the other circle pages: screenWidth / 11 * 5, in integers,
				// for both sides, so the views match.
				linearParams.width=Global.getInstance().screenModel.screenWidth / 11 * 5;
				linearParams.height=Global.getInstance().screenModel.screenWidth / 11 * 5;
				linearParams.topMargin = linearParams.topMargin = (int) getResources().getDimension(R.dimen.shape_circle_margintop);
				wvExpectedEarning.setLayoutParams(linearParams);
		wvExpectedEarning.setStr(MineFragment.expectedProfit,"预期收益") ;
		// Only the exact string "0.00" takes the zero branch. Any other value is parsed, so it
		// must be a numeric string without grouping separators.
		if(MineFragment.expectedProfit.equals("0.00")){
			wvExpectedEarning.setEarning(0);
		}else{
			wvExpectedEarning.setEarning(Float.parseFloat(MineFragment.expectedProfit));
		}

		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ExpectedProfitActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}
	
	 
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check covers calls made before the view exists.
		if (MineFragment.animPos == 1 && wvExpectedEarning != null) {
			wvExpectedEarning.reset();
		}
	}
}
