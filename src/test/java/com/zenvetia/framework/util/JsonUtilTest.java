/*
 * Checks JsonUtil.json2object with a Gson TypeToken, a Jackson TypeReference and a plain Type: the
 * first two yield typed values, and malformed JSON yields null with all three.
 */
package com.zenvetia.framework.util;

import static org.junit.Assert.*;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void typeTokenGivesTheTypedObject() {
		Map<String, List<Integer>> m = JsonUtil.json2object("{\"a\":[1,2]}",
				new TypeToken<Map<String, List<Integer>>>() { });
		assertEquals(List.of(1, 2), m.get("a"));
	}

	@Test
	public void jacksonTypeReferenceOnlySuppliesTheTypeToGson() {
		Object list = JsonUtil.json2object("[1,2]", new TypeReference<List<Integer>>() { });
		// Equality with List.of(1, 2) needs Integer elements, so the List<Integer> argument of the
		// TypeReference has to reach the parse.
		assertEquals(List.of(1, 2), list);
	}

	@Test
	public void parseFailureGivesNull() {
		assertNull(JsonUtil.json2object("{oops", new TypeToken<Map<String, Integer>>() { }));
		assertNull(JsonUtil.json2object("{oops", new TypeReference<Map<String, Integer>>() { }));
		assertNull(JsonUtil.json2object("[1,", (java.lang.reflect.Type) Integer[].class));
	}
}
