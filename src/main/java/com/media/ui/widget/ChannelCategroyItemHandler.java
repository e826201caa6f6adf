package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * what 1: show the loaded channel cover.
 */
public class ChannelCategroyItemHandler extends Handler {
	private final ChannelCategroyItem item;

	public ChannelCategroyItemHandler(ChannelCategroyItem item) {
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && item.bitmap != null) {
			item.coverImage.setImageBitmap(item.bitmap);
		}
	}
}
