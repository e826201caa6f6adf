/*
 * Callbacks for network connecting, connected, disconnected and changed events, each given an
 * Intent.
 */
package com.dalretra.connection;

import android.content.Intent;

public interface NetObserverInner {
	void onNetConnecting(Intent intent);
	void onNetConnected(Intent intent);
	void onNetDisconnect(Intent intent);
	void onNetChanged(Intent intent);
}
