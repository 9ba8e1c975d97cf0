/*
 * Stand-in for the Umeng social SDK (not served by any registry): lets the app's code run; shares report success to their listener.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	public void setTargetUrl(String targetUrl) {
	}

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareContent(String content) {
	}
}
