/*
 * Immutable holder of one file path; ThemeConfigUtil stores one per file name in the resource map.
 */
package com.engine.parser.lib.theme;

/**
 * One entry of a theme's resource map: the absolute path of a file unpacked from the theme.
 */
public class ThemeCMTTagInfo {

	private String mDrawablePath;

	public ThemeCMTTagInfo(String drawablePath) {
		mDrawablePath = drawablePath;
	}

	public String getDrawablePath() {
		return mDrawablePath;
	}
}
