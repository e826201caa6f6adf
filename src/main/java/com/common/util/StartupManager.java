package com.common.util;

/**
 * Post-launch work; there is none to do.
 */
public class StartupManager {
	private static StartupManager instance;

	public static synchronized StartupManager getInstance() {
		if (instance == null) {
			instance = new StartupManager();
		}
		return instance;
	}

	public void start() {
	}
}
