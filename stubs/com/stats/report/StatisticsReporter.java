/*
 * Stand-in for the statistics SDK's play reporter (outside code, not part of this project): it only
 * logs each report.
 */
package com.stats.report;

import android.util.Log;

public final class StatisticsReporter {
	private static final StatisticsReporter INSTANCE = new StatisticsReporter();

	private StatisticsReporter() {
	}

	public static StatisticsReporter getInstance() {
		return INSTANCE;
	}

	/**
	 * type 1: played from the start, 2: resumed.
	 */
	public void report(int comeSrc, String fileId, String name, int type, int viewTime, int playTime) {
		Log.i("StatisticsReporter", "play comeSrc=" + comeSrc + " id=" + fileId + " name=" + name
				+ " type=" + type + " viewTime=" + viewTime + " playTime=" + playTime);
	}
}
