/*
 * Product card data: sell figures, rate, period, remaining time and images. Every field is a
 * String, so values such as percentage and surplusAmount need parsing before any arithmetic.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 微薪宝
 * 
 *
 */
public class MicroYinpiao {
	public String bgImage;//产品背景
	public String expireTime;
	public String investors;
	public String period;
	public String percentage;
	public String sellAmount;
	public String productId;
	public String surplusAmount;
	public String cashBank;
	public String productName;
	public String remainingTime;// 剩余时间
	public String minProfit;
	public String sellStatus;
	public String minInvest;
	public String titleIcon;
	public String titleText;
	public String silverTicketImage;//银票魅影
	
	

}
