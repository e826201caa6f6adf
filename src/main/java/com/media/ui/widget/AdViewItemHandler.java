package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an AdViewItem; nothing sends it a message.
 */
final class AdViewItemHandler extends Handler {
	AdViewItemHandler(AdViewItem item) {
	}
}
