package com.media.ui.widget;

/**
 * One step of ImgImageView.startScaleAnimation: animProgress grows by step per millisecond,
 * 200 steps in all.
 */
final class ScaleStep implements Runnable {

	private final ImgImageView view;
	private final long start;
	private final float step;

	ScaleStep(ImgImageView view, long start, float step) {
		this.view = view;
		this.start = start;
		this.step = step;
	}

	@Override
	public void run() {
		long elapsed = Math.min(200, System.currentTimeMillis() - start);
		view.animProgress = step * elapsed;
		if (elapsed < 200) {
			view.handler.post(this);
		}
	}
}
