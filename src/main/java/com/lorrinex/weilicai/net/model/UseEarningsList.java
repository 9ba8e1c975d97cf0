/*
 * One order in UseEarnings.orderList: string fields plus a Boolean b that starts as false rather
 * than null.
 */
package com.lorrinex.weilicai.net.model;

public class UseEarningsList {

	public String orderNo;
	public String productName;
	public String amount;
	public String earning;
	public String period;
	public String spendTime;
	public String redemptionTime;
	public String profit;
	public Boolean b = false;
}
