/*
 * Wraps one inflated pay-card row: it keeps the card's name, card number and identity number, plus
 * handles to the row's views, so callers can change the icon, the check image and which divider
 * shows. The row is built once in the constructor and reused, so each instance owns exactly one
 * view.
 */
package com.lorrinex.weilicai.ui.pay.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class PayCard {
	/**
	 * Mirrors the check image shown in ivSelect; setChecked updates both together.
	 */
	private boolean isChecked;
	private ImageView ivSelect;
	private TextView tvCard;
	private TextView tvInfo;
	private ImageView ivIcon;
	private View vShortLine;
	private View vLongLine;
	private View view;

	private String cardNo;
	private String idCardNo;
	private String name = "";

	public PayCard(LayoutInflater inflater, String name, String tailNo,
			String info, String cardNo, String idCardNo) {
		this.cardNo = cardNo;
		this.name = name;
		this.idCardNo = idCardNo;

		// Inflated with a null parent, so the row is not attached here; it joins a parent only
		// when a container adds it.
		view = inflater.inflate(R.layout.paycard_item, null);
		ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
		tvCard = (TextView) view.findViewById(R.id.tvCard);
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

		vShortLine = view.findViewById(R.id.vShortLine);
		vLongLine = view.findViewById(R.id.vLongLine);

		tvCard.setText(name + "   " + tailNo);
		tvInfo.setText(info);
	}

	public String getName() {
		return name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getIdentityNo() {
		return idCardNo;
	}

	public void setLongLine() {
		vShortLine.setVisibility(View.GONE);
		vLongLine.setVisibility(View.VISIBLE);
	}

	public void setDrwable(int rId) {
		ivIcon.setImageResource(rId);
	}

	public View getView() {
		return view;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		if (isChecked)
			ivSelect.setImageResource(R.drawable.bg_checkbox_p);
		else
			ivSelect.setImageResource(R.drawable.bg_checkbox_n);
	}

	public boolean isChecked() {
		return isChecked;
	}

}
