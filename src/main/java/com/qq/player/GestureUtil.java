package com.qq.player;

import android.graphics.RectF;

/**
 * Gesture areas of the controller: the left half changes brightness, the right half the volume.
 * Moving up raises the value.
 */
final class GestureUtil {
	// 亮度在整个区域高度内分为20步
	private static final int BRIGHTNESS_STEPS = 20;

	static RectF getBrightnessRect(int h, int w) {
		return new RectF(0, 0, w / 2f, h);
	}

	static RectF getVolumeRect(int h, int w) {
		return new RectF(w / 2f, 0, w, h);
	}

	/**
	 * Whole brightness steps (of 1/20) moved since lastY; 0 until a whole step is reached.
	 */
	static float getBrightnessDelta(RectF rect, float y, ScrollState state) {
		if (rect.height() <= 0) {
			return 0;
		}
		int steps = (int) ((state.lastY - y) * BRIGHTNESS_STEPS / rect.height());
		return steps / (float) BRIGHTNESS_STEPS;
	}

	/**
	 * Whole volume steps moved since lastY, the area's height spanning max steps.
	 */
	static int getVolumeDelta(RectF rect, float y, int max, ScrollState state) {
		if (rect.height() <= 0) {
			return 0;
		}
		return (int) ((state.lastY - y) * max / rect.height());
	}
}
