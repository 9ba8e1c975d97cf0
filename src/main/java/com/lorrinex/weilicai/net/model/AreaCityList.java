/*
 * Wraps a list of AreaCity entries; the annotation names AreaCity as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

//地区-开户行-市列表
public class AreaCityList {
	@Json2JavaTool.FromJsonArray(clazz = AreaCity.class)
	public List<AreaCity> cityList;
}
