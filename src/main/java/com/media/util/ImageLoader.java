package com.media.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.qq.datacache.ImageLoadCallback;
import com.qq.net.HttpClient;

/**
 * Bitmap cache (memory, plus files in the app's cache folder) with background download.
 * getBitmap answers a bitmap of the memory cache at once, else null, and tells the callback (or
 * the default one) when the file or download is read. Callbacks may come on a worker thread.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final String DIR_NAME = "images";

	/** Bitmaps shared by all loaders, sized by bytes. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService downloader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private static ImageLoader instance;

	private final ImageLoadCallback defaultCallback;
	/** url -> callbacks waiting for its download */
	private final Map<String, List<ImageLoadCallback>> pending = new HashMap<String, List<ImageLoadCallback>>();
	/** urls this loader put into the cache */
	private final Set<String> loaded = new HashSet<String>();

	public ImageLoader() {
		this(null);
	}

	public ImageLoader(ImageLoadCallback defaultCallback) {
		this.defaultCallback = defaultCallback;
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * The cached bitmap (also handed to cb at once), or null while it downloads; cb (or the
	 * default callback) is told when the download ends. With neither, the download only fills the
	 * cache.
	 */
	public Bitmap getBitmap(final String url, ImageLoadCallback cb) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			if (cb != null) {
				cb.onImageLoaded(url, bitmap);
			}
			return bitmap;
		}
		ImageLoadCallback callback = cb != null ? cb : defaultCallback;
		boolean start;
		synchronized (pending) {
			List<ImageLoadCallback> list = pending.get(url);
			start = list == null;
			if (start) {
				list = new ArrayList<ImageLoadCallback>();
				pending.put(url, list);
			}
			if (callback != null && !list.contains(callback)) {
				list.add(callback);
			}
		}
		if (start) {
			downloader.execute(new Runnable() {
				@Override
				public void run() {
					finish(url, load(url));
				}
			});
		}
		return null;
	}

	public void evict(String url) {
		if (url != null) {
			memoryCache.remove(url);
			synchronized (pending) {
				loaded.remove(url);
			}
		}
	}

	/**
	 * Removes the bitmaps this loader cached.
	 */
	public void clear() {
		List<String> urls;
		synchronized (pending) {
			urls = new ArrayList<String>(loaded);
			loaded.clear();
		}
		for (String url : urls) {
			memoryCache.remove(url);
		}
	}

	/**
	 * Drops the callbacks of downloads under way; they still fill the cache.
	 */
	public void clearCallbacks() {
		synchronized (pending) {
			for (List<ImageLoadCallback> list : pending.values()) {
				list.clear();
			}
		}
	}

	private void finish(String url, Bitmap bitmap) {
		List<ImageLoadCallback> list;
		synchronized (pending) {
			list = pending.remove(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
				loaded.add(url);
			}
		}
		if (list != null) {
			for (ImageLoadCallback cb : list) {
				try {
					cb.onImageLoaded(url, bitmap);
				} catch (RuntimeException e) {
					Logger2.e(TAG, "callback failed for " + url + ": " + e);
				}
			}
		}
	}

	private static Bitmap load(String url) {
		File file = diskFile(url);
		if (file != null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null && file != null) {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Logger2.e(TAG, "store " + url + " failed: " + e);
			}
		}
		return bitmap;
	}

	private static File diskFile(String url) {
		Context context = MediaInitializer.getContext();
		if (context == null) {
			return null;
		}
		return new File(new File(context.getCacheDir(), DIR_NAME), Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	private static byte[] download(String url) {
		try {
			return HttpClient.getBytes(url);
		} catch (Exception e) {
			Logger2.e(TAG, "download " + url + " failed: " + e);
			return null;
		}
	}
}
