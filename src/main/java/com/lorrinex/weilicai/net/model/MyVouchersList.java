/*
 * Wraps couponList; its annotation names MyVouchers as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class MyVouchersList {
	
	@FromJsonArray(clazz = MyVouchers.class)
	public List<MyVouchers> couponList;
	
	
}
