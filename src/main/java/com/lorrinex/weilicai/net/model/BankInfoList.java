/*
 * Pairs one card's bank name, code, number, id and withdraw amount with the list of BankInfo
 * orders tied to it.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class BankInfoList {
	public String bankName;
	public String bankCode;
	public String subCardNo;
	public String bankId;
	public String bankWithdrawMoney;
	@Json2JavaTool.FromJsonArray(clazz = BankInfo.class)
	public List<BankInfo> orderList;
}
