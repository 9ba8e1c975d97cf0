/*
 * Stand-in for the Umeng update SDK (not served by any registry): lets the app's code run; an update check answers its listener "no update" (status 1) on the main thread.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
	/** status 5: 立即更新 */
	void onClick(int status);
}
