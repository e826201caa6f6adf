package com.qq.datacache;

/**
 * A cached JSON answer and the time it was stored.
 */
public class CacheItem {
	public final String json;
	public final long time;

	public CacheItem(String json, long time) {
		this.json = json;
		this.time = time;
	}
}
