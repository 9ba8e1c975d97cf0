/*
 * Carries two withdraw amount strings and a list of Bank cards; the annotation names Bank as the
 * element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class BankList {
	public String withdrawMoney;
	public String cardWithdrawMoney;

	@Json2JavaTool.FromJsonArray(clazz = Bank.class)
	public List<Bank> bankList;// 银行卡列表
}
