package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 替身服务器：签名校验与过期 token（1014） */
public class StubServerTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signedPostIsAnsweredAndBadSignIsRefused() throws Exception {
		assertEquals("000", post("/product/queryProductMenu", true).get("code").getAsString());
		assertEquals("1001", post("/product/queryProductMenu", false).get("code").getAsString());
	}

	@Test
	public void staleTokenAfterSecondLoginAnswers1014() throws Exception {
		post("/member/getTelCode", true, "mobile", "13800138000", "type", "R");
		post("/login/register", true, "mobile", "13800138000", "password", "abc123",
				"telCode", server.lastSmsCode("13800138000", "R"), "invitationCode", "");
		JsonObject first = post("/login/login", true, "mobile", "13800138000", "password", "abc123").getAsJsonObject("data");
		JsonObject second = post("/login/login", true, "mobile", "13800138000", "password", "abc123").getAsJsonObject("data");
		String memberId = first.get("memberId").getAsString();

		assertEquals("1014", post("/member/findMyFund", true, "memberId", memberId,
				"token", first.get("token").getAsString()).get("code").getAsString());
		assertEquals("000", post("/member/findMyFund", true, "memberId", memberId,
				"token", second.get("token").getAsString()).get("code").getAsString());
	}

	/** 与 XUtils 相同的表单：业务参数 + version/platform/channel/deviceId + sign */
	private JsonObject post(String path, boolean goodSign, String... kv) throws Exception {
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
			if (e.getValue().isEmpty()) {
				continue;
			}
			content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		String sign = md5(content + "&key=YOUR_SIGN_KEY");
		params.put("sign", goodSign ? sign : md5(sign));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(server.url() + path).openConnection();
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
