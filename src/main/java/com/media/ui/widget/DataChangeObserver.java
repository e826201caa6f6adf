package com.media.ui.widget;

/**
 * Told by RecommendAdapter when its rows changed.
 */
public interface DataChangeObserver {
	void onDataChanged();
}
