/*
 * Stand-in for the statistics SDK's agent (outside code, not part of this project). Only what the
 * app calls: getInstance and stop, which stops the SDK's background service.
 */
package com.sy.statistic.www;

import android.content.Context;

public class StatisticsAgent {
	private static StatisticsAgent instance;

	public static synchronized StatisticsAgent getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsAgent();
		}
		return instance;
	}

	public void stop(Context context) {
		StaticBackgroundService.stop(context);
	}
}
