/*
 * Static format checks. Each runs a precompiled regex with matches(), so the whole string must fit
 * the pattern, not just part of it.
 */
package com.lorrinex.weilicai.util;

import java.util.regex.Pattern;

/**
 * 登录名、手机号、邮箱格式校验
 */
public class VerificationUtil {

	/** 1 开头的 11 位手机号 */
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile(
			"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
	/** 字母开头，字母、数字、下划线，共 4 到 16 位 */
	private static final Pattern USER_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{3,15}");

	public static boolean isMobile(String str) {
		return MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return EMAIL.matcher(str).matches();
	}

	public static boolean isUserName_login(String str) {
		return USER_NAME.matcher(str).matches();
	}
}
