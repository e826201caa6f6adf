/*
 * Runs as a started service that sends one usage record. onStartCommand copies the uuid, start
 * time and end time extras into fields, and a background thread sends them as a GET query through
 * HttpClient and then stops the service.
 */
package com.garvilia.m67video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.media.util.Logger2;
import com.qq.net.HttpClient;

public class StatisticsService extends Service {
	private static final String TAG = "StatisService";
	private String deviceUuid = null;
	public static String UUID_KEY = "uuid";
	private long onTime = 0;
	private long offTime = 0;

	/**
	 * Empty binder: binding only returns this object and exposes no methods.
	 */
	public final class LocalBinder extends Binder {
		
	}

	// 根据组件绑定的方式，获取所绑定的对象的接口
	private IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Logger2.info(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger2.info(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger2.info(TAG, "onStartCommand");
		// Expects extras carrying "uuid", "starttime" and "endtime". A restart after the process
		// was killed brings a null intent and nothing to send.
		if (intent == null) {
			stopSelf(startId);
			return Service.START_NOT_STICKY;
		}
		// Missing time extras read as 0. These fields are shared with the task thread started
		// next.
		Bundle data = intent.getExtras();
		deviceUuid = data.getString("uuid");
		onTime = data.getLong("starttime");
		offTime = data.getLong("endtime");
		Thread thread = new Thread(new CommitTimeTask());
		thread.start();
		return Service.START_STICKY;
	}

	final class CommitTimeTask implements Runnable {
		@Override
		public final void run() {
			try {
				// For uuid abc, onTime 1000 and offTime 2000, the path is
				// /suos.service?uuid=abc&onTime=1000&offTime=2000.
				StringBuilder sb = new StringBuilder();
				sb.append("/suos.service?");
				sb.append("uuid=");
				sb.append(deviceUuid);
				sb.append("&onTime=");
				sb.append(onTime);
				sb.append("&offTime=");
				sb.append(offTime);
				String ret = HttpClient.get(sb.toString());
				if (ret != null)
					Logger2.debug(TAG, "CommitTimeTask--------->" + ret);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Stops the service whether the request succeeded, returned null or threw.
				StatisticsService.this.stopSelf();
			}
		}
	}
}
