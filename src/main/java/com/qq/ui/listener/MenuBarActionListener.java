package com.qq.ui.listener;

/**
 * Told by MenuBar which tab was clicked.
 */
public interface MenuBarActionListener {
	enum MenuBarEventType {
		RECOMMEND_TAB_CLICK, CHANNEL_TAB_CLICK, LIVE_TAB_CLICK, SEARCH_TAB_CLICK, CENTRE_TAB_CLICK
	}

	void onMenuBarEvent(MenuBarEventType type);
}
