package com.zenvetia.framework.http.entityhandler;

/**
 * 描述 : 读取应答内容时的进度回调，在请求线程中调用
 */
public interface EntityCallBack {

	/**
	 * @param count 总长度，未知时为-1
	 * @param current 已读取的长度
	 */
	void callBack(long count, long current);
}
