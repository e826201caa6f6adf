/*
 * Stand-in for the statistics SDK's periodic task (outside code, not part of this project): the
 * SDK's timer runs it every 2 minutes; here it only logs.
 */
package com.sy.statistic.www;

import android.util.Log;

import java.util.TimerTask;

public class PeriodicStatisticTask extends TimerTask {
	public PeriodicStatisticTask(StaticBackgroundService service) {
	}

	@Override
	public void run() {
		Log.d("PeriodicStatisticTask", "run");
	}
}
