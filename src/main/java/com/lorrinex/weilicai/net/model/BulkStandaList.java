/*
 * Holds one product's figures and two comment lists, and validates an amount the user typed before
 * a purchase. The three-argument checkAmount passes the remaining field as the cap to the
 * four-argument one, which tests in order: empty input, below minInvest, not a multiple of 100,
 * above the remainder, and leaving a remainder under 100. The first failing test shows a toast or
 * dialog and returns false; only input passing every test returns true.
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

import java.util.List;

public class BulkStandaList {
	public String productId;
	public String productName;
	public String profit;
	public String period;
	public String amount;
	public String minInvest;
	public String isOver;
	public String second;
	public String timeStatus;
	public String remaining;
	public String isCustom;
	public String qgProductName;
	public String qgProductContent;
	public String qgProductTitle;
	public String qgImageUrl;
	public String qgProductUrl;
	public String qgProductProfit;
	public String qgProductPeriod;
	public String qgProductEarning;
	public String qgCount;
	public String attentiveCount;
	/**
	 * Two separate lists: commentList holds BulkStandar text entries, commentRecordList holds
	 * BulkStanda records.
	 */
	@Json2JavaTool.FromJsonArray(clazz = BulkStandar.class)
	public List<BulkStandar> commentList;
	@Json2JavaTool.FromJsonArray(clazz = BulkStanda.class)
	public List<BulkStanda> commentRecordList;

	/**
	 * Uses this product's remaining field as the cap; minInvest is read from the field inside the
	 * overload.
	 */
	public boolean checkAmount(Context context, String byAmount, EditText etAmount) {
		return checkAmount(context, byAmount, remaining, etAmount);
	}

	/**
	 * qg检查输入金额
	 */
	public boolean checkAmount(Context context, String byAmount, String remainingAmount, final EditText etAmount) {
		boolean result = false;

		// Only the empty string is caught here; every later branch calls Double.parseDouble, so
		// byAmount, minInvest and remainingAmount must all be numeric strings.
		if (byAmount.equals("")) {
			Toast toast = Toast.makeText(context, "请输入要抢购的金额", Toast.LENGTH_SHORT);
			toast.show();
		} else if (Double.parseDouble(byAmount) < Double.parseDouble(minInvest)) {

			// The minimum is shown as the raw minInvest string after the currency sign,
			// unformatted.
			Toast toast = Toast.makeText(context, "起投金额为￥" + minInvest, Toast.LENGTH_SHORT);
			toast.show();
		} else if (Double.parseDouble(byAmount) % 100 != 0
				&& Double.parseDouble(byAmount) != Double.parseDouble(remainingAmount)) {

			// For example, 250 leaves a remainder of 50 and is rejected unless it is the whole
			// remaining amount, while 300 passes.
			Toast toast = Toast.makeText(context, "输入的金额不是100的整数倍", Toast.LENGTH_SHORT);
			toast.show();
		} else if (Double.parseDouble(byAmount) > Double.parseDouble(remainingAmount)) {

			// The remaining amount is formatted with the ###,### pattern into the sb_sykgjetx
			// string resource.
			String text = context.getResources().getString(R.string.sb_sykgjetx,
					CommonUtil.customFormat("###,###", Double.parseDouble(remainingAmount)));
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.show();
		} else if (Double.parseDouble(remainingAmount) - Double.parseDouble(byAmount) < 100
				&& Double.parseDouble(remainingAmount) - Double.parseDouble(byAmount) > 0) {
			// Reached when 0 < remaining − amount < 100: with remaining 1050, an input of 1000
			// passes the checks above and leaves 50, so this dialog shows. The method returns
			// false at once without waiting for a button.
			new AlertDialog.Builder(context).setTitle("温馨提示")
					.setMessage("亲，按照您输入的金额购买后，项目剩余金额不足以单独投资，请您全部购买吧。")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						// Cancel only closes the dialog and keeps the typed amount.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Fills the field with the remaining string as received, unformatted;
							// the check call has already returned false.
							etAmount.setText(remainingAmount);
						}
					}).show();
		} else {
			// Reached only when the amount is at least minInvest, a multiple of 100 or the whole
			// remainder, not above the remainder, and leaves 0 or at least 100.
			result = true;
		}

		return result;
	}

}
