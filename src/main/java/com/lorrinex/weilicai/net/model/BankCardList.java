/*
 * Wraps a list of BankCard entries; the annotation names BankCard as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

//银行卡列表
public class BankCardList {
	@Json2JavaTool.FromJsonArray(clazz = BankCard.class)
	public List<BankCard> bankList;
}
