/*
 * Stand-in for the LianLian pay SDK (com.yintong.pay.utils, not served by any registry). Billing: a payment always answers "not paid".
 */
package com.yintong.pay.utils;

import android.app.AlertDialog;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class BaseHelper {

	/** 对象中非空的字段（取自其 String getter）转成 JSON */
	public static String toJSONString(Object obj) {
		return new JSONObject(fields(obj)).toString();
	}

	/** 待签名串：非空字段按名字排序，k=v&k=v，不含 sign */
	public static String sortParam(PayOrder order) {
		return sortParam(fields(order));
	}

	/** 解析失败时返回空对象 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Context context, String title, String msg, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(msg)
				.setPositiveButton("确认", null).show();
	}

	static String sortParam(JSONObject json) {
		Map<String, String> map = new TreeMap<String, String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			map.put(key, json.optString(key));
		}
		return sortParam(map);
	}

	private static String sortParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			if ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private static Map<String, String> fields(Object obj) {
		Map<String, String> map = new TreeMap<String, String>();
		for (Method m : obj.getClass().getMethods()) {
			String name = m.getName();
			if (name.startsWith("get") && name.length() > 3 && m.getParameterTypes().length == 0
					&& m.getReturnType() == String.class) {
				try {
					String value = (String) m.invoke(obj);
					if (value != null && !value.isEmpty()) {
						map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), value);
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}
}
