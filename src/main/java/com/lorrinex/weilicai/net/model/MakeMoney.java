/*
 * Holds invitation data, such as code, short URL, QR code, totals and a title/content pair, with
 * invitationList of MakeMoneyList entries. The class is Serializable and pins its
 * serialVersionUID.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.io.Serializable;
import java.util.List;

public class MakeMoney implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String realName;
	public String shortUrl;
	public String qrCode;
	public String money;
	public String profit;
	public String invitationCode;
	public String imagetUrl;//预留
	public String togetherMakeTitle;
	public String togetherMakeContent;
	@FromJsonArray(clazz = MakeMoneyList.class)
	public List<MakeMoneyList> invitationList;
	
	
}
