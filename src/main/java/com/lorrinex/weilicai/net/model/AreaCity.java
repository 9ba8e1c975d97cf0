/*
 * Holds one city's name and code as two public strings, with no behavior.
 */
package com.lorrinex.weilicai.net.model;

//地区-开户行-市
public class AreaCity {
	public String cityName;
	public String cityCode;
}
