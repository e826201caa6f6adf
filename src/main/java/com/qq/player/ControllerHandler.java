package com.qq.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UI messages of MPMediaController: 1 hide the controller, 2/8 refresh the progress (8 repeats
 * every second while the controller is shown), 3 hide the volume, 4 hide the brightness, 5 show
 * the related videos, 6 show the resume time, 7 show the favourite state.
 */
final class ControllerHandler extends Handler {
	private final MPMediaController controller;

	ControllerHandler(MPMediaController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		MPMediaController c = controller;
		switch (msg.what) {
		case 1:
			c.hideController(true);
			break;
		case 2:
		case 8:
			c.updateProgress();
			removeMessages(8);
			if (c.controllerShown) {
				sendEmptyMessageDelayed(8, 1000);
			}
			break;
		case 3:
			c.hideVolumeIndicator();
			break;
		case 4:
			c.hideBrightness();
			break;
		case 5:
			c.showRelevantVideos();
			break;
		case 6:
			c.seekToTimeText.setText((String) msg.obj);
			break;
		case 7:
			c.setCollectionState(c.panelState.isCollected());
			break;
		default:
			break;
		}
	}
}
