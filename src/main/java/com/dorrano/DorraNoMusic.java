package com.dorrano;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The engine's background music. The player is the one the engine plays; the adapter stops it
 * when the game loses focus and starts it again when focus comes back.
 */
public class DorraNoMusic {
	static MediaPlayer player;
	private static boolean stopped = false;

	/**
	 * Stops the music in play. The adapter passes -2, the engine's id for the current music.
	 */
	public static void stopMedia(int id) {
		if (player != null && player.isPlaying()) {
			player.stop();
			stopped = true;
		}
	}

	/**
	 * Starts again the music that stopMedia stopped; prepare throws IOException when its source
	 * cannot be read.
	 */
	public static void reStartMusic() throws IOException {
		if (player != null && stopped) {
			player.prepare();
			player.start();
			stopped = false;
		}
	}

	public static void releaseMusic() {
		if (player != null) {
			player.release();
			player = null;
		}
		stopped = false;
	}
}
