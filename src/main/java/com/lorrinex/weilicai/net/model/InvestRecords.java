/*
 * Describes one investment order record, with amounts, rates, dates and status flags kept as
 * strings plus two values set on the app side. The four constants give the string codes "0" to "3"
 * for a requested product type.
 */
package com.lorrinex.weilicai.net.model;

public class InvestRecords {

	/**
	 * The codes are strings, not ints, so compare them with equals.
	 */
	public static final String REQUEST_PRODUCTTYPE_END = "1";
	public static final String REQUEST_PRODUCTTYPE_HOLD = "0";
	public static final String REQUEST_PRODUCTTYPE_NOCONFIRM = "2";
	public static final String REQUEST_PRODUCTTYPE_NOPAY = "3";

	//前端需要提供的数据
	public Boolean flag = false;
	/**
	 * This is a primitive float, so it starts at 0 and cannot be null, unlike the string fields.
	 */
	public float accumulatedRepaymentAmout;//累计回款
	
	public String productName;
	public String shellstatus;
	public String bankName;
	public String subBankCardNo;
	public String amount;
	public String earning;
	public String yearRate;
	public String period;
	public String orderNo;
	public String spendTime;
	public String redemptionTime;
	public String isWithdraw;
	public String deductionMoney;//抵扣资金
	public String expandProfit;
	public String nextRepaymentTime;
	public String continueStatus;
	public String repaymentCompleted;
	public String yzqEarning;
	public String remainingTime;
	public String interestTime;
	public String daysNumber;
	/**
	 * isHlb and isUpdate start as "F" and the next three fields as empty strings, so calling
	 * equals on them meets no null until they are reassigned.
	 */
	public String isHlb = "F";
	public String isUpdate = "F";
	public String showLoan = "";
	public String isEnable = "";//用来确定抽屉是否显示限时转让
	public String shareButton = "";
	public String jxCounponContent;
	public String jxCounponTitle;
	public String jxCouponImageUrl;
	public String shareCounponUrl;
	public String orderCount;
	public String productCatCode;
	
}
