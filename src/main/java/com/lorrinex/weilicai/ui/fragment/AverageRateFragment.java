/*
 * Shows the average profit rate from MineFragment.avgProfitRate on a round progress bar with a
 * maximum of 100, and opens the earnings screen when any part of the page is tapped. The bar is
 * square, sized from the screen width, and is reset whenever the visibility hint changes while
 * MineFragment.animPos is 0.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.ui.Me_EarningsActivity;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.RoundProgressBar;

/**
 * @ClassName: AverageRateFragment 
 * 我的财富原收益Fragment
 */
public class AverageRateFragment extends Fragment {

	/**
	 * 百分比
	 */
	private RoundProgressBar rpbAverageRate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_average_rate, null);
		rpbAverageRate = (RoundProgressBar) view.findViewById(R.id.rpbAverageRate);
		rpbAverageRate.setMax(100);
		
				// 设置大小        
				LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Integer division runs before the multiplication, so a 1080 px wide screen gives
				// 1080 / 11 = 98, then 98 * 5 = 490 px. Width and height use the same value, so
				// the bar is square.
				linearParams.width=Global.getInstance().screenModel.screenWidth / 11 * 5;
				linearParams.height=Global.getInstance().screenModel.screenWidth / 11 * 5;
				linearParams.topMargin=(int) getResources().getDimension(R.dimen.shape_circle_margintop);
				rpbAverageRate.setLayoutParams(linearParams);
				
		// An empty rate shows 0; any other string is parsed as a float, so it must be numeric.
		if(StringUtil.isEmpty(MineFragment.avgProfitRate)){
			rpbAverageRate.setValue(0);
		}else{
			rpbAverageRate.setValue(Float.parseFloat(MineFragment.avgProfitRate));
		}
		if (Global.getInstance().debug) {
			Log.e("log--", "**setValue");
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						Me_EarningsActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check covers calls that arrive before onCreateView has created the bar.
		if (MineFragment.animPos == 0 && rpbAverageRate != null) {
			rpbAverageRate.reset();
		}
	}
}
