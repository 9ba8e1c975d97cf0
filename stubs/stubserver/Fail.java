/*
 * Stub replacement of the app's backend (替身服务器): a refused request, answered with the app's
 * code and a Chinese message.
 */
package stubserver;

/** 业务失败：以 code 与中文 message 回复，data 为空对象 */
class Fail extends RuntimeException {
	final String code;

	Fail(String code, String message) {
		super(message, null, false, false);
		this.code = code;
	}
}
