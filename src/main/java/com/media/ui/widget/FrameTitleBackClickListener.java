package com.media.ui.widget;

import android.view.View;

import com.common.event.core.CancelEvent;
import com.lmedia.event.EventManager;

/**
 * The title's back icon: go back one frame.
 */
final class FrameTitleBackClickListener implements View.OnClickListener {
	FrameTitleBackClickListener(FrameTitle title) {
	}

	@Override
	public final void onClick(View v) {
		EventManager.getInstance().dispatch(new CancelEvent());
	}
}
