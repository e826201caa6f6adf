package com.garvilia.m67video;

import android.os.Handler;
import android.os.Message;

/**
 * 25: start-up work done; 43: start-up work failed. Both advance the splash to the main screen,
 * which falls back to stored data when the network is missing.
 */
final class SplashHandler extends Handler {
	private final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 25:
		case 43:
			activity.advanceInit();
			break;
		default:
			break;
		}
	}
}
