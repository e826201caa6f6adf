package com.garvilia.m67video;

/**
 * Told by InitLoader when its start-up work has finished or failed.
 */
interface InitProgressListener {
	void onComplete();

	void onFailed();
}
