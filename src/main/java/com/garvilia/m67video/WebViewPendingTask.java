package com.garvilia.m67video;

/**
 * Pending task of a WebViewActivity; nothing posts it.
 */
final class WebViewPendingTask implements Runnable {
	WebViewPendingTask(WebViewActivity activity) {
	}

	@Override
	public final void run() {
	}
}
