package com.garvilia.m67video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network-state receiver. Nothing in the app registers it, so unregister() has nothing to remove.
 */
final class NetstateReceiver extends BroadcastReceiver {
	static void unregister() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
