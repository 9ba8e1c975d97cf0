/*
 * Holds a qrCode string, a realName and a list of FridendList entries.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class Fridend {
	public String qrCode;
	public String realName;
	@Json2JavaTool.FromJsonArray(clazz = FridendList.class)
	public List<FridendList> friendList;
}
