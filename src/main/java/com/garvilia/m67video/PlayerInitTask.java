package com.garvilia.m67video;

/**
 * Kept by PlayerActivity; nothing posts it.
 */
final class PlayerInitTask implements Runnable {
	private final PlayerActivity activity;

	PlayerInitTask(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
