/*
 * Holds one loan product's detail as strings: rate, term, minimum, total and remaining amounts,
 * borrower city, marital status, sex and age, repayment method and monthly repayment, status,
 * timing, and a list of RepayPlan entries.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class BulkStandardDetail {
	public String productId;
	public String loanNo;
	public String name;
	public String loanName;
	public String levelUrl;

	public String rate;
	public String timeLong;
	public String minInvest;

	public String surplusAmount;// 剩余投资
	public String sellAmount;// 总投资
	public String percentage;
	public String investTime;
	public String level;
	public String loanCity;
	public String loanMaritalStatus;
	public String loanSex;
	public String loanAge;
	public String repaymentPlan;
	public String monthRepayment;
	public String investors;
	@Json2JavaTool.FromJsonArray(clazz = RepayPlan.class)
	public List<RepayPlan> repayplanList;

	public String bgImage;
	public String sellStatus;
	public String alsoMoneyMethod;
	public String remainingTime;
}
