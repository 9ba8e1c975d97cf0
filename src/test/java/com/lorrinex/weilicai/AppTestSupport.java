package com.lorrinex.weilicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.LoadingActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.guidepage.GuidePageActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared by the job tests: one stub server per JVM where the app's setting points, and helpers to follow the app's screens. */
public abstract class AppTestSupport {
	protected static StubServer server;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private static final AtomicInteger mobiles = new AtomicInteger((int) (System.nanoTime() % 1000000));

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {// on the port of the app's setting (the build sets it), read once when the app loads
			server = StubServer.start(java.net.URI.create(System.getProperty("weilicai.serverUrl")).getPort());
		}
	}

	/** A device with its storage mounted, and the app's static state as after a fresh install. */
	@Before
	public void freshDevice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Global.getInstance().setUserInfo(new LoginUserInfo("{}"));
		XUtils.TOKENS = "0";
		Field shared = SharedDao.class.getDeclaredField("publicShared");
		shared.setAccessible(true);
		shared.set(null, null);
	}

	/** Lets the server replies still on their way reach this test's screens: runs the main looper until the server has
	 * had no request for a while. */
	public static void settle() throws Exception {
		long seen = -1, end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			long now = server.exchanges();
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
		}
	}

	/** After each test: the replies still on their way land, then the test's screens close, so that their receivers
	 * and fragments do not answer in the next test. */
	@After
	public void closeScreens() throws Exception {
		settle();
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// a screen the test finished itself
			}
		}
		screens.clear();
		for (int i = 0; i < 5; i++) {// replies to requests made while closing reach closed screens, not the next test
			try {
				settle();
				break;
			} catch (RuntimeException closedScreen) {
				// the app's callbacks do not check whether their screen is still open
			}
		}
	}

	/** A mobile number no other test has used in this run. */
	public static String newMobile() {
		return String.format("139%08d", mobiles.incrementAndGet() % 100000000);
	}

	/** Runs the main looper (and its clock) until the condition holds; server replies arrive on background threads. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper's clock run on by the given time, delivering what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Starts the activity that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Creates, starts and resumes an activity as the system would for the intent; it is destroyed after the test. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		screens.add(controller);
		return controller.setup().get();
	}

	/** Recreates a screen of this test with its saved state, as the system does after a rotation. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		for (ActivityController<?> controller : screens) {
			if (controller.get() == activity) {
				return (T) controller.recreate().get();
			}
		}
		throw new AssertionError("not a screen of this test");
	}

	/** Hands a finished child's result back to the activity that started it, as the system would. */
	public static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The app from its launcher: the splash, the guide on a first run, then the home screen. */
	public static HomeActivity startApp() throws Exception {
		Activity screen = launch(LoadingActivity.class, null);
		advance(2600);
		screen = next(screen);
		if (screen instanceof GuidePageActivity) {
			((ViewPager) screen.findViewById(R.id.vpGuide)).setCurrentItem(1);
			advance(100);
			screen.findViewById(R.id.btnStart).performClick();
			screen = next(screen);
		}
		return (HomeActivity) screen;
	}

	/** Logs in on the login screen that {@code from} opened and hands its result back; the offer of a gesture password
	 * that follows a login is another job's. */
	public static void logIn(Activity from, String mobile, String password) throws Exception {
		final LoginActivity login = next(from);
		type(login, R.id.tel, mobile);
		type(login, R.id.pwd, password);
		click(login, R.id.login);
		idleUntil(login::isFinishing);
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		returnTo(from, login);
	}

	/** The text of a TextView found by id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView found by id under a view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types into a field found by id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view found by id and lets the main looper run. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the screen shows, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Registers a member on the stub server (as the register screens do) and returns the reply's data. */
	public static JsonObject registerOnServer(String mobile, String password, String invitationCode) throws Exception {
		post(server.url() + "/member/getTelCode", true, "mobile", mobile, "type", "R");
		return post(server.url() + "/login/register", true, "mobile", mobile, "password", password,
				"telCode", server.lastSmsCode(mobile, "R"), "invitationCode", invitationCode).getAsJsonObject("data");
	}

	/** A signed POST as XUtils sends it: the parameters plus version/platform/channel/deviceId and sign. */
	public static JsonObject post(String url, boolean goodSign, String... kv) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		params.put("version", "210");
		params.put("platform", "android");
		params.put("channel", "test");
		params.put("deviceId", "device");
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getValue().isEmpty()) {
				content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		String sign = md5(content + "&key=YOUR_SIGN_KEY");
		params.put("sign", goodSign ? sign : md5(sign));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = con.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
