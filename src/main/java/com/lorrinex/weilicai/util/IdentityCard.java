/*
 * Validates a resident ID number in stages, and any failing stage returns false. The stages are:
 * shape (15 digits, or 17 digits plus a digit or X), the area prefix, the birth date, and, for
 * 18-character numbers, the check character. idStr must not be null, because the matcher is
 * applied to it directly.
 */
package com.lorrinex.weilicai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 居民身份证号码校验（15 位或 18 位）：省级行政区代码、出生日期、18 位的校验码。
 */
public class IdentityCard {

	/** 省级行政区代码（号码前两位） */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41",
			"42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82", "91" };

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };

	/** 加权和模 11 对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };

	private static final Pattern ID_15 = Pattern.compile("\\d{15}");
	private static final Pattern ID_18 = Pattern.compile("\\d{17}[\\dXx]");

	/**
	 * @return 号码有效时为 true
	 */
	public static boolean idCardValidate(String idStr) throws ParseException {
		String birthday;
		if (ID_18.matcher(idStr).matches()) {
			birthday = idStr.substring(6, 14);
		} else if (ID_15.matcher(idStr).matches()) {
			// 15 位号码的出生年份只有两位，都是 19xx 年
			birthday = "19" + idStr.substring(6, 12);
		} else {
			return false;
		}

		boolean areaOk = false;
		String area = idStr.substring(0, 2);
		for (String code : AREA_CODES) {
			if (code.equals(area)) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return false;
		}

		// 日期须真实存在（格式化回来与原文相同），不早于 1900 年，不晚于今天
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = format.parse(birthday);
		// SimpleDateFormat is lenient by default, so 19990230 parses as 2 March. Formatting it
		// back gives 19990302, which differs from the input and fails the check.
		if (!format.format(date).equals(birthday)
				|| Integer.parseInt(birthday.substring(0, 4)) < 1900
				|| date.after(new Date())) {
			return false;
		}

		if (idStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the first 17 digits. Its remainder mod 11 picks the expected
				// character from CHECK_CODES, e.g. remainder 2 requires X; a lowercase x passes
				// through toUpperCase.
				sum += (idStr.charAt(i) - '0') * WEIGHTS[i];
			}
			return CHECK_CODES[sum % 11] == Character.toUpperCase(idStr.charAt(17));
		}
		return true;
	}
}
