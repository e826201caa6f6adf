package com.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network monitor (kept under its old name).
 */
public class ImageCache {
	private static final int NET_MOBILE = 1;
	private static final int NET_WIFI = 2;
	private static final int NET_NONE = 3;

	private static ImageCache instance;
	private final Context context;

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ImageCache(app);
		}
	}

	/**
	 * Null before init.
	 */
	public static ImageCache getInstance() {
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	public boolean isNetworkAvailable() {
		return getNetworkType(context) != NET_NONE;
	}

	/**
	 * 1 mobile, 2 wifi (or another non-mobile network), 3 none.
	 */
	public int getNetworkType() {
		return getNetworkType(context);
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
	}
}
