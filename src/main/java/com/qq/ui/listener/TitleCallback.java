package com.qq.ui.listener;

/**
 * Events of the title bar of a channel screen (ChannelContentTitle): back, and the tag panel shown or hidden.
 */
public interface TitleCallback {
	void onBack();

	void onVisibilityChanged(boolean isVisible);
}
