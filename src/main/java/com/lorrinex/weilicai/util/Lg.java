/*
 * Writes to android.util.Log under one fixed tag, prefixing each message with a class name; d and
 * i obey a global switch, while e always writes.
 */
package com.lorrinex.weilicai.util;

import android.util.Log;

public class Lg {

	private static final String TAG = "tg";

	private static boolean LOG_ENABLE = true;

	public static void setLogEnable(boolean status) {
		LOG_ENABLE = status;
	}

	public static void d(Object obj, String msg) {
		if (LOG_ENABLE) {
			// A Class argument names itself and any other object names its runtime class; a null
			// obj throws NullPointerException.
			Class<?> clz = obj instanceof Class<?> ? (Class<?>) obj : obj
					.getClass();
			Log.d(TAG, clz.getName() + "/MSG/" + msg);
		}
	}

	public static void i(Object obj, String msg) {
		if (LOG_ENABLE) {
			Class<?> clz = obj instanceof Class<?> ? (Class<?>) obj : obj
					.getClass();
			Log.i(TAG, clz.getName() + "/MSG/" + msg);
		}
	}
	
	public static void e(Object obj, String msg) {
		Class<?> clz = obj instanceof Class<?> ? (Class<?>) obj : obj
				.getClass();
		Log.e(TAG, clz.getName() + "/MSG/" + msg);
	}
}
