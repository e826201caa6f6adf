package com.media.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Environment;

import com.common.util.ImageCache;

/**
 * Time, network and storage helpers.
 */
public class TimeParser {
	private static final String[] AUDIO_EXT = { ".mp3", ".aac", ".m4a", ".wma", ".ogg", ".wav", ".amr", ".flac" };

	public static String getCurrentTime(Context context) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * Value of netType=: "1" mobile, "2" wifi, "3" none.
	 */
	public static String getNetType(Context context) {
		return String.valueOf(ImageCache.getNetworkType(context));
	}

	/**
	 * Seconds of "HH:mm:ss" (also "mm:ss" or plain seconds); 0 when unreadable.
	 */
	public static int parse(String feeTime) {
		if (feeTime == null) {
			return 0;
		}
		String[] parts = feeTime.trim().split(":");
		int seconds = 0;
		try {
			for (String part : parts) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	/**
	 * Download folder of the app.
	 */
	public static String getStorageDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Analytics hook of a search; nothing to record.
	 */
	public static void recordSearch(Context context) {
	}

	/**
	 * "HH:mm:ss" of a time in ms.
	 */
	public static String formatTime(int ms) {
		if (ms < 0) {
			ms = 0;
		}
		int total = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
	}

	/**
	 * A video length (ms) as "HH:mm:ss".
	 */
	public static String formatDuration(int ms) {
		return formatTime(ms);
	}

	public static boolean isAudio(String url) {
		if (url == null) {
			return false;
		}
		String path = url.toLowerCase(Locale.US);
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		for (String ext : AUDIO_EXT) {
			if (path.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	public static String formatBatteryLevel(int level) {
		return level + "%";
	}

	/**
	 * The clock, "HH:mm".
	 */
	public static String formatSystemTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}
}
