/*
 * Holds two lists, DynamicList entries and FoundList entries, each with its element class named on
 * its annotation.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

// 微官网-发现
public class Found {

	@Json2JavaTool.FromJsonArray(clazz = DynamicList.class)
	public List<DynamicList> dynamicList;
	
	@Json2JavaTool.FromJsonArray(clazz = FoundList.class)
	public List<FoundList> foundList;
}
