package com.media.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 (15 s after the progress dialog was shown): the dialog may now be cancelled with Back.
 */
public class CancelTimeoutHandler extends Handler {
	private final ProgressRelativeLayout layout;

	public CancelTimeoutHandler(ProgressRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ProgressRelativeLayout.HANDLER_WHAT_SET_CANCELABLE && layout.mpDialog != null) {
			layout.mpDialog.setCancelable(true);
		}
	}
}
