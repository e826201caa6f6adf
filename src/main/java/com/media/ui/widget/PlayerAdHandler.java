package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an ImgPlayerAd; nothing sends it a message.
 */
final class PlayerAdHandler extends Handler {
	private final ImgPlayerAd ad;

	PlayerAdHandler(ImgPlayerAd ad) {
		this.ad = ad;
	}
}
