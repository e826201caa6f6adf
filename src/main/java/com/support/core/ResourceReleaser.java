package com.support.core;

import com.media.util.ImageLoader;

/**
 * Frees the shared caches when the main screen is destroyed. The singletons stay usable: a
 * destroy started by the system keeps the process running.
 */
public class ResourceReleaser {
	public static void release() {
		ImageLoader loader = ImageLoader.getInstance();
		loader.clearCallbacks();
		loader.clear();
	}
}
