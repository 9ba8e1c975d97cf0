package com.lorrinex.weilicai.net.model;

/**
 * Holds a single Y or N answer as a string.
 */
public class IsHave {
	
	/**
	 * Y 有
	 * N 没有
	 */
	public String isHave;
}
