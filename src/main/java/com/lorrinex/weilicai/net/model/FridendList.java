/*
 * Plain data holder for one friend entry, with every field kept as a String as received.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 好友圈中的一位好友（一起赚）
 */
public class FridendList {
	public String memberId;
	public String mobile;
	public String count;// 投资笔数
	public String amount;// 投资金额
	public String profit;// 为我带来的收益
	public String headPortraitCode;// 头像编号
	public String startTime;
	public String type;// "1"：邀请的好友，其他：一起赚的好友
}
