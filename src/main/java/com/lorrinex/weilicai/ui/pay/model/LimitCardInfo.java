/*
 * Holds one bank's card-limit entry and inflates a row view for it showing the icon, the name and
 * the limit text.
 */
package com.lorrinex.weilicai.ui.pay.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class LimitCardInfo {
	public int iconResId;
	public String cardName;
	public String limitInfo;

	public LimitCardInfo() {

	}

	public LimitCardInfo(int iconResId, String cardName, String limitInfo) {
		this.cardName = cardName;
		this.limitInfo = limitInfo;
		this.iconResId = iconResId;
	}

	private TextView tvCardName;
	private TextView tvLimitInfo;
	private ImageView ivIcon;
	private View vLine;

	/**
	 * Each call inflates a new row and points the view fields at it, so hideLine must come after
	 * getView and affects only the row built most recently.
	 */
	public View getView(LayoutInflater inflater) {

		View bankView = inflater.inflate(R.layout.activity_limit_card_info_item, null);

		tvCardName = (TextView) bankView.findViewById(R.id.tvCardName);
		tvLimitInfo = (TextView) bankView.findViewById(R.id.tvLimitInfo);
		ivIcon = (ImageView) bankView.findViewById(R.id.ivIcon);
		vLine = bankView.findViewById(R.id.vLine);

		tvCardName.setText(cardName);
		tvLimitInfo.setText(limitInfo);
		ivIcon.setBackgroundResource(iconResId);

		return bankView;
	}

	public void hideLine() {
		vLine.setVisibility(View.INVISIBLE);
	}
}
