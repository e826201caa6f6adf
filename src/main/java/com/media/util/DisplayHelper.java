package com.media.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Reads and sets the font scale of the app's configuration.
 */
public class DisplayHelper {
	private final Activity activity;

	public DisplayHelper(Activity activity) {
		this.activity = activity;
	}

	public float getScale() {
		return activity.getResources().getConfiguration().fontScale;
	}

	@SuppressWarnings("deprecation")
	public void setScale(float scale) {
		Resources res = activity.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.fontScale = scale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
