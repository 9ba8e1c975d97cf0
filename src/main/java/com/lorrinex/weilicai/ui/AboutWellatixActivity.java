package com.lorrinex.weilicai.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

import java.util.Calendar;

public class AboutWellatixActivity extends FatherActivity implements View.OnClickListener {
	private TextView tvTitle;
	private LinearLayout back;

	private TextView buildNo;
	private TextView yearData;
	String version;
	// 时间
	private int mYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_wellatix);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		buildNo = (TextView) findViewById(R.id.buildNo);
		yearData = (TextView) findViewById(R.id.yearData);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle.setText("关于青禾宝");

		// The year comes from the device clock each time the screen is created.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		yearData.setText("Copyright © 2006-" + String.valueOf(mYear));

		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the lookup throws, version keeps its null default when it is passed to buildNo.
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		buildNo.setText(version);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			// Closes this screen and returns to the previous one in the back stack.
			finish();
			break;
		}
	}
}
