/*
 * Converts JSON text to objects with Gson, using a Gson TypeToken, a Jackson TypeReference's type
 * or a raw Type, and converts objects back to JSON. Each call makes a new Gson instance. Any parse
 * exception is swallowed and the result is null.
 */
package com.zenvetia.framework.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.codehaus.jackson.type.TypeReference;

/**
 * 描述 : json数据转换工具类
 */
public class JsonUtil {

	public static <T> T json2object(String json, TypeToken<T>token) {
		T object = null;
		try {
			Gson gson = new Gson();
			object = gson.fromJson(json,token.getType());
		} catch (Exception e) {
		}

		return object;
	}
	
	
	public static <T> Object json2object(String json, TypeReference<T>token) {
		Object object = null;
		try {
			Gson gson = new Gson();
			// Only the TypeReference's getType() reaches Gson; the result is typed Object, so
			// callers must cast it.
			object = gson.fromJson(json,token.getType());
		} catch (Exception e) {
		}

		return object;
	}
	
	

	public static <T> T json2object(String json, Type type) {
		T object = null;
		try {
			Gson gson = new Gson();
			object = gson.fromJson(json, type);
		} catch (Exception e) {

		}
		return object;
	}

	public static String object2json(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
