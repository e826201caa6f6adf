package com.garvilia.m67video;

/**
 * Kept by PlayerActivity; nothing posts it.
 */
final class PlayerRetryTask implements Runnable {
	PlayerRetryTask(PlayerActivity activity) {
	}

	@Override
	public void run() {
	}
}
