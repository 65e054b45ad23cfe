package com.zero.zerolib.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用缓存：条目大小由 ILruCache.sizeOf 计算，总和超过上限时丢弃最久未用的条目
 */
public class LruCache<K, V> {

	/** access-ordered: the eldest entry is the least recently used */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
	private int maxSize;
	private ILruCache<K, V> lruCacheListener;

	public LruCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setLruCacheListener(ILruCache<K, V> lruCacheListener) {
		this.lruCacheListener = lruCacheListener;
	}

	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		trimToSize();
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		V previous = map.put(key, value);
		trimToSize();
		return previous;
	}

	/**
	 * The total of sizeOf over the entries now in the map, so removals made straight on the map
	 * are counted too.
	 */
	public synchronized int size() {
		int size = 0;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			size += sizeOf(entry.getKey(), entry.getValue());
		}
		return size;
	}

	public LinkedHashMap<K, V> getLinkedHashMap() {
		return map;
	}

	private int sizeOf(K key, V value) {
		return lruCacheListener == null ? 1 : lruCacheListener.sizeOf(key, value);
	}

	private void trimToSize() {
		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		while (size() > maxSize && it.hasNext()) {
			it.next();
			it.remove();
		}
	}
}
