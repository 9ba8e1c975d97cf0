/*
 * Holds a group product's figures and optional ladder tiers, computes the tier rate and projected
 * profit for an amount, and validates a typed amount. getProfit applies getRate's percentage over
 * the period in days on a 365-day year. The five-argument checkAmount strips commas from the
 * input, then tests empty, below minimum, multiple of 100, above remaining and leaving under 100,
 * in that order; the first failure shows a message and returns false.
 */
package com.lorrinex.weilicai.net.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.Json2JavaTool;
import com.lorrinex.weilicai.util.StringUtil;

import java.util.List;

public class GroupStandard {
	public String productId;
	public String productName;

	public String yearRate;
	public String period;
	public String minInvest;
	public String surplusAmount;// 剩余投资

	public String sellAmount;// 总投资
	public String sellStatus;
	public String percentage;
	public String maxProfit;

	public String minProfit;

	/**
	 * getRate compares this with "T"; any other value, or a null ladderList, leaves the flat
	 * minProfit rate.
	 */
	public String isLadder;
	@Json2JavaTool.FromJsonArray(clazz = Ladder.class)
	public List<Ladder> ladderList;
	/**
	 * UI state defaults: isClick "F", buyAmount empty, isShow "T", continuStatus "0", and the
	 * boxed Booleans false rather than null.
	 */
	public String isClick = "F";

	public String buyAmount = "";
	public Boolean isShowT = false;
	public Boolean isShowSJX = false;
	public String isShow = "T";
	public String continuStatus = "0";

	/**
	 * Starts from minProfit and, for ladder products, takes the first tier whose range holds
	 * input. E.g. tiers [0, 10000) at 6 and [10000, …) at 7: input 5000 gives 6, 20000 gives 7. An
	 * input matching no tier keeps minProfit.
	 */
	public float getRate(float input) {
		float fResult = Float.parseFloat(minProfit);
		if (isLadder.equals("T") && ladderList != null) {
			for (int i = 0; i < ladderList.size(); i++) {
				Ladder ladder = ladderList.get(i);
				// The last tier is tested by its minimum alone, so any amount at or above it gets
				// its rate regardless of maxInvestAmt.
				if (i == ladderList.size() - 1 && input >= Float.parseFloat(ladder.minInvestAmt)) {
					fResult = Float.parseFloat(ladder.profit);
					break;
				}
				// Other tiers match min inclusive, max exclusive, so an amount equal to a boundary
				// falls into the higher tier.
				if (input < Float.parseFloat(ladder.maxInvestAmt) && input >= Float.parseFloat(ladder.minInvestAmt)) {
					fResult = Float.parseFloat(ladder.profit);
					break;
				}
			}
		}
		return fResult;

	}

	// 根据利率，天数，收益
	public String getProfit(float input) {

		// Simple interest in float: rate / 100 × period days × amount / 365; e.g. 7% for 90 days
		// on 10000 gives 0.07 × 90 × 10000 / 365 ≈ 172.60, then formatted with the ###,###.##
		// pattern.
		String jine = CommonUtil.customFormat("###,###.##", getRate(input) / 100 * Float.parseFloat(period)
				* (input) / 365);
		return jine;
	}

	/**
	 * Uses this product's minInvest and surplusAmount fields as the bounds.
	 */
	public boolean checkAmount(Context context, String byAmount, EditText etAmount) {
		return checkAmount(context, byAmount, minInvest, surplusAmount, etAmount);
	}

	public boolean checkAmount(Context context, String byAmount, String minInvestAmount, String reaminAmount,
			final EditText etAmount) {
		boolean result = false;

		// An empty minimum skips every check, including the empty-input one.
		if (!StringUtil.isEmpty(minInvestAmount)) {
			// Input may carry thousands separators: each parse of byAmount strips commas first,
			// while minInvestAmount and reaminAmount are parsed as they are.
			if (StringUtil.isEmpty(byAmount)) {

				Toast toast = Toast.makeText(context, "请您输入金额", Toast.LENGTH_LONG);
				toast.show();
			} else if (Double.parseDouble(byAmount.replace(",", "")) < Double.parseDouble(minInvestAmount)) {
				// Here the minimum is passed to customFormat as the raw string, not a parsed
				// double.
				Toast toast = Toast.makeText(context,
						"起投金额为" + CommonUtil.customFormat("###,###", minInvestAmount) + "元", Toast.LENGTH_LONG);
				toast.show();
			}

			else if (Double.parseDouble(byAmount.replace(",", "")) % 100 != 0
					&& Double.parseDouble(byAmount.replace(",", "")) != Double.parseDouble(reaminAmount)) {
				// Here the multiple-of-100 check comes before the remaining checks and exempts
				// buying the whole remainder.
				Toast toast = Toast.makeText(context, "输入的金额不是100的整数倍", Toast.LENGTH_LONG);
				// E.g. input "1,250" parses to 1250 and lands here unless the remainder is exactly
				// 1250.
				toast.show();
			} else if (Double.parseDouble(byAmount.replace(",", "")) > Double.parseDouble(reaminAmount)) {

				// The remaining amount is formatted with the ###,### pattern into the sb_syjetx
				// string resource.
				String text = context.getResources().getString(R.string.sb_syjetx,
						CommonUtil.customFormat("###,###", Double.parseDouble(reaminAmount)));
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.show();
			} else if (Double.parseDouble(reaminAmount) - Double.parseDouble(byAmount.replace(",", "")) < 100
					&& Double.parseDouble(reaminAmount) - Double.parseDouble(byAmount.replace(",", "")) > 0) {
				// Reached when 0 < remaining − amount < 100: with remaining 1050, "1,000" passes
				// the tests above and leaves 50, so this dialog shows and the method returns false
				// at once.
				new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("亲，按照您输入的金额购买后，项目剩余金额不足以单独投资，请您全部购买吧。")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							// Cancel only closes the dialog and keeps the typed amount.
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								// Writes the remainder back in ###,### form; the comma stripping
								// above lets that text parse when it is checked again.
								etAmount.setText(CommonUtil.customFormat("###,###", Double.parseDouble(reaminAmount)));
							}
						}).show();
			} else

			{
				// Reached when the amount is at least the minimum, a multiple of 100 or the whole
				// remainder, not above it, and leaves 0 or at least 100.
				result = true;
			}
		} else {
			// The minimum counts as empty, so the input is accepted without any parsing.
			result = true;
		}

		return result;
	}
}
