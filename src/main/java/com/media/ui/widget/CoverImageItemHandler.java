package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * what 1: show the loaded cover bitmap of the CoverImageItem.
 */
public class CoverImageItemHandler extends Handler {
	private final CoverImageItem item;

	public CoverImageItemHandler(CoverImageItem item) {
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && item.coverBitmap != null) {
			item.coverImage.setImageBitmap(item.coverBitmap);
			item.hasDrawn = true;
		}
	}
}
