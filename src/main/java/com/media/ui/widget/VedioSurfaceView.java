package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface of the soft player layout (frame_player_soft).
 */
public class VedioSurfaceView extends SurfaceView {
	public VedioSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
