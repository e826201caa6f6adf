package com.garvilia.m67video;

import android.content.Context;

import com.common.util.CacheUtil;
import com.core.common.AppUtils;
import com.media.ui.datastruct.RecommendData;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.task.core.Task;
import com.task.core.TaskExecutor;

/**
 * Start-up work of the splash screen, and holder of the one RecommendData the recommend page
 * shares. Starting does not load the recommend data: the recommend page does that itself when it
 * first comes to the foreground.
 */
public final class InitLoader {
	private static final String TAG = "InitLoader";
	private static InitLoader instance;

	private final int deviceType;
	private final String deviceUuid;
	private final Context context;
	private String channelId;
	private InitProgressListener listener;
	private RecommendData recommendData;

	private InitLoader(int deviceType, String deviceUuid, Context context) {
		this.deviceType = deviceType;
		this.deviceUuid = deviceUuid;
		this.context = context.getApplicationContext();
	}

	static InitLoader create(int deviceType, String deviceUuid, Context context) {
		instance = new InitLoader(deviceType, deviceUuid, context);
		return instance;
	}

	/**
	 * The shared instance, created if missing; currentTime is not needed.
	 */
	public static synchronized InitLoader getInstance(String channelId, String currentTime, Context context) {
		if (instance == null) {
			instance = new InitLoader(AppUtils.getDeviceType(), CacheUtil.getUuid(context), context);
		}
		instance.channelId = channelId;
		return instance;
	}

	public synchronized RecommendData getRecommendData() {
		if (recommendData == null) {
			recommendData = new RecommendData(channelId != null ? channelId : CacheUtil.getChannelId(),
					TimeParser.getNetType(context), context);
		}
		return recommendData;
	}

	final void setListener(InitProgressListener listener) {
		this.listener = listener;
	}

	final void start(boolean firstInit) {
		TaskExecutor.getInstance().execute(new InitTask(Task.TASK_PRIORITY_HEIGHT, firstInit));
	}

	static synchronized void release() {
		if (instance != null) {
			if (instance.recommendData != null) {
				instance.recommendData.release();
			}
			instance = null;
		}
	}

	final class InitTask extends Task {
		private final boolean firstInit;

		InitTask(int priority, boolean firstInit) {
			super(priority);
			this.firstInit = firstInit;
		}

		@Override
		public void doTask() {
			InitProgressListener l = listener;
			try {
				Logger2.debug(TAG, "init deviceType = " + deviceType + " uuid = " + deviceUuid + " firstInit = " + firstInit);
				// The install's uuid is stored on the first run, before anything sends it.
				CacheUtil.getUuid(context);
				if (l != null) {
					l.onComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (l != null) {
					l.onFailed();
				}
			}
		}
	}
}
