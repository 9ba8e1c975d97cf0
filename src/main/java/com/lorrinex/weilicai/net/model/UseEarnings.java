/*
 * Holds profitSum, an isUse flag and orderList, whose annotation names UseEarningsList as the
 * element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class UseEarnings {
	
	public String profitSum;
	
	public String isUse;
	
	@FromJsonArray(clazz = UseEarningsList.class)
	public List<UseEarningsList> orderList;

	
}
