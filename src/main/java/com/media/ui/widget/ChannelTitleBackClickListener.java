package com.media.ui.widget;

import android.view.View;

/**
 * The back icon of the channel title.
 */
public class ChannelTitleBackClickListener implements View.OnClickListener {
	private final ChannelContentTitle title;

	public ChannelTitleBackClickListener(ChannelContentTitle title) {
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		if (title.listener != null) {
			title.listener.onBack();
		}
	}
}
