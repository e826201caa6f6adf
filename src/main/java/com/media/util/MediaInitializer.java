package com.media.util;

import android.content.Context;

import com.common.util.CacheUtil;
import com.nornezo.wasuvideo.R;
import com.qq.net.HttpClient;

/**
 * First initialisation at start: keeps the application context and points HttpClient at the
 * server of the server_url setting.
 */
public class MediaInitializer {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		HttpClient.setBaseUrl(appContext.getString(R.string.server_url));
		CacheUtil.getChannelId();
	}

	/**
	 * The application context, null before init.
	 */
	public static Context getContext() {
		return appContext;
	}
}
