/*
 * Shows the withdrawal result after a successful batch request. The finish button is the way out:
 * it sends MyMoneyActivity's broadcast and returns to that screen, while the title-bar back area
 * is hidden and a single back-key press is consumed.
 */
package com.lorrinex.weilicai.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class DrawActivityResult extends FatherActivity {
    private LinearLayout back;
    private TextView tvTitle;
    private Button wancheng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draw_result);
        back=(LinearLayout) findViewById(R.id.back);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("提现结果详情");
        wancheng=(Button) findViewById(R.id.wancheng);
        // INVISIBLE keeps the space in the title bar but hides the back area and stops it taking
        // taps.
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        wancheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The broadcast is sent before navigating back.
                MyMoneyActivity.sendBroadcast(DrawActivityResult.this);
                backTo(MyMoneyActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Swallow the back key so the user leaves via the finish button
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            // Repeated back events (repeat count above zero) and all other keys fall through to
            // the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }   
}
