package com.dorrano;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The engine's sound effects, held in one sound pool that pauses and resumes with the game.
 */
public class DorraNoSound {
	static SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

	public static void onPause() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	public static void onResume() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}

	public static void releaseSound() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
