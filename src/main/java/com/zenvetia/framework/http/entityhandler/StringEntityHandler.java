/*
 * Reads the whole entity into memory in chunks of up to 1024 bytes, reporting progress after each
 * read, and decodes only once every byte is in. Because of that, a multibyte character split
 * across two reads still decodes whole.
 */
package com.zenvetia.framework.http.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 描述 : 把应答内容读成文本，每读一段报告一次进度
 */
public class StringEntityHandler {

	/**
	 * @return 按charset解码的文本
	 */
	public Object handleEntity(HttpEntity entity, EntityCallBack callback,
			String charset) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		long count = entity.getContentLength();
		long current = 0;
		byte[] buffer = new byte[1024];
		int len;
		InputStream is = entity.getContent();
		try {
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				current += len;
				callback.callBack(count, current);
			}
		} finally {
			is.close();
		}
		// An unsupported charset name throws UnsupportedEncodingException, an IOException, only
		// after the whole body has been read.
		return new String(outStream.toByteArray(), charset);
	}
}
