package com.media.ui.widget;

import android.view.View;

/**
 * The tag icon shows and hides the tag panel in turn.
 */
public class ChannelTitleTagClickListener implements View.OnClickListener {
	private final ChannelContentTitle title;
	private boolean shown = false;

	public ChannelTitleTagClickListener(ChannelContentTitle title) {
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		shown = !shown;
		if (title.listener != null) {
			title.listener.onVisibilityChanged(shown);
		}
	}
}
