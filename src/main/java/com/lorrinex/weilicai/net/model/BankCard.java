/*
 * Holds a bank's name and code plus a card number string, nothing more.
 */
package com.lorrinex.weilicai.net.model;

//银行卡列表
public class BankCard {
	public String bankName;
	public String bankCode;
	public String subBankCardNo;
}
