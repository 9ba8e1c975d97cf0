/*
 * Holds a province's name, code and type string as public fields, with no behavior.
 */
package com.lorrinex.weilicai.net.model;

//地区-开户行-省
public class Area {
	public String provName;
	public String provCode;
	public String type;
}
