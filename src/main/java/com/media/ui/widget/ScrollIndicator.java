package com.media.ui.widget;

/**
 * An indicator that follows a scrolling view.
 */
public interface ScrollIndicator {
	void onScrolled(int position);
}
