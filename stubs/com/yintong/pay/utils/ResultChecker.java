/*
 * Stand-in for the LianLian pay SDK (com.yintong.pay.utils, not served by any registry). Billing: a payment always answers "not paid".
 */
package com.yintong.pay.utils;

import org.json.JSONObject;

public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/** 商户 MD5 密钥：与 LianLianPayModel 给订单签名时用的占位值相同 */
	static final String MD5_KEY = "YOUR_MD5_KEY";

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** 用同样的 MD5 规则验证结果中的 sign */
	public int checkSign() {
		JSONObject json = BaseHelper.string2JSON(content);
		String sign = json.optString("sign");
		if (!sign.isEmpty() && sign.equals(Md5Algorithm.getInstance().sign(BaseHelper.sortParam(json), MD5_KEY))) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
