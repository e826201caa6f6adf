package com.qq.ui.listener;

/**
 * The search type changed: 1 video, 0 image.
 */
public interface OnSearchTypeChangedListener {

	void onSearchTypeChanged(int type);
}
