/*
 * Pairs a value TextView with an optional container row: setValue always writes to the TextView,
 * while show and hide switch the row between VISIBLE and GONE.
 */
package com.lorrinex.weilicai.ui.model;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoConfirmView {
	private LinearLayout ll;
	private TextView tv;

	public InfoConfirmView(LinearLayout ll, TextView tv) {
		this.ll = ll;
		this.tv = tv;
	}

	public InfoConfirmView(TextView tv) {
		// Without a row, show and hide do nothing because ll stays null.
		this(null, tv);
	}

	public void show() {
		if (ll != null) {
			ll.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (ll != null) {
			ll.setVisibility(View.GONE);
		}
	}

	public void setValue(String value) {
		tv.setText(value);
	}

	public void setValue(SpannableStringBuilder value) {
		tv.setText(value);
	}
}
