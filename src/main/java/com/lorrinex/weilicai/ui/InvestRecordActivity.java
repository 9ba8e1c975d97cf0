/*
 * Shows an investment record screen with a fixed title; its back view only finishes the activity.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class InvestRecordActivity extends FatherActivity {

	private LinearLayout back;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_record);

		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTitle.setText("投资记录");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvestRecordActivity.this.finish();
			}
		});
	}

}
