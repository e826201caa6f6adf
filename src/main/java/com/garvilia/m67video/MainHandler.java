package com.garvilia.m67video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 50: show a frame (obj = view, arg1 = title string id or -1, arg2 = 1 for a main frame);
 * 46: load the ad data.
 */
final class MainHandler extends Handler {
	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 50:
			MainActivity.showFrame(activity, (View) msg.obj, msg.arg1, msg.arg2 == 1);
			break;
		case 46:
			MainActivity.loadAdData();
			break;
		default:
			break;
		}
	}
}
