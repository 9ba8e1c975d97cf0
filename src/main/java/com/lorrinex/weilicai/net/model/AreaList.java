/*
 * Wraps a list of Area entries; the annotation names Area as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

//地区-开户行-省列表
public class AreaList {
	
	@Json2JavaTool.FromJsonArray(clazz = Area.class)
	public List<Area> provinceList;
}
