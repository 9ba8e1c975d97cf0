/*
 * One day's entry in everyDayProfitList: a date-time string and its profit.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 订单返回的对象参数
 */
public class OrderWeek {
	public String dateTime;
	public String profit;
}
