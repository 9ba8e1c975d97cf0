/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): lets the app's code run; the agent keeps the UserInfo it is given for the process (the real SDK keeps it on the device) and uploads nothing.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public void setAgeGroup(int ageGroup) {
	}

	public void setGender(String gender) {
	}
}
