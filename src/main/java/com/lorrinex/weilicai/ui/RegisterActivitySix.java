/*
 * Registration step screen: back closes it, and the next button opens RegisterActivityFive and
 * then finishes this screen. Because this screen is finished, pressing back from Five does not
 * return here.
 */
package com.lorrinex.weilicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class RegisterActivitySix extends FatherActivity{

	private Button last;
	private LinearLayout back;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_six);
		last = (Button) findViewById(R.id.last);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("注册");
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		last.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so Five starts with nothing from this screen.
				Intent intent = new Intent(RegisterActivitySix.this, RegisterActivityFive.class);
				startActivity(intent);
				finish();
			}
		});


	}
}
