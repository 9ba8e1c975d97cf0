/*
 * Carries home-screen data as strings: yqz- and xsl-prefixed title, image and URL groups, several
 * string flags, and bannerList, whose annotation names Banner as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class HomeProduct {
	
	public String second;
	public String yqzUrl;
	public String isEnd;
	public String exitConfirmInfo;
	public String showExitConfirm;
	public String yqzTitle;
	public String friendsCircleCount;
	public String xslImage;
	public String isOver;
	public String xslUrl;
	public String productIsShow;
	public String profit;
	public String isShow;
	public String xslTitle;
	public String yqzImage;
	@FromJsonArray(clazz = Banner.class)
	public List<Banner> bannerList;
	
}
