/*
 * Payment choice data: pay amount, a description that starts empty, a Fypay value, and cardList of
 * SelectPayMethod entries.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class SelectPayMethodList {
	public String payAmount;
	public String desc = "";
	public Fypay fy;
	@FromJsonArray(clazz = SelectPayMethod.class)
	public List<SelectPayMethod> cardList;
}
