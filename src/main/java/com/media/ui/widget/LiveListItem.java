/*
 * Empty RelativeLayout subtype that can only be built in code from a Context.
 */
package com.media.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class LiveListItem extends RelativeLayout {

	public LiveListItem(Context context) {
		super(context);
	}

}
