package com.media.util;

import android.content.Context;
import android.widget.Toast;

import com.nornezo.wasuvideo.R;

/**
 * Tells the user about network trouble.
 */
public class NetworkErrorHelper {
	public static void showNetworkError(Context context) {
		show(context, R.string.network_unavailable);
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
