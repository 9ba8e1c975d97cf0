/*
 * Stand-in for the Umeng social SDK (not served by any registry): lets the app's code run; shares report success to their listener.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
