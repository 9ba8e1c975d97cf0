/*
 * Stand-in for the LianLian pay SDK (com.yintong.pay.utils, not served by any registry). Billing: a payment answers "not paid" unless a test's own call to MobileSecurePayer.setTestPaid(true) says paid.
 */
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	private static volatile boolean testPaid;

	/** 只供测试调用：true 时支付结果为已付款（带正确签名），默认未付款 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/** 把支付结果（JSON 字符串）作为 msg.obj 发给 handler */
	public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestServer) {
		JSONObject result = new JSONObject();
		try {
			if (testPaid) {
				JSONObject order = BaseHelper.string2JSON(content);
				result.put("ret_code", "0000");
				result.put("ret_msg", "交易成功");
				result.put("result_pay", "SUCCESS");
				result.put("oid_partner", order.optString("oid_partner"));
				result.put("no_order", order.optString("no_order"));
				result.put("dt_order", order.optString("dt_order"));
				result.put("money_order", order.optString("money_order"));
				result.put("sign_type", "MD5");
				result.put("sign", Md5Algorithm.getInstance().sign(BaseHelper.sortParam(result),
						ResultChecker.MD5_KEY));
			} else {
				result.put("ret_code", "1006");
				result.put("ret_msg", "用户中途取消支付");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
		return true;
	}
}
