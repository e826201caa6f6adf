package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * what 1 (sendUpdate: the tags have arrived): show the tag icon.
 */
public class ChannelContentTitleHandler extends Handler {
	private final ChannelContentTitle title;

	public ChannelContentTitleHandler(ChannelContentTitle title) {
		this.title = title;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			title.tagIcon.setVisibility(View.VISIBLE);
			title.isLoaded = true;
		}
	}
}
