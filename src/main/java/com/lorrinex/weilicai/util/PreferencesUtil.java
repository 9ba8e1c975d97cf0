/*
 * Reads and writes float values in Library.preferences by key, behind a generic signature with
 * unchecked casts.
 */
package com.lorrinex.weilicai.util;

/**
 * 读写 Library.preferences 中的 Float 值
 */
public class PreferencesUtil {

	@SuppressWarnings("unchecked")
	public static <T> T getPreferences(String key, T defValue) {
		// defValue must be a Float; a null fails when unboxed. The returned value is a Float
		// whatever T is.
		return (T) Float.valueOf(Library.preferences.getFloat(key, (Float) defValue));
	}

	public static void putPreferences(String key, Object value) {
		// value must be a Float; commit writes synchronously.
		Library.preferences.edit().putFloat(key, (Float) value).commit();
	}
}
