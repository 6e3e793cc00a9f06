package com.dorrano;

/**
 * The screen's size in pixels, filled by DorraNoAndroidGL when the engine's view is created.
 */
public class DorraNoSystemInfo {
	private static DorraNoSystemInfo instance;
	public int width;
	public int height;

	public static DorraNoSystemInfo instance() {
		if (instance == null) {
			instance = new DorraNoSystemInfo();
		}
		return instance;
	}
}
