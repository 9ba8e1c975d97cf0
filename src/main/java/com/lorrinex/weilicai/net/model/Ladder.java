/*
 * One rate tier: its amount range and profit, which GroupStandardDetail.getRate(float) matches
 * against an amount.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.CommonUtil;

public class Ladder {
	public String minInvestAmt;
	public String maxInvestAmt;
	public String profit;

	/**
	 * Divides both amounts by 10000 before formatting, so min 50000 and max 100000 give 5~10万. The
	 * last tier shows only its minimum, followed by 万以上.
	 */
	public String getTitle(boolean last) {
		StringBuffer title = new StringBuffer();
		float min = Float.parseFloat(minInvestAmt);
		float max = Float.parseFloat(maxInvestAmt);
		if (!last) {
			title.append(CommonUtil.customFormat("###,###", min / 10000)).append("~").append(CommonUtil.customFormat("###,###", max / 10000)).append("万");
		} else {
			title.append(CommonUtil.customFormat("###,###", min / 10000)).append("万以上");
		}
		return title.toString();
	}

}
