/*
 * Holds average profit rate, total profit and expected profit, all as strings.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 我的福利 -查询返回的收益 
 */
public class findMemberProfit {
	
	public String avgProfitRate;
	public String totalProfit;
	public String expectedProfit;



}
