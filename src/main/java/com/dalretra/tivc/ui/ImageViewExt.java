/*
 * Draws one of up to three state images for a button (normal, pressed, disabled), picked by
 * curState. The images come either from resource ids or from asset paths. A fit flag chooses
 * between two modes: setting the image as the view background, which the view stretches, or
 * scaling it to fit the box given at construction and centring it in onDraw. Only the current
 * state's image is loaded when images are set; setState loads the others.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalretra.tivc.Tool;

/**
 * 图片面板
 * 
 * 
 */
public class ImageViewExt extends ImageView {
	/**
	 * These two fields hold the two image sources; setState tries intBackImgUrls first when it has
	 * an entry for the new state.
	 */
	private String[] backImgUrls;
	private int[] intBackImgUrls;
	/**
	 * backgroundDrawables is filled in fit mode and backgrounds in the other mode; both are
	 * indexed by state value.
	 */
	private BitmapDrawable[] backgroundDrawables;
	private Bitmap[] backgrounds;
	private boolean fitRegion;
	private int curState = STATE_NORMAL;
	private int width;
	private int height;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_DISABLED = 2;

	public ImageViewExt(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	private Bitmap createBitmap(int resId) {
		Bitmap srcBitmap = Tool.loadAssertBitmap(getContext(), resId);
		if (srcBitmap != null) {
			float sw = srcBitmap.getWidth();
			float sh = srcBitmap.getHeight();
			// A uniform scale fits the image inside the box: a 100x50 source in an 80x80 box gives
			// min(0.8, 1.6) = 0.8, so the result is 80x40.
			float scale = Math.min(width / sw, height / sh);

			Matrix m = new Matrix();
			m.setScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, (int) sw,
					(int) sh, m, true);

			return newBitmap;
		}

		return null;
	}

	private Bitmap createBitmap(String url) {
		if (url == null) {
			return null;
		}
		Bitmap srcBitmap = Tool.loadAssertBitmap(getContext(), url);
		if (srcBitmap != null) {
			float sw = srcBitmap.getWidth();
			float sh = srcBitmap.getHeight();
			float scale = Math.min(width / sw, height / sh);

			Matrix m = new Matrix();
			m.setScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, (int) sw,
					(int) sh, m, true);

			return newBitmap;
		}

		return null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgrounds != null && backgrounds.length > curState) {
			Bitmap bitmap = backgrounds[curState];
			if (bitmap != null) {
				// Centres the scaled image in the box: for the 80x40 case, dx = (80 - 80) >> 1 = 0
				// and dy = (80 - 40) >> 1 = 20.
				int dx = (width - bitmap.getWidth()) >> 1;
				int dy = (height - bitmap.getHeight()) >> 1;
				canvas.drawBitmap(backgrounds[curState], dx, dy, null);
			}
		}
	}

	/**
	 * Each call allocates a new cache array, which drops any images loaded before, and then loads
	 * only the entry for curState.
	 */
	public void setBackgroundImageUrl(int[] imgUrls, boolean fit) {
		this.intBackImgUrls = imgUrls;
		this.fitRegion = fit;
		if (fitRegion) {
			if (intBackImgUrls != null && intBackImgUrls.length > 0) {
				backgroundDrawables = new BitmapDrawable[intBackImgUrls.length];
				if (curState < intBackImgUrls.length) {
					// In fit mode the unscaled bitmap becomes the view background, so the view
					// stretches it to its own size.
					backgroundDrawables[curState] = new BitmapDrawable(
							getContext().getResources(), Tool
									.loadAssertBitmap(getContext(),
											imgUrls[curState]));
					setBackgroundDrawable(backgroundDrawables[curState]);
				} else {
					setBackgroundDrawable(null);
				}
			} else {
				this.backgroundDrawables = null;
			}
		} else {
			if (imgUrls != null && imgUrls.length > 0) {
				backgrounds = new Bitmap[imgUrls.length];
				if (curState < imgUrls.length) {
					backgrounds[curState] = createBitmap(imgUrls[curState]);
					invalidate();
				}
			} else {
				this.backgrounds = null;
			}
		}
	}

	public void setBackgroundImageUrl(String[] imgUrls, boolean fit) {
		this.backImgUrls = imgUrls;
		this.fitRegion = fit;
		if (fitRegion) {
			if (backImgUrls != null && backImgUrls.length > 0) {
				backgroundDrawables = new BitmapDrawable[backImgUrls.length];
				if (curState < backImgUrls.length) {
					backgroundDrawables[curState] = new BitmapDrawable(
							getContext().getResources(), Tool.loadAssertBitmap(
									getContext(), imgUrls[curState]));
					setBackgroundDrawable(backgroundDrawables[curState]);
				} else {
					setBackgroundDrawable(null);
				}
			} else {
				this.backgroundDrawables = null;
			}
		} else {
			if (imgUrls != null && imgUrls.length > 0) {
				backgrounds = new Bitmap[imgUrls.length];
				if (curState < imgUrls.length) {
					backgrounds[curState] = createBitmap(imgUrls[curState]);
					invalidate();
				}
			} else {
				this.backgrounds = null;
			}
		}
	}

	public void setState(int state) {
		// Same-state and out-of-range values return early. curState changes before any image is
		// looked up, so in non-fit mode a state past the image list leaves onDraw with nothing of
		// its own to draw.
		if (this.curState == state) {
			return;
		}

		if (state >= STATE_NORMAL && state <= STATE_DISABLED) {
			curState = state;
		} else {
			return;
		}

		// int images are reloaded for the new state; String images are loaded lazily and cached.
		if (intBackImgUrls != null && intBackImgUrls.length > state) {
			// Resource images go back through setBackgroundImageUrl, which rebuilds the cache
			// around curState, so nothing for a resource-id button stays cached across state
			// changes.
			setBackgroundImageUrl(intBackImgUrls, fitRegion);
		} else if (backImgUrls != null && backImgUrls.length > state) {
			if (fitRegion) {
				if (backgroundDrawables == null) {
					backgroundDrawables = new BitmapDrawable[backImgUrls.length];
				}
				if (backgroundDrawables[curState] == null) {
					backgroundDrawables[curState] = new BitmapDrawable(
							getContext().getResources(),
							createBitmap(backImgUrls[curState]));
				}
				setBackgroundDrawable(backgroundDrawables[curState]);
			} else {
				if (backgrounds == null) {
					backgrounds = new Bitmap[backImgUrls.length];
				}
				if (backgrounds[curState] == null) {
					backgrounds[curState] = createBitmap(backImgUrls[curState]);
				}
				invalidate();
			}
		}
	}

}
