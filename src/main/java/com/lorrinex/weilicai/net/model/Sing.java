package com.lorrinex.weilicai.net.model;

public class Sing {
	//签到周期
	public int period;
	//连续签到天数
	public int status;
	//收益明细
	public double profit;
	//是否已签到
	public String isFirst;
}
