/*
 * Shows the withdrawal-confirmation layout with its title set, and closes itself when the back
 * area is tapped; it loads no data and keeps only two view references.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class DrawActivityOne extends FatherActivity{
	
	private LinearLayout back;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_draw_sure_one);
	
	back = (LinearLayout) findViewById(R.id.back);
	tvTitle = (TextView) findViewById(R.id.tvTitle);
	
	tvTitle.setText("提现信息确认 ");
	
	back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DrawActivityOne.this.finish();		
			}
		});
	}
}
