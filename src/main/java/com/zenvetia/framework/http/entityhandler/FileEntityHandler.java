/*
 * Streams an HTTP entity into the target file in reads of up to 1024 bytes, calling the callback
 * after each write with the total length and the running count. Both streams are closed in finally
 * blocks, the file first. An exception midway leaves a partly written file.
 */
package com.zenvetia.framework.http.entityhandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 描述 : 把应答内容写入文件(已有的文件被覆盖)，每写一段报告一次进度
 */
public class FileEntityHandler {

	/**
	 * @param target 目标文件路径，所在目录须已存在
	 * @return 写好的File
	 */
	public Object handleEntity(HttpEntity entity, EntityCallBack callback,
			String target) throws IOException {
		File targetFile = new File(target);
		// HttpEntity reports a negative length when it is unknown; the value goes to the callback
		// unchanged.
		long count = entity.getContentLength();
		long current = 0;
		byte[] buffer = new byte[1024];
		int len;
		InputStream is = entity.getContent();
		try {
			FileOutputStream os = new FileOutputStream(targetFile);
			try {
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					current += len;
					// current adds the bytes actually read, since a read can return fewer than
					// 1024; the callback must be non-null.
					callback.callBack(count, current);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		return targetFile;
	}
}
