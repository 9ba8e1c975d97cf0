/*
 * Wraps investorsList; its annotation names Invest as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class InvestList {
	
	@FromJsonArray(clazz = Invest.class)
	public List<Invest> investorsList;
}
