/*
 * File helpers for hot updates. clearDir empties a directory recursively, removing each
 * subdirectory's contents before the subdirectory itself, and throws at the first failed delete,
 * leaving later entries in place. txt2String reads a whole file as UTF-8 and returns an empty
 * string on a read error.
 */
package com.calrania.sanguoage.hot;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class HotUpdateUtil {

	/** 清空文件夹内容（保留文件夹本身），删除失败时抛出异常 */
	public static void clearDir(File dir) throws IOException {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a readable directory; that case is treated as
		// already empty.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearDir(f);
			}
			if (!f.delete()) {
				throw new IOException("删除失败：" + f);
			}
		}
	}

	/** 读取文本文件内容，失败返回空串 */
	public static String txt2String(File file) {
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
