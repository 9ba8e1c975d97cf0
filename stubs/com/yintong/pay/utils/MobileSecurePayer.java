/*
 * Stand-in for the LianLian pay SDK (com.yintong.pay.utils, not served by any registry). Billing: a payment always answers "not paid".
 */
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	/** 把支付结果（JSON 字符串）作为 msg.obj 发给 handler：未付款 */
	public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestServer) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", "1006");
			result.put("ret_msg", "用户中途取消支付");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
		return true;
	}
}
