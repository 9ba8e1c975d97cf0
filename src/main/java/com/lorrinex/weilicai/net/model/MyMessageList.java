/*
 * Wraps messageList; its annotation names MyMessage as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool.FromJsonArray;

import java.util.List;

/**
 * 我的信息列表(消息，公告)
 */
public class MyMessageList {
	
	@FromJsonArray(clazz = MyMessage.class)
	public List<MyMessage> messageList;
}
