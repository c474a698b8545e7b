/*
 * Immutable pair of a sound's script-facing name and its absolute file path, built by
 * ThemeConfigUtil from the sounds folder.
 */
package com.engine.parser.lib.theme;

/**
 * One theme sound: the name scripts play it by (its file name without extension) and its path.
 */
public class ThemeAudio {

	private String mName;
	private String mAudioPath;

	public ThemeAudio(String name, String audioPath) {
		mName = name;
		mAudioPath = audioPath;
	}

	public String getName() {
		return mName;
	}

	public String getAudioPath() {
		return mAudioPath;
	}
}
