/*
 * Wraps productList of TicketModel entries, plus four float-prefixed fields: a show flag, image,
 * URL and title.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

public class TicketModelList {
	
	@FromJsonArray(clazz = TicketModel.class)
	public List<TicketModel> productList;
	public String floatIsShow;
	public String floatImage;
	public String floatUrl;
	public String floatTitle;
}
