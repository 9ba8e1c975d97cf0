/*
 * Stub replacement of the app's backend (替身服务器): register, log in, SMS codes, passwords and
 * the profile.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.State.Member;

import static stubserver.State.o;

/** 注册、登录、短信验证码、登录/交易密码、绑定手机、实名、昵称、头像 */
class AccountRoutes {

	static void register(StubServer s) {
		State st = s.st;

		s.on("/member/getRegisterImage", r -> o("imageUrl", st.setStr("registerImage"), "isShow", st.setStr("registerImageShow")));

		// 类型：R 注册，C 找回密码/交易密码，B 绑定新手机
		s.on("/member/getTelCode", r -> {
			String mobile = mobile(r), type = r.p("type");
			Member m = st.byMobile(mobile);
			if (type.equals("R") && m != null) throw new Fail("1010", "该手机号已注册，请直接登录");
			if (type.equals("C") && m == null) throw new Fail("1010", "该手机号尚未注册");
			if (type.equals("B") && m != null) throw new Fail("1010", "该手机号已被其他账号绑定");
			st.sendSms(mobile, type);
			return o("mobile", State.mask(mobile));
		});

		s.on("/member/validInvitationCode", r -> {
			if (st.byInvCode(r.p("invitationCode")) == null) throw new Fail("1013", "邀请码不存在，请核对后重新输入");
			return o();
		});

		s.on("/member/validTelCode", r -> {
			st.checkSms(mobile(r), null, r.p("telCode"));
			return o();
		});

		s.on("/login/register", r -> {
			String mobile = mobile(r);
			if (st.byMobile(mobile) != null) throw new Fail("1010", "该手机号已注册，请直接登录");
			st.checkSms(mobile, "R", r.p("telCode"));
			String pwd = password(r.p("password"));
			Member inviter = null;
			if (!r.p("invitationCode").isEmpty()) {
				inviter = st.byInvCode(r.p("invitationCode"));
				if (inviter == null) throw new Fail("1013", "邀请码不存在，请核对后重新输入");
			}
			Member m = st.register(mobile, pwd, inviter);
			m.token = st.token();
			st.sms.remove(mobile + "|R");
			return user(m);
		});

		// 新的登录换发新的 token，旧 token 的请求回复 1014
		s.on("/login/login", r -> {
			Member m = st.byMobile(r.p("mobile"));
			if (m == null)
				for (Member x : st.members.values())
					if (!x.nickName.isEmpty() && x.nickName.equals(r.p("mobile"))) m = x;
			if (m == null || !m.pwd.equals(r.p("password"))) throw new Fail("1011", "用户名或密码错误");
			m.token = st.token();
			return user(m);
		});

		// type 1 找回登录密码，2 找回交易密码
		s.on("/member/findPwd", r -> {
			Member m = st.byMobile(mobile(r));
			if (m == null) throw new Fail("1010", "该手机号尚未注册");
			st.checkSms(m.mobile, "C", r.p("telCode"));
			String pwd = password(r.p("pwd"));
			if (r.p("type").equals("2")) m.payPwd = pwd;
			else m.pwd = pwd;
			st.sms.remove(m.mobile + "|C");
			return o();
		});

		// type L 登录密码，P 交易密码
		s.on("/member/validOldPwd", r -> {
			Member m = r.m();
			if (!old(m, r.p("type")).equals(r.p("oldPwd"))) throw new Fail("1011", "原密码错误");
			return o();
		});

		s.on("/member/changePwd", r -> {
			Member m = r.m();
			String type = r.p("type");
			if (type.equals("P") && m.payPwd.isEmpty()) throw new Fail("1015", "您还未设置交易密码");
			if (!old(m, type).equals(r.p("lastPwd"))) throw new Fail("1011", "原密码错误");
			String pwd = password(r.p("nPwd"));
			if (pwd.equals(r.p("lastPwd"))) throw new Fail("1011", "新密码不能与原密码相同");
			if (type.equals("P")) m.payPwd = pwd;
			else m.pwd = pwd;
			return o();
		});

		s.on("/member/setPayPwd", r -> {
			Member m = r.m();
			st.checkSms(m.mobile, "C", r.p("telCode"));
			m.payPwd = password(r.p("pwd"));
			st.sms.remove(m.mobile + "|C");
			return o("isSetTradePwd", "T");
		});

		s.on("/member/bindingMobile", r -> {
			Member m = r.m();
			String mobile = mobile(r);
			Member other = st.byMobile(mobile);
			if (other != null && other != m) throw new Fail("1010", "该手机号已被其他账号绑定");
			st.checkSms(mobile, "B", r.p("telCode"));
			m.mobile = mobile;
			st.sms.remove(mobile + "|B");
			return o("mobile", mobile);
		});

		s.on("/member/realNameValid", r -> {
			Member m = r.m();
			if (!m.realName.isEmpty()) throw new Fail("1016", "您已完成实名认证");
			String name = uri(r.p("realName")), id = r.p("idCardNo").toUpperCase();
			if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Fail("1016", "请输入正确的真实姓名");
			if (!idCard(id)) throw new Fail("1016", "身份证号码有误，请重新输入");
			for (Member x : st.members.values())
				if (x.idCardNo.equals(id)) throw new Fail("1016", "该身份证号已被其他账号认证");
			m.realName = name;
			m.idCardNo = id;
			return o("realName", name, "idCardNo", id.substring(id.length() - 4));
		});

		s.on("/member/addNickName", r -> {
			Member m = r.m();
			String nick = uri(r.p("nickName"));
			if (nick.isEmpty() || nick.length() > 16) throw new Fail("1017", "昵称须为1-16个字符");
			for (Member x : st.members.values())
				if (x != m && x.nickName.equals(nick)) throw new Fail("1017", "该昵称已被使用");
			m.nickName = nick;
			return o("nickName", nick);
		});

		s.on("/member/setHeadPortrait", r -> {
			Member m = r.m();
			if (r.p("headPortraitCode").isEmpty()) throw new Fail("1002", "请选择头像");
			m.head = r.p("headPortraitCode");
			return o("headPortraitCode", m.head);
		});
	}

	/** 登录返回的用户信息，字段即 LoginUserInfo 读取的键；身份证号只给后四位 */
	static JsonObject user(Member m) {
		return o("userId", m.id, "memberId", m.id, "token", m.token, "realName", m.realName,
				"idCardNo", m.idCardNo.isEmpty() ? "" : m.idCardNo.substring(m.idCardNo.length() - 4), "isOpenfy", "T",
				"isSetTradePwd", m.payPwd.isEmpty() ? "F" : "T", "isOnline", "T", "mobile", m.mobile, "nickName", m.nickName,
				"headPortraitCode", m.head, "invitationCode", m.invCode);
	}

	private static String mobile(StubServer.Req r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) throw new Fail("1002", "请输入正确的手机号");
		return mobile;
	}

	private static String password(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 16) throw new Fail("1002", "密码长度为6-16位数字或英文");
		return pwd;
	}

	/** 姓名与昵称由 App 先以 Uri.encode 编码再提交 */
	private static String uri(String v) {
		return java.net.URLDecoder.decode(v, java.nio.charset.StandardCharsets.UTF_8);
	}

	private static String old(Member m, String type) {
		return type.equals("P") ? m.payPwd : m.pwd;
	}

	/** 18位身份证：出生日期与校验码；15位：全数字 */
	static boolean idCard(String id) {
		if (id.matches("\\d{15}")) return true;
		if (!id.matches("\\d{17}[0-9X]")) return false;
		try {
			java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		} catch (Exception e) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
