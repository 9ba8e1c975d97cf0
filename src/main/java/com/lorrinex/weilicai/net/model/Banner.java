/*
 * Holds one banner's share URL, title, text and icon, its product title, type, page URL and image,
 * plus the isShare and isOtherApp strings.
 */
package com.lorrinex.weilicai.net.model;

public class Banner {
	public String shareUrl;
	public String shareTitle;
	public String shareContent;

	public String productTitle;
	public String productType;
	public String productIsH5;
	public String productPageUrl;

	public String productImage;
	public String shareIcon;

	public String isShare;
	public String isOtherApp;
}
