/*
 * One invitation entry: mobile, money, profit, start and end times, and two type codes, all
 * strings.
 */
package com.lorrinex.weilicai.net.model;

public class MakeMoneyList {
	
	public String mobile;
	public String money;
	public String profit;
	public String startTime;
	public String endTime;
	public String type;
	public String inType;
	
}
