/*
 * One entry of UseEarningsRecord.useProfitList: order details, earning, profit and useProfit, all
 * strings.
 */
package com.lorrinex.weilicai.net.model;

public class UseEarningsRecordList {

	public String productName;
	public String orderNo;
	public String amount;
	public String earning;
	public String period;
	public String spendTime;
	public String redemptionTime;
	public String profit;
	public String useProfit;
	
}
