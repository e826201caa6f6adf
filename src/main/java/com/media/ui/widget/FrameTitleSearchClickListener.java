package com.media.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.core.frame.FrameInfo;
import com.garvilia.m67video.RecommendAppActivity;
import com.lmedia.event.EventManager;

/**
 * The title's action icon: the app store when the server switched it on, else the search frame.
 */
final class FrameTitleSearchClickListener implements View.OnClickListener {
	private final FrameTitle title;

	FrameTitleSearchClickListener(FrameTitle title) {
		this.title = title;
	}

	@Override
	public final void onClick(View v) {
		if (title.isAppStore) {
			Context context = title.getContext();
			context.startActivity(new Intent(context, RecommendAppActivity.class));
		} else {
			EventManager.getInstance().dispatch(new FrameInfo(3, null));
		}
	}
}
