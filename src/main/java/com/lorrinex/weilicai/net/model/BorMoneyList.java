/*
 * Holds a product's loan list, parsed from a JSON array of BorMoney elements.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

/**
 * 产品的借款（债权）列表
 */
public class BorMoneyList {

	@FromJsonArray(clazz = BorMoney.class)
	public List<BorMoney> loanList;
}
