package com.core.common;

import java.io.File;

import android.content.Context;
import android.content.SharedPreferences;

import com.media.util.ImageLoader;

/**
 * App-wide settings and helpers.
 */
public class AppUtils {
	private static final String PREFS_NAME = "app_settings";
	private static final String KEY_NET_NOTIFY = "net_notify";
	private static final String KEY_CACHE_ENABLED = "cache_enabled";
	/** 1 = phone */
	private static final int DEVICE_TYPE_PHONE = 1;

	/**
	 * Nothing to set up: the settings are read through the caller's context.
	 */
	public static void init(Context context) {
	}

	public static int getDeviceType() {
		return DEVICE_TYPE_PHONE;
	}

	/**
	 * Ask before playing on mobile data.
	 */
	public static boolean isNetNotifyEnabled(Context context) {
		return prefs(context).getBoolean(KEY_NET_NOTIFY, true);
	}

	public static boolean isCacheEnabled(Context context) {
		return prefs(context).getBoolean(KEY_CACHE_ENABLED, true);
	}

	/**
	 * Deletes the cached files, images included.
	 */
	public static void clearCacheFiles(Context context) {
		ImageLoader.getInstance().clear();
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
