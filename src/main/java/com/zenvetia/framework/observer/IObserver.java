package com.zenvetia.framework.observer;

/**
 * 描述 : 观察者，用ObserverCenter.addObserver按事件名称注册
 */
public interface IObserver {

	/**
	 * @param key 事件名称
	 * @param value 通知的内容
	 */
	void update(String key, Object value);
}
