package com.media.util;

/**
 * Scale applied to the player's volume bar; none is set, so sizes stay as they are.
 */
public final class ScaleHelper {
	private static Float scale = null;

	private ScaleHelper() {
	}

	public static Float getScale() {
		return scale;
	}

	public static float scale(float value) {
		return scale == null ? value : value * scale;
	}
}
