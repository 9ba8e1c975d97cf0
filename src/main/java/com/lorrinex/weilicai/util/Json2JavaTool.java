/*
 * Maps org.json objects onto model classes by reflection. toJavaObject creates an instance and
 * fills each public, non-static, non-final field whose name is a key in the JSON. toValue converts
 * single values, and for nested objects it calls back into toJavaObject. Fields marked with
 * FromJsonArray go through toArrayValue, which builds either a typed array or, through toJavaList,
 * an ArrayList.
 */
package com.lorrinex.weilicai.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器返回的 JSON（org.json）按字段名映射成 model 对象。
 * <p>
 * 规则：只处理 public、非 static、非 final 的字段；JSON 中没有的键保留字段的初始值；
 * String/int/long/float/double/boolean 及其包装类直接取值，其他类型当作嵌套对象递归解析；
 * List 或数组字段须用 {@link FromJsonArray} 标明元素类型。
 * 解析不了的字段跳过，不抛受检异常。
 */
public class Json2JavaTool {

	/**
	 * 标注一个由 JSON 数组填充的字段：List 字段得到 ArrayList，数组字段（如 String[]）得到数组。
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface FromJsonArray {
		/** 数组元素的类型 */
		Class<?> clazz();
	}

	/**
	 * clazz 为 String.class 时返回 json.toString()；json 为 null 或类无法实例化时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toJavaObject(Class<T> clazz, JSONObject json) {
		if (json == null) {
			return null;
		}
		if (clazz == String.class) {
			return (T) json.toString();
		}
		T obj;
		try {
			// Needs a public no-arg constructor; non-static inner classes and abstract types fail
			// here and give null.
			obj = clazz.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// getFields returns only public fields, inherited ones included, so private fields are
		// never set.
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			String key = field.getName();
			if (!json.has(key) || json.isNull(key)) {
				continue;
			}
			try {
				FromJsonArray fromArray = field.getAnnotation(FromJsonArray.class);
				Object value;
				if (fromArray != null) {
					value = toArrayValue(field.getType(), fromArray.clazz(),
							json.optJSONArray(key));
				} else {
					value = toValue(field.getType(), json.get(key));
				}
				// A null result, e.g. a JSON array in a plain field, is not written, and the
				// initial value stays.
				if (value != null) {
					field.set(obj, value);
				}
			} catch (Exception e) {
				// 类型不符的字段保留初始值
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 数组中每个元素按 clazz 转换；array 为 null 时返回 null。
	 */
	public static <T> List<T> toJavaList(Class<T> clazz, JSONArray array) {
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that convert to null stay in the list as null entries, so positions match
			// the JSON array.
			list.add(clazz.cast(toValue(clazz, array.opt(i))));
		}
		return list;
	}

	private static Object toArrayValue(Class<?> fieldType, Class<?> itemClass,
			JSONArray array) {
		if (array == null) {
			return null;
		}
		if (fieldType.isArray()) {
			// With a primitive itemClass this is a primitive array. Array.set then unboxes each
			// value, and a null element throws; the catch in toJavaObject turns that into a
			// skipped field.
			Object result = Array.newInstance(itemClass, array.length());
			for (int i = 0; i < array.length(); i++) {
				Array.set(result, i, toValue(itemClass, array.opt(i)));
			}
			return result;
		}
		return toJavaList(itemClass, array);
	}

	/**
	 * 把一个 JSON 值转成 type；null、JSONObject.NULL 或转不了时返回 null。
	 */
	private static Object toValue(Class<?> type, Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// String fields take any value's text, so the number 12 becomes "12" and a nested object
		// becomes its JSON text.
		if (type == String.class) {
			return value.toString();
		}
		if (value instanceof JSONObject) {
			return type.isAssignableFrom(JSONObject.class) ? value
					: toJavaObject(type, (JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return type.isAssignableFrom(JSONArray.class) ? value : null;
		}
		String s = value.toString().trim();
		if (type == int.class || type == Integer.class) {
			// Numeric text is parsed as a double and then truncated, e.g. "12.7" in an int field
			// gives 12; unparseable text throws NumberFormatException to the caller.
			return value instanceof Number ? ((Number) value).intValue()
					: (int) Double.parseDouble(s);
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue()
					: (long) Double.parseDouble(s);
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue()
					: Double.parseDouble(s);
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue()
					: Float.parseFloat(s);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			// Non-Boolean values give true only for the text "true" in any letter case; "1" gives
			// false.
			return Boolean.parseBoolean(s);
		}
		return type.isInstance(value) ? value : null;
	}
}
