/*
 * Wrapper whose limitList is filled from a JSON array of LimitInfoBean entries.
 */
package com.lorrinex.weilicai.ui.pay.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class LimitCardInfoList {

	@Json2JavaTool.FromJsonArray(clazz = LimitInfoBean.class)
	public List<LimitInfoBean> limitList;
}
