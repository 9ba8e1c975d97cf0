package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

/**
 * 动态获取标头和对应v4
 */
public class FinanceMenuList {
	// 产品标头和对应v4
	@Json2JavaTool.FromJsonArray(clazz = FinancMenu.class)
	public List<FinancMenu> productMenuList;
}
