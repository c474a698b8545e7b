package com.engine.parser.lib.theme;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemeFileUtils {

	private ThemeFileUtils() {
	}

	/**
	 * The caller closes the stream. Null when the file cannot be opened.
	 */
	public static InputStream getInputStream(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The whole file as UTF-8 text, or null when it cannot be read.
	 */
	public static String getStringFromFilePath(String path) {
		InputStream is = getInputStream(path);
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
