/*
 * Holds useProfitSum and useProfitList, whose annotation names UseEarningsRecordList as the
 * element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class UseEarningsRecord {
	
	public String useProfitSum;
	
	@FromJsonArray(clazz = UseEarningsRecordList.class)
	public List<UseEarningsRecordList> useProfitList;

	
}
