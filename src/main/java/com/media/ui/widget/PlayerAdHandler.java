package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an ImgPlayerAd; nothing sends it a message.
 */
final class PlayerAdHandler extends Handler {
	PlayerAdHandler(ImgPlayerAd ad) {
	}
}
