package com.core.common;

/**
 * Global flag: a player screen is up.
 */
public class PlayerStatus {
	private static PlayerStatus instance;
	private volatile boolean playing;

	public static synchronized PlayerStatus getInstance() {
		if (instance == null) {
			instance = new PlayerStatus();
		}
		return instance;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
