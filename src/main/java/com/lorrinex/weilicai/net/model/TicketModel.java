package com.lorrinex.weilicai.net.model;

public class TicketModel {

	public String productId;// 产品id
	public String productName;// 产品名称
	public String sellStatus;// 0已卖完 1还有余票
	public String cashBank;// 预期年化 %
	public String minInvest;// 短期理财金额 元
	public String minProfit;// 需支付 元
	public String sellAmount;
	public String period; // 期限(月)
	public String percentage;// 百分比
	public String titleIcon;// 图片路径
	public String surplusAmount;// 剩余额度
	/**
	 * Defaults to an empty string, so it is non-null unless explicitly set to null.
	 */
	public String isShow = "";//是否显示
	public String isClick;//0 不可点，1可点
}
