/*
 * Holds one bank card's bank, branch, city and province names and codes, card number, id and
 * withdraw amount as strings; subBankName starts empty rather than null.
 */
package com.lorrinex.weilicai.net.model;

public class Bank {
	public String bankName;
	public String bankCode;
	public String subCardNo;
	public String subBankName="";
	public String cityName;
	public String cityCode;
	public String provName;
	public String provCode;
	public String bankId;
	public String cardWithdrawMoney;//提现金额
}
