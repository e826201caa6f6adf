package com.qq.ui.listener;

/**
 * Told when a horizontal scroll view reaches one of its edges.
 */
public interface ScrollEdgeListener {
	void onLeftEdge();

	void onRightEdge();
}
