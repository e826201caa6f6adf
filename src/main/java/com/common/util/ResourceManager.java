package com.common.util;

import com.media.util.ImageLoader;

/**
 * Frees shared resources of a closed screen.
 */
public class ResourceManager {
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Drops the pending image callbacks of the shared ImageLoader.
	 */
	public void clearCallbacks() {
		ImageLoader.getInstance().clearCallbacks();
	}
}
