/*
 * Holds one product's details: a base rate, optional rate tiers in ladderList and a term. From
 * these it works out the rate and expected profit for an amount. getProfit calls getRate(float),
 * which reads isLadder, minProfit and ladderList, so isLadder must be non-null and minProfit
 * numeric before either method is called.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class GroupStandardDetail {
	
	public String productId;
	public String minProfit;
	public String name;
	public String percentage;
	public String sellStatus;
	public String loanInfo;
	public String investors;
	public String timeLong;
	public String rate;
	public String sellAmount;
	public String isLadder;
	public String maxProfit;
	public String minInvest;//推荐投资额
	@FromJsonArray(clazz = BorMoney.class)
	public List<BorMoney> loanList;
	@FromJsonArray(clazz = Ladder.class)
	public List<Ladder> ladderList;
	public String surplusAmount;
	public String isShow = "T";
	public String bgImage;
	public String fundingPlan;
	public String planRecommend;
	/**
	 * Starts from minProfit. When isLadder is "T" and tiers exist, it takes the first tier where
	 * min <= money < max; the last tier only needs money >= min. With tiers 0–50000 at 8 and
	 * 50000+ at 9, money 50000 gets 9. If no tier matches, the result stays minProfit.
	 */
	public float getRate(float money){
		float r = Float.parseFloat(minProfit);
		if(isLadder.equals("T")&&ladderList!=null){
			for(int i=0;i<ladderList.size();i++){
				Ladder l = ladderList.get(i);
				if(i==ladderList.size()-1){
					if(money>=Float.parseFloat(l.minInvestAmt)){
						r = Float.parseFloat(l.profit);
						break;
					}
				}else{
					if(money<Float.parseFloat(l.maxInvestAmt)&&money>=Float.parseFloat(l.minInvestAmt)){
						r = Float.parseFloat(l.profit);
						break;
					}
				}
			}
		}
		return r;
	}
	/**
	 * Computes rate/100 × timeLong × money / 365, so timeLong counts days. Rate 8, 90 days and
	 * 10000 give 197.26…, which is then formatted with ###,###.##.
	 */
	public String getProfit(float money){
		String s = CommonUtil.customFormat("###,###.##", getRate(money)/100*Float.parseFloat(timeLong)*money/365);
		return s;
	}
	/**
	 * Builds text such as 8%~10% when isLadder is "T", otherwise just minProfit followed by %.
	 */
	public String getRate(){
		String s;
		if(isLadder.equals("T")){
			s = minProfit+"%"+"~"+maxProfit+"%";
		}else{
			s = minProfit+"%";
		}
		return s;
	}
}
