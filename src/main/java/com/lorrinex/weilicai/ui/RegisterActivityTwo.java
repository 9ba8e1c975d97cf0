/*
 * Registration step screen with three exits: back closes it, next opens RegisterActivitySix, and
 * login opens LoginActivity. Both forward actions finish this screen after starting the next one,
 * so it does not stay beneath them in the back stack.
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

public class RegisterActivityTwo extends FatherActivity{

	private Button login, last;
	private LinearLayout back;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		last = (Button) findViewById(R.id.last);
		login = (Button) findViewById(R.id.login);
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
				// Six in turn leads to RegisterActivityFive, so this is the first of a chained
				// sequence.
				Intent intent = new Intent(RegisterActivityTwo.this, RegisterActivitySix.class);
				startActivity(intent);
				finish();
			}
		});
		login.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(RegisterActivityTwo.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});


	}
}
