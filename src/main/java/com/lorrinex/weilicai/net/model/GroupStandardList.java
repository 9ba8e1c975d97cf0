/*
 * Wraps productList; its annotation names GroupStandard as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class GroupStandardList {
	
	@FromJsonArray(clazz = GroupStandard.class)
	public List<GroupStandard> productList;
	
}
