package com.media.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * what 1: rebuild the rows of the list from its adapter.
 */
final class RelevantVideoListHandler extends Handler {
	private final RelevantVideoListView view;

	RelevantVideoListHandler(RelevantVideoListView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			RelevantVideoListView.refreshViews(view);
		}
	}
}
