package com.qq.datacache;

import android.graphics.Bitmap;

/**
 * Told when an image download ends; bitmap is null when it failed. May be called off the UI
 * thread.
 */
public interface ImageLoadCallback {
	void onImageLoaded(String url, Bitmap bitmap);
}
