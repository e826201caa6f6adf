package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * what 1: once the scroll view has stopped, tell its RecommendList which rows are visible; while it
 * still moves, look again 100 ms later.
 */
public class ShowNotifyScrollHandler extends Handler {
	private final ShowNotifyScrollView view;

	public ShowNotifyScrollHandler(ShowNotifyScrollView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (ShowNotifyScrollView.isScrollStopped(view)) {
				ShowNotifyScrollView.notifyChildShowState(view);
			} else {
				sendEmptyMessageDelayed(1, 100);
			}
		}
	}
}
