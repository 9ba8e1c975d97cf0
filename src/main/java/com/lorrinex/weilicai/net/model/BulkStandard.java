/*
 * Holds one loan product's listing fields plus UI state, and validates a typed investment amount.
 * The three-argument checkAmount supplies minInvest and surplusAmount as bounds. The five-argument
 * form returns true when the minimum is empty; otherwise it tests empty input, below minimum,
 * above remaining, leaving under 100, then multiple of 100, in that order. Each failure shows a
 * toast or dialog and returns false.
 */
package com.lorrinex.weilicai.net.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.StringUtil;

public class BulkStandard {
	public String productId;
	public String productName;

	public String yearRate;
	public String period;
	public String minInvest;

	public String surplusAmount;// 剩余投资
	public String sellAmount;// 总投资
	public String sellStatus;
	public String percentage;
	public String level;
	public String levelUrl;
	public String perMonthFee;
	/**
	 * UI state defaults: isClick "F", isShow and buyAmount empty, and the boxed Booleans start
	 * false rather than null.
	 */
	public String isClick = "F";
	public String isShow = "";
	public Boolean bIsShow = false;
	public Boolean isShowSJX = false;
	public String buyAmount = "";

	public boolean checkAmount(Context context, String byAmount, EditText etAmount) {
		return checkAmount(context, byAmount, minInvest, surplusAmount, etAmount);
	}

	public boolean checkAmount(Context context, String byAmount, String minInvestAmount, String reaminAmount,
			final EditText etAmount) {
		boolean result = false;

		// When StringUtil.isEmpty reports the minimum as empty, any input passes without being
		// parsed.
		if (!StringUtil.isEmpty(minInvestAmount)) {
			// Catches an empty field and a lone decimal point, neither of which Double.parseDouble
			// accepts; any other input must be numeric.
			if (byAmount.equals("") || byAmount.equals(".")) {

				Toast toast = Toast.makeText(context, "请您输入金额", Toast.LENGTH_SHORT);
				toast.show();
			} else if (Double.parseDouble(byAmount) < Double.parseDouble(minInvestAmount)) {
				Toast toast = Toast.makeText(context,
						"起投金额为" + CommonUtil.customFormat("###,###", Double.parseDouble(minInvestAmount)) + "元",
						Toast.LENGTH_SHORT);
				toast.show();
			} else if (Double.parseDouble(byAmount) > Double.parseDouble(reaminAmount)) {

				// The remaining amount is formatted with the ###,### pattern into the sb_syjetx
				// string resource.
				String text = context.getResources().getString(R.string.sb_syjetx,
						CommonUtil.customFormat("###,###", Double.parseDouble(reaminAmount)));
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.show();
			} else if (Double.parseDouble(reaminAmount) - Double.parseDouble(byAmount) < 100
					&& Double.parseDouble(reaminAmount) - Double.parseDouble(byAmount) > 0) {
				// This runs before the multiple-of-100 test here, so with remaining 1050 an input
				// of 980 (leaving 70) gets this dialog rather than the multiple-of-100 toast; the
				// method returns false without waiting for a button.
				new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("亲，因按照您输入的金额投标后剩余金额不足以单独投资，故请您全部购买，以能尽快成标开始计息。")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Writes back the raw remaining string; the check call has already
								// returned false.
								etAmount.setText(reaminAmount);
							}
						}).show();
			} else if (Double.parseDouble(byAmount) % 100 != 0
					&& Double.parseDouble(byAmount) != Double.parseDouble(reaminAmount)) {
				// With remaining 2000, an input of 1050 leaves 50 after % 100 and is not the whole
				// remainder, so it lands here.
				Toast toast = Toast.makeText(context, "输入的金额不是100的整数倍", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// Valid: at least the minimum, not above the remainder, leaves 0 or at least 100,
				// and is a multiple of 100 or the whole remainder.
				result = true;
			}
		} else {
			// No minimum set, so the amount is accepted unchecked, even when empty.
			result = true;
		}

		return result;
	}

}
