package com.qq.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Media volume, the window's brightness and the battery level for MPMediaController.
 */
final class AudioController {
	// 最近一次收到的电量百分比
	private static int batteryLevel = 0;

	private final Context context;
	private final AudioManager audioManager;
	private final BroadcastReceiver batteryReceiver = new BatteryReceiver();
	private boolean registered = false;

	AudioController(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 粘性广播给出当前电量
		updateBatteryLevel(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	static int getBatteryLevel() {
		return batteryLevel;
	}

	static void updateBatteryLevel(Intent intent) {
		if (intent != null) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (level >= 0 && scale > 0) {
				batteryLevel = level * 100 / scale;
			}
		}
	}

	final class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			updateBatteryLevel(intent);
		}
	}

	void register() {
		if (!registered) {
			context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registered = true;
		}
	}

	void unregister() {
		if (registered) {
			context.unregisterReceiver(batteryReceiver);
			registered = false;
		}
	}

	/**
	 * The window's brightness (0-1); the system setting while the window uses the default.
	 */
	float getBrightness() {
		if (context instanceof Activity) {
			float b = ((Activity) context).getWindow().getAttributes().screenBrightness;
			if (b >= 0) {
				return b;
			}
		}
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
	}

	/**
	 * Applies the brightness to the window, kept between 0.1 and 1, and returns what was applied.
	 */
	float setBrightness(float brightness) {
		float value = Math.max(0.1f, Math.min(1f, brightness));
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = value;
			activity.getWindow().setAttributes(lp);
		}
		return value;
	}

	int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
