/*
 * Holds one order's period, timing, earning, profit and product name figures, all kept as strings.
 */
package com.lorrinex.weilicai.net.model;

public class BankInfo {

	public String period;
	public String spendTime;
	public String earning;
	public String profit;// 所得收益
	public String amount;// 出售金额
	public String redemptionTime;
	public String exProfit;// 预计收益
	public String productName;
}
