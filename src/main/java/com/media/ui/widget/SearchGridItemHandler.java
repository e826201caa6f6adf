package com.media.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the keyword of its item: 1 sets the title text.
 */
final class SearchGridItemHandler extends Handler {

	private final SearchGridItem item;

	SearchGridItemHandler(SearchGridItem item) {
		super(Looper.getMainLooper());
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && item.titleText != null) {
			item.titleText.setText(item.keyword);
		}
	}
}
