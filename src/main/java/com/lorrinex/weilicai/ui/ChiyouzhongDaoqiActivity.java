/*
 * Shows the held-investments layout and sets its title to "持有中投资"; it binds no data and registers
 * no listeners.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class ChiyouzhongDaoqiActivity extends FatherActivity {
    private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chiyouzhong_daoqi);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("持有中投资");
	}

}
