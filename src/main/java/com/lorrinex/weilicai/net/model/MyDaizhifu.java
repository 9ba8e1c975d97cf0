/*
 * One order record with payment status, overdue flag, extra rate, earnings and day count. All
 * fields are strings, so callers must parse amounts and rates themselves.
 */
package com.lorrinex.weilicai.net.model;

public class MyDaizhifu {
	public String orderNo;
	public String productName;
	public String bankName;
	public String subBankCardNo;
	public String amount;
	public String spendTime;
	public String earning;
	public String redemptionTime;
	public String interestTime;
	public String yearRate;
	public String extEarning;
	public String payStatus;
	public String remainingTime;
	public String isOverdue;
	public String extRate;
	public String continueStatus;
	public String daysNumber;
	public String productType;
	
}
