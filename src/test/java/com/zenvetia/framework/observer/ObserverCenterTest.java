/*
 * Checks ObserverCenter's registration and delivery by event name. notify with true delivers on
 * the main thread: directly when called there, and through the main looper when called from
 * another thread. notify without the flag delivers on some other thread. Recorder turns each
 * update into "key=value".
 */
package com.zenvetia.framework.observer;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ObserverCenterTest {

	/**
	 * Being a List, it compares equal to List.of(...) element by element in assertEquals.
	 */
	static class Recorder extends Vector<String> implements IObserver {
		public void update(String key, Object value) { add(key + "=" + value); }
	}

	// 观察者表是静态的，所以每个测试用自己的事件名称
	private final Recorder r = new Recorder();

	@Test
	public void mainThreadNotifyOnMainThreadRunsBeforeReturning() {
		ObserverCenter.addObserver(r, "sync");
		ObserverCenter.notify("1", "sync", true);
		assertEquals(List.of("sync=1"), r);
	}

	@Test
	public void mainThreadNotifyFromBackgroundWaitsForTheMainLooper() throws Exception {
		ObserverCenter.init();
		ObserverCenter.addObserver(r, "queued");
		Thread t = new Thread(() -> ObserverCenter.notify("1", "queued", true));
		t.start();
		t.join();
		// The background notify has already returned, yet nothing has been delivered; delivery
		// waits for the main looper, which runs only when idleMainLooper is called.
		assertTrue(r.isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("queued=1"), r);
	}

	@Test
	public void defaultNotifyRunsOnAPoolThread() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		Thread[] thread = new Thread[1];
		ObserverCenter.addObserver((key, value) -> { thread[0] = Thread.currentThread(); latch.countDown(); }, "async");
		ObserverCenter.notify("1", "async");
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), thread[0]);
	}

	@Test
	public void observerAddedTwiceIsNotifiedTwiceAndEachRemoveDropsOne() {
		ObserverCenter.addObserver(r, "twice");
		ObserverCenter.addObserver(r, "twice");
		ObserverCenter.notify("1", "twice", true);
		assertTrue(ObserverCenter.removeObserver(r, "twice"));
		ObserverCenter.notify("2", "twice", true);
		assertTrue(ObserverCenter.removeObserver(r, "twice"));
		// Both registrations are gone by now, so this third remove finds nothing and returns
		// false.
		assertFalse(ObserverCenter.removeObserver(r, "twice"));
		assertEquals(List.of("twice=1", "twice=1", "twice=2"), r);
	}
}
