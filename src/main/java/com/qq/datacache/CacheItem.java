package com.qq.datacache;

/**
 * A cached JSON answer.
 */
public class CacheItem {
	public final String json;

	public CacheItem(String json) {
		this.json = json;
	}
}
