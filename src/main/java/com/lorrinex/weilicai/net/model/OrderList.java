/*
 * Profit summary with two lists: orderList of Order entries and everyDayProfitList of OrderWeek
 * entries, each element class named by its annotation.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class OrderList {
	public String profit;
	public String time;
	public String lastWeekProfit;
	@FromJsonArray(clazz = Order.class)
	public List<Order> orderList;
	@FromJsonArray(clazz = OrderWeek.class)
	public List<OrderWeek> everyDayProfitList;
	
}
