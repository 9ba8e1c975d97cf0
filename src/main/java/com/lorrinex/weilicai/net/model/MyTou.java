/*
 * Summary totals of a member's investments and profits, kept as strings.
 */
package com.lorrinex.weilicai.net.model;

public class MyTou {
	
	public String expectedProfit;
	public String yesterdayProfit;
	public String investAllMoney;
	/**懒猫宝回款总额*/
	public String expectedProfitAllPeriod;
}
