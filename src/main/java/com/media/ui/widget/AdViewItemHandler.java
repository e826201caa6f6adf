package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an AdViewItem; nothing sends it a message.
 */
final class AdViewItemHandler extends Handler {
	private final AdViewItem item;

	AdViewItemHandler(AdViewItem item) {
		this.item = item;
	}
}
