package com.common.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.media.util.Logger2;
import com.media.util.MediaInitializer;

/**
 * Stored app and user values.
 */
public class CacheUtil {
	private static final String TAG = "CacheUtil";
	private static final String PREFS_NAME = "ph_config";
	private static final String KEY_UUID = "app_uuid";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_AUTO_PLAY = "auto_play";
	private static final String META_DATA_CHANNEL_ID = "channel_id";
	private static final String DEFAULT_CHANNEL_ID = "1";

	private static String channelId;

	/**
	 * Distribution channel: manifest meta-data channel_id, else the default.
	 */
	public static synchronized String getChannelId() {
		if (channelId == null) {
			Context context = MediaInitializer.getContext();
			if (context == null) {
				return DEFAULT_CHANNEL_ID;
			}
			String value = null;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle meta = info.metaData;
				if (meta != null && meta.get(META_DATA_CHANNEL_ID) != null) {
					value = String.valueOf(meta.get(META_DATA_CHANNEL_ID));
				}
			} catch (Exception e) {
				Logger2.e(TAG, "getChannelId " + e);
			}
			channelId = value != null && value.length() > 0 ? value : DEFAULT_CHANNEL_ID;
		}
		return channelId;
	}

	/**
	 * Stable id of this install, created on the first call.
	 */
	public static synchronized String getUuid(Context context) {
		SharedPreferences prefs = prefs(context);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * Stored login flag; there is no login in the app, so it stays false.
	 */
	public static boolean isLoggedIn(Context context) {
		return prefs(context).getBoolean(KEY_LOGGED_IN, false);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Folder for cached files of the page loaders.
	 */
	public static String getCacheDir() {
		Context context = MediaInitializer.getContext();
		if (context == null) {
			return null;
		}
		return context.getCacheDir().getAbsolutePath();
	}

	public static String getSourceKey() {
		return getChannelId();
	}

	public static boolean isAlternateMode() {
		return false;
	}

	public static boolean isAutoPlayEnabled(Context context) {
		return prefs(context).getBoolean(KEY_AUTO_PLAY, true);
	}

	/**
	 * The file name as a title: without folders and extension.
	 */
	public static String formatFileName(String name) {
		if (name == null) {
			return "";
		}
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0 && name.length() - dot <= 5) {
			name = name.substring(0, dot);
		}
		return name;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
