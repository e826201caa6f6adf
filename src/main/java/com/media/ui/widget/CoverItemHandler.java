package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an ImgPlayerCoverItem; nothing sends it a message.
 */
final class CoverItemHandler extends Handler {
	private final ImgPlayerCoverItem item;

	CoverItemHandler(ImgPlayerCoverItem item) {
		this.item = item;
	}
}
