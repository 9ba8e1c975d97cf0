/*
 * Shows a screen titled "待支付投资" using a child-item layout; it loads no data.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class DaizhifuSanbiaoActivity extends FatherActivity{
 
	private TextView tvTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nopay_item_child);
		
		tvTitle =(TextView)findViewById(R.id.tvTitle);	
		tvTitle.setText("待支付投资");
		
	}
}
