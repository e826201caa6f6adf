package com.qq.datacache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruCacheMap extends LinkedHashMap<String, CacheItem> {
	final CacheManager cacheManager;

	/**
	 * With accessOrder true the map keeps access order, so the eldest entry is the least recently used
	 * one.
	 */
	LruCacheMap(CacheManager cacheManager, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.cacheManager = cacheManager;
	}

	// Entries evicted beyond 100 are kept as soft references in the secondary cache
	@Override
	protected boolean removeEldestEntry(
			Map.Entry<String, CacheItem> entry) {
		// The check runs after each insert, so the map holds at most 100 entries. The evicted item
		// can still be reclaimed by the garbage collector.
		if (this.size() > 100) {
			CacheManager.softCache.put(entry.getKey(), new SoftReference<CacheItem>(entry.getValue()));
			return true;
		}
		return false;
	}
}
