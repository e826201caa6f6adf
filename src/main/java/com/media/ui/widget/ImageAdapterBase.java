package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import com.media.util.ImageLoader;
import com.qq.datacache.ImageLoadCallback;

/**
 * Adapter whose images load through its own ImageLoader; a finished load refreshes the list.
 */
public abstract class ImageAdapterBase extends BaseAdapter implements ImageLoadCallback {
	/** Loads started with a null callback report to this adapter. */
	protected ImageLoader imageLoader;
	/** UI thread; what 1 = notifyDataSetChanged. */
	protected Handler uiHandler;

	public ImageAdapterBase(Context context) {
		this.imageLoader = new ImageLoader(this);
		this.uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		uiHandler.sendEmptyMessage(1);
	}
}
