/*
 * Keeps observers in lists keyed by event name and delivers notify(object, name) to each one
 * registered under that name. By default every observer gets its own thread-pool task. With
 * performOnMainThread, observers are called directly when already on the main thread; otherwise
 * the call is posted through the Handler that init creates. init must therefore run before any
 * main-thread notify is made from a background thread. Lists are copied to an array before
 * delivery, so observers may register or unregister while a notification is running.
 */
package com.zenvetia.framework.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.framework.util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 描述 : 观察者中心
 */
public class ObserverCenter {
	
	/**
	 * The map is a HashMap accessed only while holding its own lock. The per-name Vector lists
	 * synchronize their own add and remove.
	 */
	private static Map<String,List<IObserver>> observerMap = new HashMap<String, List<IObserver>>();
	/**
	 * ObserverHandler is constructed without a Looper, so init should run on the main thread for
	 * posted notifications to land there.
	 */
	private static Handler handler;
	
	public static void init(){
		handler = new ObserverHandler();
	}
	
	/**
	 * 添加一个观察者
	 * @param observer
	 * @param name  事件名称，用于确定观察者要观察的内容
	 * @return
	 */
	public static boolean addObserver(IObserver observer, String name){
		List<IObserver> obs;
		synchronized(observerMap){
			obs = observerMap.get(name);
			if(obs == null){
				obs = new Vector<IObserver>();
				observerMap.put(name, obs);
			}
		}
		// Duplicates are allowed: an observer added twice under one name is notified twice.
		return obs.add(observer);
	}
	
	/**
	 *  移除一个观察者
	 * @param observer
	 * @param name
	 * @return
	 */
	public static boolean removeObserver(IObserver observer, String name){
		List<IObserver> obs = getObservers(name);
		if((obs != null)&&(obs.contains(observer))){
			// Removes a single occurrence; the list stays in the map even once it is empty.
			return obs.remove(observer);
		}
		return false;
	}
	
	/**
	 * 通知,默认为异步通知所有观察者
	 * @param object
	 * @param name
	 */
	public static void notify(Object object, String name){
		notify(object, name, false);
	}
	
	/**
	 * 通知，可以选择是在主线程通知还是异步通知
	 * @param object
	 * @param name
	 * @param performOnMainThread  是否在主线程
	 */
	public static void notify(Object object, String name, boolean performOnMainThread){
		if(!performOnMainThread){
			asyncNotify(object, name);
		}else{
			// Compares loopers, so a background thread posts the notification and the main thread
			// delivers it synchronously.
			if(Looper.myLooper() != Looper.getMainLooper()){
				Message msg = new Message();
				msg.obj = new notifyVo(name,object);
				handler.sendMessage(msg);
			}else{
				notifyOnMainThread(object,name);
			}
		}
	}
	
	
	/**
	 * 异步通知
	 * @param object
	 * @param name
	 */
	private static void  asyncNotify(Object object, String name){
		List<IObserver> obs = getObservers(name);
		if(obs != null && obs.size() > 0){
			// Iterates a snapshot array, so the Vector is never iterated while others may change
			// it.
			for(IObserver observer:obs.toArray(new IObserver[0])){
				ThreadPoolUtils.execute(new NotifyRunnable(observer,name,object));
			}
		}
	}
	
	/**
	 * 同步通知
	 * @param object
	 * @param name
	 */
	private static void notifyOnMainThread(Object object, String name){
		List<IObserver> obs = getObservers(name);
		if(obs != null && obs.size() > 0){
			for(IObserver observer:obs.toArray(new IObserver[0])){
				observer.update(name,object);
			}
		}
	}
	
	private static List<IObserver> getObservers(String name){
		synchronized(observerMap){
			return observerMap.get(name);
		}
	}
	
	
	
	private static class notifyVo{
		public String name;
		public Object object;
		public notifyVo(String name, Object object){
			this.name=name;
			this.object=object;
		}
	}
	
	private static class ObserverHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			notifyVo vo = (notifyVo)msg.obj;
			notifyOnMainThread(vo.object,vo.name);
		}
	}
	
	private static class NotifyRunnable implements Runnable{

		private IObserver observer;
		private String name;
		private Object object;
		public NotifyRunnable(IObserver observer,String name, Object object){
			this.observer = observer;
			this.name = name;
			this.object = object;
		}
		public void run() {
			observer.update(name, object);
		}
		
	}
}
