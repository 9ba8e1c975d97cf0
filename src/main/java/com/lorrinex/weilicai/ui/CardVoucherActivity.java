/*
 * Shows two tabs in one container, vouchers and bank cards. Each tab is backed by a fragment that
 * is added once under its own tag and afterwards only shown or hidden. onCreate first looks the
 * fragments up by tag, so after a recreation the manager's restored fragments are reused rather
 * than added again, and then it selects the voucher tab; tapping a tab calls the same showTab.
 */
package com.lorrinex.weilicai.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.ui.fragment.MyCardFragment;
import com.lorrinex.weilicai.ui.fragment.MyVoucherFragment;

/**
 * 我的卡券：两个标签，我的券（MyVoucherFragment）和我的银行卡（MyCardFragment）
 */
public class CardVoucherActivity extends FatherActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView tvTitle;
	private RelativeLayout rlMyVouchers, rlMyCards;
	private TextView tvMyVouchers, tvMyCards;
	private View vVoucherTab, vCardTab;

	private Fragment voucherFragment, cardFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_voucher);
		back = (LinearLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rlMyVouchers = (RelativeLayout) findViewById(R.id.rlMyVouchers);
		rlMyCards = (RelativeLayout) findViewById(R.id.rlMyCards);
		tvMyVouchers = (TextView) findViewById(R.id.tvMyVouchers);
		tvMyCards = (TextView) findViewById(R.id.tvMyCards);
		vVoucherTab = findViewById(R.id.vVoucherTab);
		vCardTab = findViewById(R.id.vCardTab);

		tvTitle.setText("我的卡券");
		back.setOnClickListener(this);
		rlMyVouchers.setOnClickListener(this);
		rlMyCards.setOnClickListener(this);

		// These are null on a fresh start and non-null when the fragment manager has restored them
		// after a recreation.
		voucherFragment = getSupportFragmentManager().findFragmentByTag("voucher");
		cardFragment = getSupportFragmentManager().findFragmentByTag("card");
		// 默认显示我的券
		showTab(true);
	}

	/** 切换标签：每个标签一个碎片，切换时显示/隐藏 */
	private void showTab(boolean voucher) {
		Fragment target;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (voucher) {
			if (voucherFragment == null) {
				voucherFragment = new MyVoucherFragment();
				ft.add(R.id.carOrVoucher, voucherFragment, "voucher");
			}
			target = voucherFragment;
		} else {
			if (cardFragment == null) {
				cardFragment = new MyCardFragment();
				ft.add(R.id.carOrVoucher, cardFragment, "card");
			}
			target = cardFragment;
		}
		// Hiding the other tab's fragment, if it exists yet, keeps only one fragment visible in
		// the shared container.
		Fragment other = voucher ? cardFragment : voucherFragment;
		if (other != null) {
			ft.hide(other);
		}
		// The target is shown in both cases, so a fragment hidden by an earlier switch becomes
		// visible again.
		ft.show(target);
		ft.commit();

		// The selected tab's text turns red and its underline view becomes visible. The other
		// tab's text turns dark grey and its underline becomes INVISIBLE, so it still takes up
		// space and the layout does not shift.
		tvMyVouchers.setTextColor(Color.parseColor(voucher ? "#f13838" : "#333333"));
		tvMyCards.setTextColor(Color.parseColor(voucher ? "#333333" : "#f13838"));
		vVoucherTab.setVisibility(voucher ? View.VISIBLE : View.INVISIBLE);
		vCardTab.setVisibility(voucher ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rlMyVouchers:
			showTab(true);
			break;
		case R.id.rlMyCards:
			showTab(false);
			break;
		default:
			break;
		}
	}
}
