/*
 * One entry of InvestList.investorsList, holding time, amount and username as strings.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 出借人
 */
public class Invest {
	public String time;
	public String amount;
	public String username;
}
