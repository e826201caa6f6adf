package com.garvilia.m67video;

/**
 * Kept by PlayerActivity; nothing posts it.
 */
final class PlayerRetryTask implements Runnable {
	private final PlayerActivity activity;

	PlayerRetryTask(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
