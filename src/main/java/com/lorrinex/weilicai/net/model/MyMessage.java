/*
 * One message or notice entry with its read state, time window, image and link; isRead is the only
 * field with a getter and setter.
 */
package com.lorrinex.weilicai.net.model;

public class MyMessage {
	
	public String id;
	public String title;
	public String content;
	public String url;
	public String isRead;
	public String sendTime;
	public String startTime;
	public String endTime;
	public String imageUrl;
	public String isOtherApp;
	public String isOver;
	
	
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
