/*
 * Holds the list it is given without copying, so changes made through getAudioList, or by whoever
 * built the list, show up here.
 */
package com.engine.parser.lib.theme;

import java.util.List;

/**
 * The sounds of a theme, kept in the resource map under "3DSounds". The list order is the load
 * order, which ThemeSoundManager relies on to match sample ids with list positions.
 */
public class ThemeSounds {

	private List<ThemeAudio> mAudioList;

	public ThemeSounds(List<ThemeAudio> audioList) {
		mAudioList = audioList;
	}

	public List<ThemeAudio> getAudioList() {
		return mAudioList;
	}
}
