/*
 * Holds a combined product's amounts, term, progress and optional ladder list, and derives a
 * display rate string.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class Combination {
	public String productId;
	public String name;

	public String minProfit;
	public String maxProfit;
	public String amount;// 总投资

	public String rest;// 剩余投资
	public String timeLong;
	public String levelUrl;
	public String progress;
	public String investCount;
	public String isLadder;
	@Json2JavaTool.FromJsonArray(clazz = Ladder.class)
	public List<Ladder> ladderList;
	public String returnType;// 还款方式
	public String rate;
	public String remaining;

	/**
	 * Returns minProfit plus "%" unless isLadder is exactly "T", then maxProfit plus "%"; e.g. min
	 * 6, max 8, ladder "T" gives "8%". The rate field is not consulted.
	 */
	public String getRate() {

		String sRate = minProfit + "%";

		if (isLadder.equals("T")) {// 是否阶梯
			sRate = maxProfit + "%";// 最大收益率
		}
		return sRate;
	}
}
