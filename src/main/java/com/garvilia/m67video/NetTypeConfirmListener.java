package com.garvilia.m67video;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.nornezo.wasuvideo.R;

/**
 * Confirm button of the mobile-network dialog: plays when "play" is chosen, else leaves the
 * player as the controller's back does. Playback begins after onStart here, so the new controller
 * is started as onStart starts it.
 */
final class NetTypeConfirmListener implements DialogInterface.OnClickListener {
	private final PlayerActivity activity;
	private final RadioGroup selector;

	NetTypeConfirmListener(PlayerActivity activity, RadioGroup selector) {
		this.activity = activity;
		this.selector = selector;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (selector.getCheckedRadioButtonId() == R.id.radio_net_play) {
			activity.startPlayback();
			activity.mediaController.onAppStart();
		} else {
			activity.handler.sendEmptyMessage(10);
		}
	}
}
