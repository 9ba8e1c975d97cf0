/*
 * Fetches the user's profit data as a raw JSON string through findMemberProfit, using the member
 * id and token in Global.instance.userInfo. On success the whole string goes to
 * LineChartView.setChartMax, then the fields "bgUrl" and "infomation" set the header image and the
 * tip text. The image is resized to screen width with a height of two thirds of that width.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.widget.LineChartView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平均收益率
 */
public class AvgProfitRateActivity extends FatherActivity {

	private TextView tvTitle;
	private TextView AvgTip;
	private LinearLayout back;
	private LineChartView lineChart;
	private ImageView mAvgImage;

	/**
	 * The back button only closes this screen; the chart view is looked up after the request
	 * starts and is used in the success callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avg_profit_rate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		AvgTip = (TextView) findViewById(R.id.AvgTip);
		tvTitle.setText("平均收益率");
		back = (LinearLayout) findViewById(R.id.back);
		mAvgImage=(ImageView) findViewById(R.id.AvgImage);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
		lineChart = (LineChartView) findViewById(R.id.lineChart);
	}

	private void initData() {
		XUtils xUtils = new XUtils();
		xUtils.findMemberProfit(this, true,
				Global.instance.userInfo.memberId, "1",
				Global.instance.userInfo.token, new XUtils.ResultCallback<String>() {
					@Override
					public void onException(HttpException error, String msg) {
						Toast.makeText(AvgProfitRateActivity.this,
								"网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResultInfo(String code, String msg) {
						// Every result code except "1014" is shown to the user as a toast.
						if (!code.equals("1014")) {
							Toast.makeText(AvgProfitRateActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCallSuccessed(String entity, boolean isCache) {
						// The chart receives the unparsed response and is asked to redraw with
						// postInvalidate, which may be called from any thread.
						lineChart.setChartMax(entity);
						lineChart.postInvalidate();
						try {
							// If "bgUrl" or "infomation" is missing, getString throws, the image
							// and tip stay unchanged, and the chart keeps the data it already
							// received.
							JSONObject maxObj = new JSONObject(entity);

							String image = maxObj.getString("bgUrl");
							String infomations = maxObj.getString("infomation");
								String url = image;
								ImageViewLoader.loadImage(mAvgImage, url,
										getApplicationContext());
								AvgTip.setText(infomations);
								mAvgImage.getLayoutParams().width = Global.getInstance().screenModel.screenWidth;
								// Integer division happens before the multiply: a width of 1080
								// gives 360 * 2 = 720, and a width of 1000 gives 333 * 2 = 666.
								mAvgImage.getLayoutParams().height = Global.getInstance().screenModel.screenWidth / 3 * 2;

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
	}
}
