/*
 * Stand-in for the Umeng update SDK (not served by any registry): lets the app's code run; an update check answers its listener "no update" (status 1) on the main thread.
 */
package com.umeng.update;

public class UpdateResponse {

	public String version;
}
