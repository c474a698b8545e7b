/*
 * Opens or reads a file by path. An IOException becomes a printed stack trace and a null result,
 * so callers must check for null.
 */
package com.engine.parser.lib.theme;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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
		try {
			// Reads the whole file into memory in one go and decodes it as UTF-8, replacing byte
			// sequences that are not valid UTF-8 rather than failing.
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
