package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * what 1: rebuild the rows of the RecommendList from its adapter.
 */
public class RecommendListHandler extends Handler {
	private final RecommendList list;

	public RecommendListHandler(RecommendList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			list.populate();
		}
	}
}
