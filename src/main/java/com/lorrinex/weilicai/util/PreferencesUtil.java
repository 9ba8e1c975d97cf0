package com.lorrinex.weilicai.util;

import android.content.SharedPreferences;

/**
 * 读写 Library.preferences。值的类型由默认值（读）或参数（写）决定：
 * String、Integer、Long、Float、Boolean。
 */
public class PreferencesUtil {

	@SuppressWarnings("unchecked")
	public static <T> T getPreferences(String key, T defValue) {
		SharedPreferences sp = Library.preferences;
		Object value;
		if (defValue instanceof Float) {
			value = sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Integer) {
			value = sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			value = sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defValue);
		} else {
			value = sp.getString(key, (String) defValue);
		}
		return (T) value;
	}

	public static void putPreferences(String key, Object value) {
		SharedPreferences.Editor editor = Library.preferences.edit();
		if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
