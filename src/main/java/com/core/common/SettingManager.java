package com.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.ImageCache;

/**
 * Start-up settings: first run after install, network type.
 */
public class SettingManager {
	private static final String PREFS_NAME = "setting_manager";
	private static final String KEY_INITIALISED = "initialised";

	private static SettingManager instance;

	private final Context context;
	private final boolean firstInit;

	private SettingManager(Context context) {
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		firstInit = !prefs.getBoolean(KEY_INITIALISED, false);
		if (firstInit) {
			prefs.edit().putBoolean(KEY_INITIALISED, true).commit();
		}
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new SettingManager(app);
		}
	}

	/**
	 * Null before init.
	 */
	public static SettingManager getInstance() {
		return instance;
	}

	/**
	 * True only on the first run after install.
	 */
	public boolean isFirstInit() {
		return firstInit;
	}

	/**
	 * 1 mobile, 2 wifi, 3 no network.
	 */
	public int getNetType() {
		return ImageCache.getNetworkType(context);
	}
}
