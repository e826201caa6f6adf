package com.garvilia.m67video;

/**
 * Kept by PlayerActivity; nothing posts it.
 */
final class PlayerInitTask implements Runnable {
	PlayerInitTask(PlayerActivity activity) {
	}

	@Override
	public void run() {
	}
}
