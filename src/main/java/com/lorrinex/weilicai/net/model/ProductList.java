/*
 * Wraps productList; its annotation names Combination as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class ProductList {
	
	@FromJsonArray(clazz = Combination.class)
	public List<Combination> productList;
	
}
