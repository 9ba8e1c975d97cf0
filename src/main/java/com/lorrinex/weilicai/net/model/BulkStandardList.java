/*
 * Carries the list of BulkStandard products plus four float strings: image, title, URL and isShow.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class BulkStandardList {
	@Json2JavaTool.FromJsonArray(clazz = BulkStandard.class)
	public List<BulkStandard> productList;
	public String floatImage;
	public String floatTitle;
	public String floatUrl;
	public String floatIsShow;
}
