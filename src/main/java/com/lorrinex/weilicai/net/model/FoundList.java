/*
 * Holds one entry's page URL, picture URL, title and isOtherApp string.
 */
package com.lorrinex.weilicai.net.model;

public class FoundList {
	public String pageUrl;
	public String picUrl;
	public String title;
	public String isOtherApp;
}
