package com.garvilia.m67video;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages of PlayerActivity: player statuses 12-21 (21 = play end), controller 8 lock, 9 unlock,
 * 10 back to the list, and 23 = nothing to play.
 */
final class PlayerHandler extends Handler {
	private final PlayerActivity activity;

	PlayerHandler(PlayerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			activity.controlsLocked = true;
			break;
		case 9:
			activity.controlsLocked = false;
			break;
		case 21:
			if (activity.mediaController != null) {
				activity.mediaController.onPlayEnd(true);
			}
			break;
		case 10:
		case 23:
			Intent intent = new Intent();
			intent.putExtra("player_exit_type", PlayerConstants.EXIT_TYPE);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
