package com.qq.ui.listener;

/**
 * Told by RecommendData how its banner and list loads ended; onConnectTimeout reports a
 * timed-out request that is being retried.
 */
public interface DataLoadListener {
	void onBannerLoaded(boolean success);

	void onListLoaded(boolean success);

	void onConnectTimeout();
}
