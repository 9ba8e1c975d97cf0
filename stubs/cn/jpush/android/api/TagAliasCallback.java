/*
 * Stand-in for the JPush SDK (not served by any registry): lets the app's code run; the intent actions and extras carry JPush's names, setting an alias answers the callback with code 0, the rest does nothing.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code: 0 成功, 6002 超时 */
	void gotResult(int code, String alias, Set<String> tags);
}
