package com.qq.player;

/**
 * One scroll gesture over the brightness (target 0) or volume (target 1) area.
 */
final class ScrollState {
	float startX;
	float startY;
	// 手势开始时的亮度或音量, 随每一步累加
	float value;
	// 上一次产生调节步长时的 y 坐标
	float lastY;
	private final byte target;

	ScrollState(float startX, float startY, float value, byte target) {
		this.startX = startX;
		this.startY = startY;
		this.value = value;
		this.lastY = startY;
		this.target = target;
	}

	boolean isTarget(int t) {
		return target == t;
	}
}
