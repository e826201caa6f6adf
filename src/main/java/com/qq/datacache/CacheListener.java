package com.qq.datacache;

/**
 * Receives the stored JSON of a key once; null when nothing is stored.
 */
public interface CacheListener {
	void onFinish(String json);
}
