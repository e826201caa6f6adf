package com.media.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import java.util.List;

import com.media.ui.datastruct.MediaItemData;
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

	/**
	 * Replaces the items by the list (or, with replace false, adds the list) and refreshes; on the
	 * UI thread: at once when called there, else posted, as callers may be worker threads.
	 */
	protected final <T> void update(final List<T> items, final List<? extends T> list, final boolean replace) {
		Runnable r = new Runnable() {
			public void run() {
				if (replace) {
					items.clear();
				}
				if (list != null) {
					items.addAll(list);
				}
				notifyDataSetChanged();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			uiHandler.post(r);
		}
	}

	/** Loads the covers of the items now on screen. */
	protected final void loadCovers(List<? extends MediaItemData> items, int first, int count) {
		for (int i = first; i < first + count && i < items.size(); i++) {
			if (i >= 0 && items.get(i).imgUrl1 != null) {
				imageLoader.getBitmap(items.get(i).imgUrl1, null);
			}
		}
	}
}
