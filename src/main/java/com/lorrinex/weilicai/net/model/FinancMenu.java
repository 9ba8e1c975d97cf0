/*
 * Holds one menu entry's type, icon URL, name, template code and description strings.
 */
package com.lorrinex.weilicai.net.model;

/**
 * 动态获取标头和对应v4
 */
public class FinancMenu {
	public String menuType;
	public String iconUrl;
	public String menuName;
	public String templateCode;
	public String menuDesc;
}
