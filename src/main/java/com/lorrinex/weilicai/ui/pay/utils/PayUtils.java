/*
 * Checks a bank card number with the Luhn sum, e.g. 79927398713 passes because its adjusted digit
 * sum is 70.
 */
package com.lorrinex.weilicai.ui.pay.utils;

/**
 * 支付相关工具
 */
public class PayUtils {

	/**
	 * 银行卡号校验（Luhn 算法）：全为数字，且从右起偶数位乘 2（大于 9 减 9）后各位之和能被 10 整除。
	 * 卡号中不能有空格。
	 */
	public static boolean checkBankCard(String cardNo) {
		// Rejects null, any non-digit character, and strings shorter than two digits.
		if (cardNo == null || !cardNo.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int d = cardNo.charAt(i) - '0';
			if (doubled) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
