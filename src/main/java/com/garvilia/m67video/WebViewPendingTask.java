package com.garvilia.m67video;

/**
 * Pending task of a WebViewActivity; nothing posts it.
 */
final class WebViewPendingTask implements Runnable {
	private final WebViewActivity activity;

	WebViewPendingTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
	}
}
