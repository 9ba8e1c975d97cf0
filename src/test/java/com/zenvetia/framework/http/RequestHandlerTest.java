/*
 * Runs RequestHandler against a com.sun.net.httpserver server on a free loopback port, with one
 * endpoint per behaviour. The endpoints give a UTF-8 text reply, a connection dropped on its first
 * hit, a reply carrying a logout header, and a 3000-byte body sent in timed chunks. start wraps a
 * GET in a RequestHandler together with the shared FinalHttp, client and context, and runs it on
 * FinalHttp.executor. loopUntil then pumps the main looper until the outcome has been recorded.
 */
package com.zenvetia.framework.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvetia.framework.FinalHttp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

	/**
	 * Byte i holds (byte) i, so the pattern wraps every 256 bytes; startServer refills it before
	 * each test, and the download test compares the saved file with it.
	 */
	private static final byte[] FILE = new byte[3000];
	private HttpServer server;
	private String base; // http://127.0.0.1:端口
	private final AtomicInteger hits = new AtomicInteger();
	private final DefaultHttpClient client = new DefaultHttpClient();
	private final HttpContext context = new BasicHttpContext();
	private final FinalHttp finalHttp = new FinalHttp();

	/**
	 * Keeps only the latest value of each callback; onSuccess and onFailure both set done, which
	 * is what loopUntil waits for in three of the four tests.
	 */
	static class Recorder<T> extends RequestCallBack<T> {
		boolean started, done; T result; Throwable error; long count, current;
		@Override public void onStart() { started = true; }
		@Override public void onLoading(long count, long current) { this.count = count; this.current = current; }
		@Override public void onSuccess(T t) { result = t; done = true; }
		@Override public void onFailure(Throwable t, String strMsg) { error = t; done = true; }
		@Override public int getRate() { return 0; }
	}

	@Before
	public void startServer() throws IOException {
		for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", ex -> reply(ex, 200, "你好，微理财"));
		// 第一次不应答就断开连接，第二次正常应答
		server.createContext("/flaky", ex -> { if (hits.incrementAndGet() == 1) ex.close(); else reply(ex, 200, "ok"); });
		server.createContext("/expired", ex -> { ex.getResponseHeaders().add("logout", "true"); reply(ex, 200, "login"); });
		server.createContext("/file", ex -> {
			ex.sendResponseHeaders(200, FILE.length);
			for (int i = 0; i < 3; i++) { // 分三段发送，段间停顿，好让进度报出
				ex.getResponseBody().write(FILE, i * 1000, 1000);
				ex.getResponseBody().flush();
				LockSupport.parkNanos(100000000L);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After public void stopServer() { server.stop(0); }

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		// The length is a byte count: "你好，微理财" is 6 characters but 18 bytes in UTF-8, and a
		// character count would not match the bytes written.
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private <T> Recorder<T> start(String path, String target) {
		Recorder<T> cb = new Recorder<T>();
		HttpGet get = new HttpGet(base + path);
		// With a second task argument the target path goes along and a File result is expected, as
		// the download test shows; with the request alone the body comes back as a String.
		new RequestHandler<T>(finalHttp, client, context, get, cb, "UTF-8").executeOnExecutor(
				FinalHttp.executor, target == null ? new Object[] { get } : new Object[] { get, target });
		return cb;
	}

	/** 测试线程即主线程：派发主线程消息，并把假时钟每轮推进10ms(进度按SystemClock节流) */
	private static void loopUntil(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms fake time and 5 ms real sleep give background threads about
		// five seconds; the final assertion turns a timeout into a failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void replyTextGoesToOnSuccess() throws Exception {
		Recorder<String> cb = start("/text", null);
		loopUntil(() -> cb.done);
		assertTrue(cb.started && cb.error == null);
		assertEquals("你好，微理财", cb.result);
	}

	@Test
	public void failedAttemptIsRetriedWithTheRetryHandler() throws Exception {
		List<Integer> counts = new ArrayList<Integer>();
		// 只在RequestHandler自己的循环里重试(HttpClient内部调用时context是另一个对象)
		client.setHttpRequestRetryHandler((e, count, ctx) -> ctx == context && counts.add(count) && count < 3);
		Recorder<String> cb = start("/flaky", null);
		loopUntil(() -> cb.done);
		assertEquals("ok", cb.result);
		assertEquals(2, hits.get());
		// The handler allows a retry only for this test's context and a count below 3. The first
		// attempt fails and the second succeeds, so the handler is asked exactly once, with count
		// 1.
		assertEquals(List.of(1), counts);
	}

	@Test
	public void downloadWritesFileAndReportsProgress() throws Exception {
		File target = File.createTempFile("download", ".bin");
		target.deleteOnExit();
		Recorder<File> cb = start("/file", target.getPath());
		loopUntil(() -> cb.done);
		assertArrayEquals(FILE, Files.readAllBytes(cb.result.toPath()));
		assertEquals(target, cb.result);
		// count is the total taken from the 3000-byte Content-Length; current is only checked to
		// be positive, because progress reports are throttled.
		assertEquals(3000, cb.count);
		assertTrue(cb.current > 0);
	}

	@Test
	public void logoutHeaderGoesToLoginListenersInsteadOfTheCallback() throws Exception {
		List<HttpGet> requests = new ArrayList<HttpGet>();
		finalHttp.getLoginStatusListeners().add((h, executor, request) -> requests.add((HttpGet) request));
		Recorder<String> cb = start("/expired", null);
		// Waits on the listener rather than on cb.done, because with the logout header the
		// callback is expected never to finish, as the last line asserts.
		loopUntil(() -> !requests.isEmpty());
		assertEquals(base + "/expired", requests.get(0).getURI().toString());
		assertFalse(cb.done);
	}
}
