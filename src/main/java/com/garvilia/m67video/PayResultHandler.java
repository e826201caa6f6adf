package com.garvilia.m67video;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nornezo.wasuvideo.R;

/**
 * Result of PayHelper.startPay: 0 not paid (told to the user), 1 paid (the video is not kept, so
 * there is nothing to resume).
 */
final class PayResultHandler extends Handler {
	private final EventActivity activity;

	PayResultHandler(EventActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, R.string.not_paid, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
