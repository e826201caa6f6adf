package com.qq.datacache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

import com.media.util.Logger2;
import com.media.util.MediaInitializer;

/**
 * Persistent cache of raw JSON answers keyed by service path, for use without network. Entries
 * are kept in files of the app's files folder, with an in-memory LRU in front.
 */
public class CacheManager {
	private static final String TAG = "CacheManager";
	private static final String DIR_NAME = "datacache";

	/** Entries evicted from the LRU. */
	static Map<String, SoftReference<CacheItem>> softCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<CacheItem>>());

	private static CacheManager instance;

	private final LinkedHashMap<String, CacheItem> memCache = new LruCacheMap(this, 16, 0.75f, true);
	private final Context appContext;
	private final File dir;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	CacheManager(Context context) {
		appContext = context;
		dir = new File(context.getFilesDir(), DIR_NAME);
		dir.mkdirs();
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new CacheManager(app);
		}
	}

	/**
	 * Never null after init (nor once MediaInitializer has run).
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null && MediaInitializer.getContext() != null) {
			init(MediaInitializer.getContext());
		}
		return instance;
	}

	/**
	 * Stores the JSON of a key, in memory and on disk.
	 */
	public void put(String key, String json) {
		if (key == null || json == null) {
			return;
		}
		CacheItem item = new CacheItem(json);
		synchronized (memCache) {
			memCache.put(key, item);
		}
		synchronized (this) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file(key));
				out.write(json.getBytes("UTF-8"));
			} catch (IOException e) {
				Logger2.e(TAG, "put " + key + " " + e);
			} finally {
				close(out);
			}
		}
	}

	/**
	 * Delivers the stored JSON of the key once to the listener (null when nothing is stored), on
	 * a worker thread.
	 */
	public void addListener(final String key, final CacheListener listener) {
		if (listener == null) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				listener.onFinish(get(key));
			}
		});
	}

	/**
	 * Empties the memory caches; the stored entries stay for the next start.
	 */
	public void clear() {
		synchronized (memCache) {
			memCache.clear();
		}
		softCache.clear();
	}

	String get(String key) {
		if (key == null) {
			return null;
		}
		CacheItem item;
		synchronized (memCache) {
			item = memCache.get(key);
		}
		if (item == null) {
			SoftReference<CacheItem> ref = softCache.get(key);
			item = ref != null ? ref.get() : null;
		}
		if (item != null) {
			return item.json;
		}
		String json = read(key);
		if (json != null) {
			synchronized (memCache) {
				memCache.put(key, new CacheItem(json));
			}
		}
		return json;
	}

	private synchronized String read(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			Logger2.e(TAG, "read " + key + " " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private File file(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (IOException e) {
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
