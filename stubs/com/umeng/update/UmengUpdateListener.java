/*
 * Stand-in for the Umeng update SDK (not served by any registry): lets the app's code run; an update check answers its listener "no update" (status 1) on the main thread.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 有更新, 1 无更新, 3 超时 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
