package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 1 (sent 200 ms after a fling): check the scroll view's edge again every 200 ms until the
 * scrolling has stopped.
 */
final class EdgeNotifyHandler extends Handler {
	private final EdgeNotifyHScrollView view;

	EdgeNotifyHandler(EdgeNotifyHScrollView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1 && !view.checkEdge()) {
			sendEmptyMessageDelayed(1, 200);
		}
	}
}
