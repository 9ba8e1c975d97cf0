/*
 * Holds one comment record's nickname, icon number, email, mobile, text and creation time as
 * strings.
 */
package com.lorrinex.weilicai.net.model;

public class BulkStanda {
	public String nickName;
	public String iconNo;
	public String email;
	public String mobile;
	public String comment;
	public String createTime;
}
