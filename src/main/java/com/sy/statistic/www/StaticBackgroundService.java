package com.sy.statistic.www;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class StaticBackgroundService extends Service {

	private IBinder binder = new LocalBinder();
	
	Timer timer = null;
	private TimerTask timerTask = null;
	
	/**
	 * Both onStart and onStartCommand call this; the null check keeps a second start from
	 * scheduling a second timer.
	 */
	private void startTimer(){
		if (timer == null){//防止重复初始化
			timer = new Timer();
			timerTask = new PeriodicStatisticTask(this);
			// First run after 1 s, then every 120,000 ms (2 × 60 × 1000).
			timer.schedule(timerTask, 1000, 2 * 60 * 1000);//每2分钟进行一次检测
		}
	}

	/**
	 * cancel and release the timer of the given service
	 * 
	 * @param service
	 */
	static void cancelTimer(StaticBackgroundService service) {
		if (service.timer != null) {
			service.timer.cancel();
			// A cancelled Timer cannot be rescheduled, so it is cleared here and startTimer builds
			// a new one next time.
			service.timer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public final class LocalBinder extends Binder {

	}

	/**
	 * stop the service
	 * 
	 * @param context
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, StaticBackgroundService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.stopService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		startTimer();
		
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startTimer();
		// After the system kills the service it is recreated and this runs again, possibly with a
		// null intent, which startTimer ignores.
		return START_STICKY;
	}
}
