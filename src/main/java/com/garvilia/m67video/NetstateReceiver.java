package com.garvilia.m67video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network-state receiver; unregister() removes it if one was registered.
 */
final class NetstateReceiver extends BroadcastReceiver {
	private static NetstateReceiver receiver;
	private static Context registeredContext;

	static void unregister() {
		if (receiver != null && registeredContext != null) {
			registeredContext.unregisterReceiver(receiver);
		}
		receiver = null;
		registeredContext = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
