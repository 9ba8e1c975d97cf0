package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lorrinex.weilicai.AppTestSupport;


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

	private JsonObject post(String path, boolean goodSign, String... kv) throws Exception {
		return AppTestSupport.post(server.url() + path, goodSign, kv);
	}
}
