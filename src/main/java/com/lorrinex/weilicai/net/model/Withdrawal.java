/*
 * One withdrawal: time, amount, payResult, bank name and subBankCard, all strings.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 提现记录对象参数
 */
public class Withdrawal {

	public String time;
	public String amount;
	public String payResult;
	public String bankName;
	public String subBankCard;
}
