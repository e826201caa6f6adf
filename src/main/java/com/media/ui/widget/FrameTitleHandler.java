package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.nornezo.wasuvideo.R;

/**
 * 1: the server switched the app-store entry on; the title's action icon opens it from now on.
 */
final class FrameTitleHandler extends Handler {
	private final FrameTitle title;

	FrameTitleHandler(FrameTitle title) {
		this.title = title;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			title.setAppStoreEnabled(true);
			title.setIcon(R.drawable.title_app_store);
		}
	}
}
