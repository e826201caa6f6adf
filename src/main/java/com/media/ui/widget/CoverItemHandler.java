package com.media.ui.widget;

import android.os.Handler;

/**
 * Handler of an ImgPlayerCoverItem; nothing sends it a message.
 */
final class CoverItemHandler extends Handler {
	CoverItemHandler(ImgPlayerCoverItem item) {
	}
}
