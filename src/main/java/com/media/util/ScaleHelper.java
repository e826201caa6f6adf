package com.media.util;

/**
 * Scale factor of the player's drawing; null when none is set (nothing sets one).
 */
public class ScaleHelper {
	private static Float scale;

	public static Float getScale() {
		return scale;
	}

	public static float scale(float value) {
		return scale != null ? value * scale.floatValue() : value;
	}
}
