/*
 * Keeps an ordered list of pay-card rows, shows them in a container and acts as a single-choice
 * list. addCard picks each card's icon by looking up its name in a fixed name-to-drawable table
 * and stores the card. updateView rebuilds the container and makes this manager every row's click
 * handler. A click checks that card alone, stores it as the selection and then notifies the
 * registered listener.
 */
package com.lorrinex.weilicai.ui.pay.model;

import android.view.View;
import android.widget.LinearLayout;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCardManager implements View.OnClickListener {
	public interface OnPayCardClick {
		public void onPayCardClick();
	}

	public final static String BANK_GF = "广发银行";
	public final static String BANK_JT = "交通银行";
	public final static String BANK_PA = "平安银行";
	public final static String BANK_PF = "浦发银行";
	public final static String BANK_XY = "兴业银行";
	public final static String BANK_ZS = "招商银行";
	
	public final static String BANK_ELSE = "其他银行";
	public final static String BANK_ZG = "中国银行";
	public final static String BANK_ZGGS = "中国工商银行";
	public final static String BANK_GD = "中国光大银行";
	public final static String BANK_JS = "中国建设银行";
	public final static String BANK_MS = "中国民生银行";
	public final static String BANK_NY = "中国农业银行";
	public final static String BANK_YZCX = "中国邮政储蓄银行";
	public final static String BANK_ZX = "中信银行";

	/**
	 * Maps a card name to its icon drawable; the BANK_ELSE entry is the fallback for any name not
	 * in the table.
	 */
	private Map<String, Integer> icons = new HashMap<String, Integer>();

	private PayCard payCard = null;
	private OnPayCardClick listener = null;
	private List<PayCard> payCardList;
	private LinearLayout llContainer;

	public PayCardManager(LinearLayout llContainer) {
		this.llContainer = llContainer;

		icons.put(BANK_GF, R.drawable.icon_gf);
		icons.put(BANK_JT, R.drawable.icon_jt);
		icons.put(BANK_PA, R.drawable.icon_pa);
		icons.put(BANK_PF, R.drawable.icon_pf);
		icons.put(BANK_ELSE, R.drawable.icon_else);
		icons.put(BANK_XY, R.drawable.icon_xy);
		icons.put(BANK_ZS, R.drawable.icon_zs);

		icons.put(BANK_ZGGS, R.drawable.icon_zggs);
		icons.put(BANK_GD, R.drawable.icon_gd);
		icons.put(BANK_JS, R.drawable.icon_js);
		icons.put(BANK_MS, R.drawable.icon_ms);
		icons.put(BANK_NY, R.drawable.icon_ny);
		icons.put(BANK_ZG, R.drawable.icon_zg);
		icons.put(BANK_YZCX, R.drawable.icon_yzcx);
		icons.put(BANK_ZX, R.drawable.icon_zx);
	}

	public void addListener(OnPayCardClick listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the card; nothing appears on screen until updateView runs.
	 */
	public void addCard(PayCard payCard) {
		if (payCardList == null)
			payCardList = new ArrayList<PayCard>();

		// 若卡名为空, 则此卡不显示
		if (StringUtil.isEmpty(payCard.getName()))
			return;

		// Starts from the fallback icon, so a card whose name has no entry still gets one.
		int resId = icons.get(BANK_ELSE);
		if (icons.get(payCard.getName()) != null)
			resId = icons.get(payCard.getName());

		payCard.setDrwable(resId);

		payCardList.add(payCard);
	}

	public void removeAllCard() {
		if (payCardList != null)
			payCardList.clear();
	}

	public void updateView() {
		if (payCardList == null)
			payCardList = new ArrayList<PayCard>();

		// Clearing first lets updateView be called again after removeAllCard or new adds without
		// duplicating rows.
		llContainer.removeAllViews();

		for (int i = 0; i < payCardList.size(); i++) {
			PayCard pc = payCardList.get(i);
			View view = pc.getView();
			// Only the last row swaps its short divider for the long one.
			if (i == payCardList.size() - 1)
				pc.setLongLine();

			llContainer.addView(view);
			// The tag carries the card to onClick, which reads it back to know which card was
			// tapped.
			view.setTag(pc);
			view.setOnClickListener(this);
		}
	}

	public void setChecked(PayCard payCard) {
		// Tapping a card that is already checked leaves it checked, because there is no toggle
		// off; clearing the selection needs setNoChecked.
		boolean temp = payCard.isChecked();
		if (!temp) {// 本来未选中
			for (int i = 0; i < payCardList.size(); i++) {// 全部不选中
				payCardList.get(i).setChecked(false);
			}

			payCard.setChecked(true);// 本卡设置为选中
		}
		this.payCard = payCard;
	}

	public void setNoChecked() {
		if (payCardList != null)
			for (int i = 0; i < payCardList.size(); i++) {// 全部不选中
				payCardList.get(i).setChecked(false);
			}
		this.payCard = null;
	}

	public PayCard getSelectPayCard() {
		return payCard;
	}

	@Override
	public void onClick(View view) {
		PayCard payCard = (PayCard) view.getTag();
		setChecked(payCard);

		if (listener != null)
			listener.onPayCardClick();

	}

}
