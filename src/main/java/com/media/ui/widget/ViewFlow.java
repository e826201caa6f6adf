package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The paged view a CircleFlowIndicator follows.
 */
public class ViewFlow extends View {
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getPageCount() {
		return 0;
	}
}
