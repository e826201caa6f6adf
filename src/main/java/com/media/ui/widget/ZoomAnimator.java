package com.media.ui.widget;

/**
 * One step of ImgImageView.animateZoomTo: the scale moves by step per millisecond from
 * startScale, 200 steps in all, around (x, y).
 */
final class ZoomAnimator implements Runnable {

	private final ImgImageView view;
	private final long start;
	private final float startScale, step, x, y;

	ZoomAnimator(ImgImageView view, long start, float startScale, float step, float x, float y) {
		this.view = view;
		this.start = start;
		this.startScale = startScale;
		this.step = step;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		long elapsed = Math.min(200, System.currentTimeMillis() - start);
		view.zoomAt(startScale + step * elapsed, x, y);
		if (elapsed < 200) {
			view.handler.post(this);
		}
	}
}
